// Stand-in for the image picker's ImageItem: one picked file.
package com.ypx.imagepicker.bean

import android.net.Uri
import java.io.File

class ImageItem(val path: String, val mimeType: MimeType) {
    fun getUri(): Uri = Uri.fromFile(File(path))
}
