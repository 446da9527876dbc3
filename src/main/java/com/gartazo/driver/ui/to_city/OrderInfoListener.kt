/*
 * Reacts to order status pushes from the application: for status 10 or 12 it removes that order
 * from the trip activity and plays a sound posted to the main thread, and it ignores any other
 * status.
 */
package com.gartazo.driver.ui.to_city

import android.os.Handler
import android.os.Looper

import com.gartazo.driver.R
import com.gartazo.driver.base.MyApplication
import com.gartazo.driver.bean.OrderSimpleData
import com.gartazo.driver.utils.AudioRecoderUtils

internal class OrderInfoListener(private val activity: TripCityActivity) : MyApplication.OrderStatueView {
    override fun orderInfo(orderSimpleData: OrderSimpleData) {
        if (orderSimpleData == null || (orderSimpleData.status != 10 && orderSimpleData.status != 12)) return
        activity.removeItem(orderSimpleData.orderId.toString())
        Handler(Looper.getMainLooper()).post { AudioRecoderUtils.getInstance(activity.mContext).startplayMusic(R.raw.dingdanquxiaogaipai) }
    }
}
