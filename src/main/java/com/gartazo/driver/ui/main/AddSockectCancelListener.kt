/*
 * Reacts to order status pushes for the trip screen, treating statuses 10 and 12 as a passenger
 * cancellation and 15 as a changed destination. Each case posts its work to the main looper, so
 * the activity, its end marker and the shared order fields change on the UI thread whatever thread
 * delivers the status.
 */
package com.gartazo.driver.ui.main

import android.os.Handler
import android.os.Looper
import com.gartazo.driver.R
import com.gartazo.driver.base.MyApplication
import com.gartazo.driver.bean.OrderSimpleData
import com.gartazo.driver.utils.AudioRecoderUtils

class AddSockectCancelListener(val activity: TripActivity) : MyApplication.OrderStatueView {
    override fun orderInfo(data: OrderSimpleData) {
        if (data != null) {
            // order cancelled by the passenger
            if (data.status == 10 || data.status == 12) {
                Handler(Looper.getMainLooper()).post {
                    AudioRecoderUtils.getInstance(activity.mContext).startplayMusic(R.raw.yonghuquxiaodingdan)
                    // Blanking the application-wide current order type and id before finishing
                    // leaves no active order recorded.
                    MyApplication.currentOrderType = ""
                    MyApplication.currentOrderId = ""
                    activity.finish()
                }
            }
            // destination changed: drop the old end marker and reload the order
            if (data.status == 15) {
                Handler(Looper.getMainLooper()).post {
                    AudioRecoderUtils.getInstance(activity.mContext).startplayMusic(R.raw.xiugaizhongdian)
                    // The old end marker is removed from the map and nulled before the reload, so
                    // the stale destination pin does not stay visible.
                    activity.endMarker?.remove()
                    activity.endMarker = null
                    // True is passed so callOrder runs in its changed-destination mode.
                    activity.callOrder(true)
                }
            }
        }
    }
}
