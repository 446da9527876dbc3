/*
 * Moves the trip's order forward when the status control is tapped, reading and changing
 * orderState on the activity's order bean. States 2 to 4 advance one step, except that a booked
 * start is refused too early and state 4 may first go through a phone check. States 5 and 6 finish
 * the trip, either by reporting state 6 and opening the fare screen or by showing the payment-type
 * dialog, depending on order type.
 */
package com.gartazo.driver.ui.main

import android.widget.ImageView
import android.widget.Toast
import com.gartazo.driver.R
import com.gartazo.driver.base.MyApplication
import com.gartazo.driver.ui.main.major.MajorSureMoneyActivity
import com.gartazo.driver.utils.AudioRecoderUtils
import com.gartazo.driver.utils.DateUtil
import org.jetbrains.anko.startActivity

/**
 * 订单状态点击响应监听
 */
class TripOnclickAction(private val tripActivity: TripActivity) : () -> Unit {
    override fun invoke() {
        val orderBean = tripActivity.orderBean
        val status = orderBean.data.orderState
        when (status) {
            2, 3, 4 -> {
                // 预约单只能在预约时间前半小时内出发
                val l = (DateUtil.dateToStamp("yyyy-MM-dd HH:mm:ss", orderBean.data.travelTime)
                    - System.currentTimeMillis()) / 1000
                // l is the number of seconds until travelTime. For example, a travel time 45
                // minutes away gives 2700, which exceeds 1800, so the start is refused.
                if (orderBean.data.orderState == 2
                    && orderBean.data.reservation == 2 && l > 30 * 60
                ) {
                    val toast = Toast.makeText(tripActivity, "只能在预约时间的半小时内出行", Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }

                // 状态4时按需验证手机号码
                if (orderBean.data.orderState == 4) {
                    // State 4 reports state 5 (with the phone tail when verification is on); the
                    // callbacks advance orderState and redraw.
                    if (tripActivity.needVerifyPhone) {
                        tripActivity.showNumDialog(OnclickStatueCallback(orderBean, tripActivity))
                    } else {
                        tripActivity.callStatue(orderBean.data.orderState + 1, OnclickStatueDoneAction(orderBean, tripActivity))
                    }
                } else {
                    // The state is incremented before reporting, so callStatue and showStatueMapUI
                    // both see the new state.
                    orderBean.data.orderState++
                    tripActivity.callStatue(orderBean.data.orderState) {}

                    tripActivity.showStatueMapUI(orderBean)

                    // 自动点击跳转高德
                    if (orderBean.data.orderState
                        == 3
                    )
                        // Reaching state 3 clicks the iv_to_gd image in code, so its own click
                        // handler runs without a tap.
                        tripActivity.findViewById<ImageView>(R.id.iv_to_gd).callOnClick()

                }
            }
            5, 6 -> {
                // States 5 and 6 are both set to 6, so a repeated tap takes this same path again.
                orderBean.data.orderState = 6
                // Order type "1" reports state 6 and, in the callback, plays a sound, opens
                // MajorSureMoneyActivity and closes this screen. Type "2" only opens the
                // payment-type dialog, and any other value does nothing.
                when (tripActivity.orderType) {
                    "1" -> tripActivity.callStatue(6) {
                        AudioRecoderUtils.getInstance(MyApplication.appContext)
                            .startplayMusic(R.raw.anquansongda)
                        tripActivity.startActivity<MajorSureMoneyActivity>(
                            "orderId" to tripActivity.orderId,
                            "orderType" to tripActivity.orderType
                        )
                        tripActivity.finish()
                    }
                    "2" -> tripActivity.showMoneyTypeDialog()
                }
            }
        }
    }
}
