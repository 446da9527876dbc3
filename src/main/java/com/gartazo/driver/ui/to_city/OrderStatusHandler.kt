/*
 * Parses a JSON order status string with Gson and ignores a null result or any status other than
 * 10 or 12; otherwise it removes the order from the trip activity and posts a sound to the main
 * looper.
 */
package com.gartazo.driver.ui.to_city

import android.os.Handler
import android.os.Looper

import com.google.gson.Gson
import com.gartazo.driver.R
import com.gartazo.driver.bean.OrderSimpleData
import com.gartazo.driver.utils.AudioRecoderUtils

internal class OrderStatusHandler(private val activity: TripCityActivity) : (String) -> Unit {
    override fun invoke(info: String) {
        val orderSimpleData = Gson().fromJson(info, OrderSimpleData::class.java)
        if (orderSimpleData == null || (orderSimpleData.status != 10 && orderSimpleData.status != 12)) return
        activity.removeItem(orderSimpleData.orderId.toString())
        Handler(Looper.getMainLooper()).post { AudioRecoderUtils.getInstance(activity.mContext).startplayMusic(R.raw.dingdanquxiaogaipai) }
    }
}
