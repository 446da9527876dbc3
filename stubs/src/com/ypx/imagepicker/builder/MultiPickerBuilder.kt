// Stand-in for the image picker's multi-pick builder. There is no gallery here: a pick returns the files a test handed to ImagePicker.supply, filtered by type and count, or nothing.
package com.ypx.imagepicker.builder

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.ypx.imagepicker.ImagePicker
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.bean.MimeType
import com.ypx.imagepicker.data.OnImagePickCompleteListener
import com.ypx.imagepicker.presenter.IPickerPresenter

class MultiPickerBuilder(private val presenter: IPickerPresenter) {
    private var maxCount = 9
    private var mimeTypes: Set<MimeType> = MimeType.ofAll()
    private val filtered = HashSet<MimeType>()
    private var maxVideoDuration = Long.MAX_VALUE
    private var minVideoDuration = 0L

    fun setMaxCount(count: Int) = apply { maxCount = count }
    fun mimeTypes(types: Set<MimeType>) = apply { mimeTypes = types }
    fun filterMimeTypes(vararg types: MimeType) = apply { filtered.addAll(types) }
    fun setMaxVideoDuration(millis: Long) = apply { maxVideoDuration = millis }
    fun setMinVideoDuration(millis: Long) = apply { minVideoDuration = millis }

    // Options of the picker's screen, which this stand-in does not have.
    fun setColumnCount(count: Int) = this
    fun showCamera(show: Boolean) = this
    fun setPreview(preview: Boolean) = this
    fun setPreviewVideo(preview: Boolean) = this
    fun setVideoSinglePick(single: Boolean) = this
    fun setSinglePickImageOrVideoType(distinguish: Boolean) = this
    fun setSinglePickWithAutoComplete(autoComplete: Boolean) = this
    fun setOriginal(original: Boolean) = this
    fun setDefaultOriginal(original: Boolean) = this
    fun setSelectMode(mode: Int) = this

    fun pick(activity: Activity, listener: OnImagePickCompleteListener) {
        val offered = ImagePicker.takeSupplied { file ->
            val type = MimeType.of(file)
            type != null && type in mimeTypes && type !in filtered &&
                    (!type.isVideo || ImagePicker.videoDuration(file) in minVideoDuration..maxVideoDuration)
        }
        if (offered.isEmpty()) return
        if (offered.size > maxCount) presenter.overMaxCountTip(activity, maxCount)
        val items = ArrayList(offered.take(maxCount).map { ImageItem(it.absolutePath, MimeType.of(it)!!) })
        Handler(Looper.getMainLooper()).post { listener.onImagePickComplete(items) }
    }
}
