/*
 * Retry tap after a failed face-check request, bound through CheckFaceErrorHandler. It restarts
 * the camera preview via initCamera, hides tv_error and resets tv_take's label.
 */
package com.gartazo.driver.ui.main

import android.view.View
import android.widget.TextView

import cn.sinata.xldutils.utils.gone

import com.gartazo.driver.R

class CheckFaceRetryOnlyClickListener(
    private val decorView: View,
    private val handler: CheckFaceErrorHandler
) : View.OnClickListener {
    override fun onClick(view: View) {
        handler.activity.run {
            initCamera(decorView.findViewById(R.id.camera_preview), decorView.findViewById(R.id.tv_take))
            decorView.findViewById<TextView>(R.id.tv_error).gone()
            decorView.findViewById<TextView>(R.id.tv_take).text = "开始识别"
        }
    }

}
