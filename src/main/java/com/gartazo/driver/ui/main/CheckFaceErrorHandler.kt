/*
 * Handles a failed face-check request: the string argument is ignored. Inside the face dialog it
 * shows tv_error, re-enables tv_take as a retry button and releases the camera. A
 * CheckFaceRetryOnlyClickListener then reopens it on tap. Nothing runs if faceDialog or its window
 * is null.
 */
package com.gartazo.driver.ui.main

import android.widget.TextView

import cn.sinata.xldutils.utils.visible

import com.gartazo.driver.R

class CheckFaceErrorHandler(val activity: MainActivity) : (String) -> Unit {
    override fun invoke(s: String) {
        activity.faceDialog?.window?.decorView?.let { decorView ->
            decorView.findViewById<TextView>(R.id.tv_error).visible()
            decorView.findViewById<TextView>(R.id.tv_take).text = "重新识别"
            decorView.findViewById<TextView>(R.id.tv_take).isEnabled = true
            activity.releaseCamera()
            decorView.findViewById<TextView>(R.id.tv_take).setOnClickListener(
                CheckFaceRetryOnlyClickListener(decorView, this)
            )
        }
    }

}
