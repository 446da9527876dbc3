/*
 * Retry tap after a negative face-check result. It calls initCamera on the dialog's camera_preview
 * and tv_take, hides the error text and puts the button label back.
 */
package com.gartazo.driver.ui.main

import android.view.View
import android.widget.TextView

import cn.sinata.xldutils.utils.gone

import com.gartazo.driver.R

class CheckFaceRetryClickListener(
    private val decorView: View,
    private val handler: CheckFaceResponseHandler,
    private val success: Boolean
) : View.OnClickListener {
    override fun onClick(view: View) {
        handler.activity.run {
            initCamera(decorView.findViewById(R.id.camera_preview), decorView.findViewById(R.id.tv_take))
            decorView.findViewById<TextView>(R.id.tv_error).gone()
            decorView.findViewById<TextView>(R.id.tv_take).text = "开始识别"
        }
    }

}
