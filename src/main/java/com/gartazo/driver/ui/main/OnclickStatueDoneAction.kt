/*
 * Performs the same state advance as OnclickStatueCallback without any server call: it bumps
 * orderState in place, plays the prompt, redraws and clicks iv_to_gd.
 */
package com.gartazo.driver.ui.main

import android.widget.ImageView
import com.gartazo.driver.R
import com.gartazo.driver.base.MyApplication
import com.gartazo.driver.bean.OrderBean
import com.gartazo.driver.utils.AudioRecoderUtils

internal class OnclickStatueDoneAction(
    val bean: OrderBean,
    val activity: TripActivity
) : () -> Unit {
    override fun invoke() {
        bean.data.orderState++
        AudioRecoderUtils.getInstance(MyApplication.appContext).startplayMusic(R.raw.qingjihaoanquandai)
        // showStatueMapUI reads the already incremented state, so the increment must come first.
        activity.showStatueMapUI(bean)
        activity.findViewById<ImageView>(R.id.iv_to_gd).callOnClick()
    }
}
