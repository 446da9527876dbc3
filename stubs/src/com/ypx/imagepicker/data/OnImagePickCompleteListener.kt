// Stand-in for the image picker's completion callback.
package com.ypx.imagepicker.data

import com.ypx.imagepicker.bean.ImageItem

fun interface OnImagePickCompleteListener {
    fun onImagePickComplete(items: ArrayList<ImageItem>)
}
