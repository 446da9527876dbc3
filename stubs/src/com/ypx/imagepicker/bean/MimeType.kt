// Stand-in for the image picker's MimeType: the media kinds a pick may return, recognised by file extension.
package com.ypx.imagepicker.bean

import java.io.File
import java.util.EnumSet

enum class MimeType(val isVideo: Boolean, vararg val extensions: String) {
    JPEG(false, "jpg", "jpeg"),
    PNG(false, "png"),
    GIF(false, "gif"),
    MP4(true, "mp4"),
    AVI(true, "avi");

    companion object {
        @JvmStatic
        fun ofAll(): Set<MimeType> = EnumSet.allOf(MimeType::class.java)

        @JvmStatic
        fun of(file: File): MimeType? = values().firstOrNull { file.extension.lowercase() in it.extensions }
    }
}
