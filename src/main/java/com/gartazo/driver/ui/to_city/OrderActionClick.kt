/*
 * Advances the activity's current order when the driver acts, choosing the step by its numeric
 * state and reading and changing state held on TripCityActivity: the order bean, the list adapter
 * and the current position. States 2 to 4 step the state by one, states 5 and 6 mark the order 6
 * and may move on to the next order, and state 13 opens price setting.
 */
package com.gartazo.driver.ui.to_city

import android.widget.Toast

import com.gartazo.driver.utils.DateUtil

import org.jetbrains.anko.startActivity

internal class OrderActionClick(private val activity: TripCityActivity) : () -> Unit {
    override fun invoke() {
        val orderBean = activity.currentOrderBean
        when (orderBean.orderState) {
            //预约
            2, 3, 4 -> {
                // Seconds until the booked travel time; for example, a trip 40 minutes away gives
                // 2400, which is over the 1800 limit, so the click is refused.
                val timeout =
                    (DateUtil.dateToStamp("yyyy-MM-dd HH:mm", orderBean.travelTime) - System.currentTimeMillis()) / 1000
                if (orderBean.orderState == 2 && orderBean.reservation == 2 && timeout > 1800) {
                    val toast = Toast.makeText(activity, "只能在预约时间的半小时内出行", Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }
                if (orderBean.orderState == 4) {
                    // For state 4, the order, list, map and top order change only inside the
                    // status call's success callback; when verification is needed, the number
                    // entered in the dialog is sent as well.
                    if (activity.needVerifyPhone) {
                        activity.showNumDialog { num ->
                            activity.callStatue(num, orderBean.orderState + 1) {
                                orderBean.orderState = orderBean.orderState + 1
                                activity.tripItemAdapter.notifyDataSetChanged()
                                activity.showStatueMapUI(orderBean)
                                activity.changeTopOrder()
                            }
                        }
                    } else {
                        activity.callStatue(orderBean.orderState + 1) {
                            orderBean.orderState = orderBean.orderState + 1
                            activity.tripItemAdapter.notifyDataSetChanged()
                            activity.showStatueMapUI(orderBean)
                            activity.changeTopOrder()
                        }
                    }
                } else {
                    // States 2 and 3 are incremented before the status call, so the call sends the
                    // new state.
                    orderBean.orderState = orderBean.orderState + 1
                    activity.tripItemAdapter.notifyDataSetChanged()
                    activity.callStatue(orderBean.orderState) {}
                    activity.showStatueMapUI(orderBean)
                }
            }
            //乘车
            5, 6 -> {
                if (activity.haveGoing()) {
                    Toast.makeText(activity, "还有未上车的乘客", Toast.LENGTH_SHORT).show()
                    return
                }

                activity.tripItemAdapter.data[activity.currentPositionOrder].orderState =
                    6
                activity.tripItemAdapter.notifyDataSetChanged()

                when (activity.orderType) {
                    //拼车
                    "3" -> {
                        // For order type 3, when getIsOver is true callOrder runs after the status
                        // call; otherwise the position advances by one and the next order is
                        // shown.
                        if (activity.getIsOver()) {
                            activity.callStatue(orderBean.orderState) {
                                activity.callOrder()
                            }
                        } else {
                            activity.callStatue(orderBean.orderState) {}
                            activity.currentPositionOrder = activity.currentPositionOrder + 1
                            activity.changeCurrentOrder(activity.currentPositionOrder)
                        }
                    }
                }
            }
            13 -> {
                activity.showToast("请先设置行程价格")
                activity.startActivity<SetPriceFragment>("orderId" to activity.orderId, "orderType" to activity.orderType)
            }
        }
    }
}
