/*
 * Callback for a JSON order-status string on the TripPinActivity screen.
 */
package com.gartazo.driver.ui.main

import android.os.Handler
import android.os.Looper

import com.google.gson.Gson
import com.gartazo.driver.R
import com.gartazo.driver.bean.OrderSimpleData
import com.gartazo.driver.utils.AudioRecoderUtils

/**
 * Parses the JSON as OrderSimpleData. Only status 10 or 12 removes the order from the list and
 * plays a sound.
 */
internal class TripPinCheckOrderStatueHandler(private val activity: TripPinActivity) : (String) -> Unit {
    override fun invoke(it: String) {
        // Gson can return null, for example for an empty string. The safe calls let that case fall
        // through with no effect.
        val isZhao = Gson().fromJson(it, OrderSimpleData::class.java)
        if (isZhao?.status == 10 || isZhao?.status == 12) {
            // The order is removed on the calling thread. Only the sound is moved to the main
            // thread.
            activity.removeItem(isZhao?.orderId.toString())
            // Playback is posted to the main looper, so it runs on the main thread whichever
            // thread delivers the string.
            val h = Handler(Looper.getMainLooper())
            h?.post {
                AudioRecoderUtils.getInstance(activity.mContext).startplayMusic(R.raw.dingdanquxiaogaipai)
            }
        }
    }
}
