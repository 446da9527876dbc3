package com.gartazo.driver.ui.main

import android.hardware.Camera

internal class InitCameraAutoFocusCallback(private val clickListener: InitCameraClickListener) :
    Camera.AutoFocusCallback {
    override fun onAutoFocus(success: Boolean, camera: android.hardware.Camera?) {
        // A failed focus takes no picture and lets the button be tapped again. mCamera must still
        // be open when focus completes.
        if (success) {
            clickListener.activity.mCamera!!.takePicture(
                null,
                null, clickListener.activity.mPictureCallback
            )
        } else {
            clickListener.tvTake.isEnabled = true
            clickListener.tvTake.text = "开始识别"
        }
    }
}
