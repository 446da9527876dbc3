package com.gartazo.driver.ui.main

import android.graphics.PixelFormat
import android.view.View
import android.widget.TextView

internal class InitCameraClickListener(val activity: MainActivity, val tvTake: TextView) :
    View.OnClickListener {
    override fun onClick(v: View) {
        // Stays disabled until a failed focus or a result handler re-enables it, so taps cannot
        // start a second capture.
        tvTake.isEnabled = false
        tvTake.text = "识别中"
        val parameters = activity.mCamera!!.parameters
        parameters.pictureFormat = PixelFormat.JPEG
        parameters.setPreviewSize(1000, 1000)
        parameters.focusMode = "auto"
        // The picture is taken only from the focus callback.
        activity.mCamera!!.autoFocus(InitCameraAutoFocusCallback(this))
    }
}
