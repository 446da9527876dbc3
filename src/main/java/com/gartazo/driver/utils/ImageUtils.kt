/*
 * Reads the whole file into memory at once. NO_WRAP keeps the Base64 output on a single line with
 * no newline characters.
 */
package com.gartazo.driver.utils

import android.util.Base64
import java.io.File

object ImageUtils {
    /** The image file's bytes as one-line Base64 text; "" when the file can't be read. */
    @JvmStatic
    fun imageToBase64(path: String?): String {
        if (path.isNullOrEmpty()) return ""
        val file = File(path)
        if (!file.isFile) return ""
        return Base64.encodeToString(file.readBytes(), Base64.NO_WRAP)
    }
}
