/*
 * Parses an order status reply and, for status 10 or 12, shows a toast, plays the cancellation
 * sound, blanks the application's current order id and type and finishes the trip activity. The
 * work is posted to the main looper because the toast and finish must run on the UI thread.
 */
package com.gartazo.driver.ui.main

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.google.gson.Gson
import com.gartazo.driver.R
import com.gartazo.driver.base.MyApplication
import com.gartazo.driver.bean.OrderSimpleData
import com.gartazo.driver.utils.AudioRecoderUtils

internal class CheckOrderStatueHandler(
    private val activity: TripActivity
) : (String) -> Unit {
    override fun invoke(data: String) {
        val bean = Gson().fromJson(data, OrderSimpleData::class.java)
        // Gson yields null for empty JSON input, and that case is skipped here.
        if (bean != null) {
            // order cancelled by the passenger
            if (bean.status == 10 || bean.status == 12) {
                Handler(Looper.getMainLooper()).post {
                    val toast = Toast.makeText(activity, "用户已取消订单", Toast.LENGTH_SHORT)
                    toast.show()
                    AudioRecoderUtils.getInstance(activity.mContext).startplayMusic(R.raw.yonghuquxiaodingdan)
                    MyApplication.currentOrderType = ""
                    MyApplication.currentOrderId = ""
                    activity.finish()
                }
            }
        }
    }
}
