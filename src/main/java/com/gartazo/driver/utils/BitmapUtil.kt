/*
 * Saves a bitmap as a JPEG at quality 100 under a caller-chosen name. An existing file with that
 * name is overwritten, since FileOutputStream truncates it.
 */
package com.gartazo.driver.utils

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object BitmapUtil {
    /**
     * Writes the bitmap as <name>.jpg into the app's pictures directory (the files dir when there
     * is no external storage) and returns its path; null when there is no bitmap or writing fails.
     */
    @JvmStatic
    fun bitmap2File(context: Context, bitmap: Bitmap?, name: String): String? {
        if (bitmap == null) return null
        // getExternalFilesDir answers null when shared storage isn't available, hence the internal
        // files dir as fallback.
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir
        dir.mkdirs()
        val file = File(dir, "$name.jpg")
        return try {
            // use closes the stream even when compress throws.
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            file.absolutePath
        } catch (e: IOException) {
            null
        }
    }
}
