/*
 * Completes the carpool orders the driver has ticked on TripPinActivity with one Api.completeOrder
 * call, then reloads the orders.
 */
package com.gartazo.driver.ui.main

import android.widget.Toast

import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny

internal class TripPinCompleteOrdersAction(private val activity: TripPinActivity) : () -> Unit {
    override fun invoke() {
        // Only checked orders in state 7 are completed. All of them are sent in one request.
        val datas = activity.tripItemAdapter.data.filter { it.ischeck == true && it.orderState == 7 }
        // With nothing eligible, only a toast is shown and no request is made. An order that is
        // ticked but not in state 7 is left out without notice.
        if (datas.isEmpty()) {
            Toast.makeText(activity, "请点击选择订单", Toast.LENGTH_SHORT).show()
        } else {

            // getMapByAny supplies the base parameters, and the two order fields are added to
            // them.
            val body = getMapByAny()
            // Ids are joined with commas, e.g. orders 12 and 15 give "12,15".
            body.put("orderId", datas.map { it.orderId }.joinToString(","))
            body.put("orderType", 1)//订单类型 0--普通行 1--拼车1
            // The order list reloads through callOrder in the callback given to callNet.
            activity.callNet(Api.completeOrder, body, {
                activity.callOrder()
            })
        }
    }
}
