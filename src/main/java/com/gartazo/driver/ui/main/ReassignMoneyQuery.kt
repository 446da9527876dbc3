/*
 * Queries the server for a reassignment fee on the current order before opening ReassignActivity
 * with the order id and type. A null or empty amount opens it directly; any other amount is put
 * into a confirm dialog, and only its confirm action opens the screen with the amount added as
 * money.
 */
package com.gartazo.driver.ui.main

import com.gartazo.driver.bean.RessignBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.ui.DialogUtil
import org.jetbrains.anko.startActivity

internal class ReassignMoneyQuery(val activity: TripActivity) : () -> Unit {
    override fun invoke() {
        val map = getMapByAny()
        map["orderId"] = activity.orderId
        map["orderType"] = activity.orderType
        // The decision below runs inside the network callback, so nothing opens until the reply
        // arrives.
        callNet(activity, Api.queryReassignMoney, map) { data ->
            val bean = activity.gson.fromJson(data, RessignBean::class.java)
            // no fee: reassign directly, otherwise ask the driver to accept the fee first
            if (bean.data.amount.isNullOrEmpty())
                activity.startActivity<ReassignActivity>("orderId" to activity.orderId, "orderType" to activity.orderType)
            else {
                DialogUtil.getDelAndSureDialog(activity,
                        "现在改派将收取" + bean.data.amount + "元改派费，您是否要进行改派？", {},
                        {
                            // For example, an amount of 5 starts ReassignActivity with money set
                            // to "5".
                            activity.startActivity<ReassignActivity>("orderId" to activity.orderId, "orderType" to activity.orderType, "money" to bean.data.amount.toString())
                        })
            }
        }
    }
}
