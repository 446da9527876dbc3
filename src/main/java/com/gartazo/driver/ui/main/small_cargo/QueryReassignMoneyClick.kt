/*
 * Starts reassigning the current order. It asks the server for a reassignment fee keyed by orderId
 * and orderType, then opens ReassignActivity. With no fee the screen opens at once; with a fee the
 * driver must confirm a dialog first, and the fee is passed on as money.
 */
package com.gartazo.driver.ui.main.small_cargo

import com.gartazo.driver.bean.RessignBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.ui.DialogUtil
import com.gartazo.driver.ui.main.ReassignActivity

import org.jetbrains.anko.startActivity

internal class QueryReassignMoneyClick(private val activity: SmallCargoActivity) : () -> Unit {
    override fun invoke() {
        var map = getMapByAny()
        map["orderId"] = activity.orderId
        map["orderType"] = activity.orderType
        callNet(activity, Api.queryReassignMoney, map) {
            val bean = activity.gson.fromJson(it, RessignBean::class.java)
            // A null or empty amount means there is no fee, so no confirmation is asked.
            if (bean.data.amount.isNullOrEmpty()) {
                activity.startActivity<ReassignActivity>("orderId" to activity.orderId, "orderType" to activity.orderType)
            } else {
                DialogUtil.getDelAndSureDialog(activity, "现在改派将收取" + bean.data.amount + "元改派费，您是否要进行改派？",
                        {
                        }, {
                            activity.startActivity<ReassignActivity>("orderId" to activity.orderId,
                                    "orderType" to activity.orderType, "money" to bean.data.amount.toString())
                })
            }
        }
    }
}
