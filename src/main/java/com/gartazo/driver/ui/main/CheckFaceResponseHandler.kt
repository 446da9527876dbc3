/*
 * Turns a face-check reply, parsed as BooleanBean, into the dialog's next state. Both branches
 * re-enable tv_take and release the camera. True shows rl_success and makes tv_take a confirm
 * button whose CheckFaceSuccessClickListener calls work() and closes the dialog. False shows
 * tv_error and sets a CheckFaceRetryClickListener to restart the camera. If the dialog has no
 * decor view, the reply is dropped.
 */
package com.gartazo.driver.ui.main

import android.widget.RelativeLayout
import android.widget.TextView

import cn.sinata.xldutils.utils.visible

import com.gartazo.driver.R
import com.gartazo.driver.bean.BooleanBean

class CheckFaceResponseHandler(val activity: MainActivity) : (String) -> Unit {
    override fun invoke(s: String) {
        val bean = activity.gson.fromJson(s, BooleanBean::class.java)
        val success = bean.data
        val view = activity.faceDialog?.window?.decorView
        if (view != null) {
            if (success) {
                view.findViewById<TextView>(R.id.tv_take).text = "确认"
                view.findViewById<TextView>(R.id.tv_take).isEnabled = true
                view.findViewById<RelativeLayout>(R.id.rl_success).visible()
                activity.releaseCamera()
                view.findViewById<TextView>(R.id.tv_take).setOnClickListener(
                    CheckFaceSuccessClickListener(this, success)
                )
            } else {
                view.findViewById<TextView>(R.id.tv_error).visible()
                view.findViewById<TextView>(R.id.tv_take).text = "重新识别"
                view.findViewById<TextView>(R.id.tv_take).isEnabled = true
                activity.releaseCamera()
                view.findViewById<TextView>(R.id.tv_take).setOnClickListener(
                    CheckFaceRetryClickListener(view, this, success)
                )
            }
        }
    }

}
