package com.gartazo.driver.utils.glide

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.bumptech.glide.Glide
import java.io.File
import java.util.Locale

/** Size and clearing of Glide's image cache (the "清除缓存" setting). */
class GlideCacheUtil private constructor() {

    /** The disk cache's size as text, e.g. "0KB", "12.50KB", "3.20MB". */
    fun getCacheSize(context: Context?): String {
        val dir = context?.let { Glide.getPhotoCacheDir(it) } ?: return "0KB"
        return formatSize(folderSize(dir))
    }

    /** Clears the memory cache (on the main thread) and the disk cache (on a background thread, as Glide requires). */
    fun clearImageAllCache(context: Context?) {
        val ctx = context?.applicationContext ?: return
        val glide = Glide.get(ctx)
        if (Looper.myLooper() == Looper.getMainLooper()) glide.clearMemory()
        else Handler(Looper.getMainLooper()).post { glide.clearMemory() }
        Thread { glide.clearDiskCache() }.start()
    }

    private fun folderSize(file: File): Long =
        if (file.isDirectory) (file.listFiles() ?: emptyArray()).sumOf { folderSize(it) } else file.length()

    private fun formatSize(bytes: Long): String {
        val kb = bytes / 1024.0
        if (kb < 1) return "0KB"
        if (kb < 1024) return String.format(Locale.US, "%.2fKB", kb)
        val mb = kb / 1024
        if (mb < 1024) return String.format(Locale.US, "%.2fMB", mb)
        return String.format(Locale.US, "%.2fGB", mb / 1024)
    }

    companion object {
        private val shared by lazy { GlideCacheUtil() }

        @JvmStatic
        fun getInstance(): GlideCacheUtil = shared
    }
}
