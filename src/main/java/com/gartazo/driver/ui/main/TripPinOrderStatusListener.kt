/*
 * Receives pushed order-status updates through MyApplication.OrderStatueView and applies each
 * status to TripPinActivity. Depending on the status, it reloads the orders, drops one order, or
 * plays a sound and reloads.
 */
package com.gartazo.driver.ui.main

import android.os.Handler
import android.os.Looper

import com.gartazo.driver.R
import com.gartazo.driver.base.MyApplication
import com.gartazo.driver.bean.OrderSimpleData
import com.gartazo.driver.utils.AudioRecoderUtils

class TripPinOrderStatusListener(private val activity: TripPinActivity) : MyApplication.OrderStatueView {
    /**
     * A null update is ignored. Status 1 or 2 reloads the orders, 10 or 12 removes the order, and
     * 15 plays a sound and reloads.
     */
    override fun orderInfo(orderInfo: OrderSimpleData) {
        if (orderInfo != null) {
            // This reload runs on whatever thread delivers the update, unlike the status 15 path.
            if (orderInfo.status == 1 || orderInfo.status == 2)
                activity.callOrder();
            // The status checks are separate ifs, but their values never overlap, so at most one
            // branch runs per update.
            if (orderInfo.status == 10 || orderInfo.status == 12) {
                activity.removeItem(orderInfo?.orderId.toString())
                // Only the sound is posted. removeItem has already run on the calling thread.
                val h = Handler(Looper.getMainLooper())
                h?.post {
                    AudioRecoderUtils.getInstance(activity.mContext).startplayMusic(R.raw.dingdanquxiaogaipai)
                }
            }
            if (orderInfo.status == 15) {
                // For status 15 the reload is posted with the sound, so it runs on the main thread
                // after playback starts.
                val h = Handler(Looper.getMainLooper())
                h?.post {
                    AudioRecoderUtils.getInstance(activity.mContext).startplayMusic(R.raw.xiugaizhongdian)
                    activity.callOrder()
                }
            }
        }
    }
}
