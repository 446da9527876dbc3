/*
 * Listener for order status updates from the application. For order types 1 to 3 it refreshes the
 * main fragment on the main looper. Statuses 10 and 12 also play a sound, while status 15 only
 * refreshes.
 */
package com.gartazo.driver.ui.main

import android.os.Handler
import android.os.Looper

import com.gartazo.driver.R
import com.gartazo.driver.base.MyApplication
import com.gartazo.driver.bean.OrderSimpleData
import com.gartazo.driver.utils.AudioRecoderUtils

class OrderStatusListener(private val activity: MainActivity) : MyApplication.OrderStatueView {
	override fun orderInfo(data: OrderSimpleData) {
		// Updates with a null orderType are ignored.
		data?.orderType?.let { orderType ->
			if (orderType == 1 || orderType == 2 || orderType == 3) {
				if (data.status == 10 || data.status == 12) {
					Handler(Looper.getMainLooper()).post {
						activity.mainFragment.refresh()
						AudioRecoderUtils.getInstance(activity.mContext).startplayMusic(R.raw.dingdanquxiaogaipai)
					}
				}
				data.status.takeIf { it == 15 }?.let {
					Handler(Looper.getMainLooper()).post {
						activity.mainFragment.refresh()
					}
				}
			}
		}
	}
}
