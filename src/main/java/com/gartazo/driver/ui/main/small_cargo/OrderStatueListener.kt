/*
 * Reacts to pushed order-status updates for SmallCargoActivity. Status 10 or 11 plays one of two
 * sounds and closes the activity. For order types 4 and 5 with this activity's orderId and any
 * other status, it reloads the order through callOrder. All UI work is posted to the main looper.
 */
package com.gartazo.driver.ui.main.small_cargo

import android.os.Handler
import android.os.Looper

import com.gartazo.driver.R
import com.gartazo.driver.base.MyApplication
import com.gartazo.driver.bean.OrderSimpleData
import com.gartazo.driver.utils.AudioRecoderUtils

class OrderStatueListener(private val activity: SmallCargoActivity) : MyApplication.OrderStatueView {
    override fun orderInfo(data: OrderSimpleData) {
        if (data != null) {
            if (data.status == 10 || data.status == 11) {
                Handler(Looper.getMainLooper()).post {
                    if (data.status == 10) {
                        AudioRecoderUtils.getInstance(activity.mContext).startplayMusic(R.raw.yonghuquxiaodingdan)
                    } else {
                        AudioRecoderUtils.getInstance(activity.mContext).startplayMusic(R.raw.dingdanquxiaogaipai)
                    }
                    activity.finish()
                }
            }
            if (data.orderType == 4 || data.orderType == 5) {
                // The orderId is turned into text to match activity.orderId. Excluding 10 and 11
                // keeps a closing activity from also being reloaded.
                if (data.orderId.toString() == activity.orderId && data.status != 10 && data.status != 11) {
                    Handler(Looper.getMainLooper()).post {
                        activity.callOrder()
                    }
                }
            }

        }
    }
}
