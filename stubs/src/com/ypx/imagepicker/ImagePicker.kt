// Stand-in for the image picker library (gallery and camera are devices): picks and photos come only from files a test hands over with supply().
package com.ypx.imagepicker

import android.app.Activity
import android.media.MediaMetadataRetriever
import android.os.Environment
import android.os.Handler
import android.os.Looper
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.bean.MimeType
import com.ypx.imagepicker.builder.MultiPickerBuilder
import com.ypx.imagepicker.data.OnImagePickCompleteListener
import com.ypx.imagepicker.presenter.IPickerPresenter
import java.io.File

object ImagePicker {
    private val supplied = ArrayList<File>()

    /** Files the next picks and photos may return, in order (what a user would choose or shoot). */
    @JvmStatic
    fun supply(vararg files: File) {
        synchronized(supplied) { supplied.addAll(files) }
    }

    internal fun takeSupplied(limit: Int = Int.MAX_VALUE, accept: (File) -> Boolean): List<File> = synchronized(supplied) {
        val taken = supplied.filter(accept).take(limit)
        supplied.removeAll(taken)
        taken
    }

    internal fun videoDuration(file: File): Long {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(file.absolutePath)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
        } catch (e: RuntimeException) {
            0L
        } finally {
            retriever.release()
        }
    }

    @JvmStatic
    fun withMulti(presenter: IPickerPresenter) = MultiPickerBuilder(presenter)

    /**
     * Takes the first supplied JPEG or PNG as the shot and stores it as imageName in the app's
     * DCIM folder (isCopyInDCIM) or pictures folder; nothing happens when none was supplied.
     */
    @JvmStatic
    fun takePhoto(activity: Activity, imageName: String, isCopyInDCIM: Boolean, listener: OnImagePickCompleteListener) {
        val shot = takeSupplied(1) { MimeType.of(it) == MimeType.JPEG || MimeType.of(it) == MimeType.PNG }
            .firstOrNull() ?: return
        val dir = activity.getExternalFilesDir(if (isCopyInDCIM) Environment.DIRECTORY_DCIM else Environment.DIRECTORY_PICTURES)
        val photo = File(dir, "$imageName.${shot.extension}")
        shot.copyTo(photo, overwrite = true)
        val items = arrayListOf(ImageItem(photo.absolutePath, MimeType.of(photo)!!))
        Handler(Looper.getMainLooper()).post { listener.onImagePickComplete(items) }
    }
}
