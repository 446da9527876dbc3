/*
 * Parses a JSON order-status payload with Gson and, when the status is 10, plays a sound and
 * closes the activity; any other status is ignored.
 */
package com.gartazo.driver.ui.main.small_cargo

import android.os.Handler
import android.os.Looper

import com.google.gson.Gson
import com.gartazo.driver.R
import com.gartazo.driver.bean.OrderSimpleData
import com.gartazo.driver.utils.AudioRecoderUtils

internal class CheckOrderStatueCallback(private val activity: SmallCargoActivity) : (String) -> Unit {
    override fun invoke(p1: String) {
        var data = Gson().fromJson<OrderSimpleData>(p1, OrderSimpleData::class.java)
        if (data != null) {
            // Status 10 (user cancelled) plays the user-cancel sound and closes the screen.
            if (data.status == 10) {
                // Posting to the main looper keeps playback and finish() on the UI thread,
                // whichever thread delivered the payload.
                Handler(Looper.getMainLooper()).post {
                    AudioRecoderUtils.getInstance(activity.mContext).startplayMusic(R.raw.yonghuquxiaodingdan)
                    activity.finish()
                }
            }
        }
    }
}
