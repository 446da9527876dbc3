package com.gartazo.driver.utils.download

import android.content.Context
import android.content.Intent
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.core.content.FileProvider
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException

/**
 * Downloads the new version's APK in the background and then opens the system installer on it.
 * The installer gets the file through the FileProvider "<package>.fileprovider".
 */
class DownloadUtil(context: Context) {
    private val context = context.applicationContext
    private val main = Handler(Looper.getMainLooper())

    fun downloadAPK(url: String?, name: String) {
        if (url.isNullOrEmpty()) {
            Toast.makeText(context, "下载地址为空", Toast.LENGTH_SHORT).show()
            return
        }
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: context.filesDir
        dir.mkdirs()
        val file = File(dir, "$name.apk")
        val request = try {
            Request.Builder().url(url).build()
        } catch (e: IllegalArgumentException) {
            Toast.makeText(context, "下载地址错误", Toast.LENGTH_SHORT).show()
            return
        }
        OkHttpClient().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                main.post { Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show() }
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    val body = it.body()
                    if (!it.isSuccessful || body == null) {
                        main.post { Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show() }
                        return
                    }
                    val part = File(dir, "$name.apk.part")
                    try {
                        body.byteStream().use { input -> part.outputStream().use { out -> input.copyTo(out) } }
                    } catch (e: IOException) {
                        part.delete()
                        main.post { Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show() }
                        return
                    }
                    file.delete()
                    part.renameTo(file)
                    main.post { install(file) }
                }
            }
        })
    }

    private fun install(file: File) {
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(intent)
    }
}
