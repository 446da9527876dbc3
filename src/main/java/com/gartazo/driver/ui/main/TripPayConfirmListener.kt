/*
 * Handles the confirm button of the payment popup, reading the pay type that the selection
 * listeners write into a shared Ref.IntRef. Type 1 reports state 6 and then opens FillOutActivity.
 * Any other type first asks for confirmation. It then reports state 6 and posts confirmFees with
 * the order id, order type and pay type, before closing this screen and opening OrderOverActivity.
 */
package com.gartazo.driver.ui.main

import android.view.View
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.ui.DialogUtil
import com.gartazo.driver.utils.EasePopup.EasyPopup
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.startActivity

/**
 * 订单确认收款
 */
class TripPayConfirmListener(
    private val tripActivity: TripActivity,
    private val pop: EasyPopup,
    private val payType: Ref.IntRef
) : View.OnClickListener {
    override fun onClick(v: View) {
        // The popup is dismissed first, so the confirmation dialog is not shown on top of it.
        pop.dismiss()
        if (payType.element == 1) {
            tripActivity.callStatue(6) {
                tripActivity.startActivity<FillOutActivity>(
                    "orderId" to tripActivity.orderId,
                    "orderType" to tripActivity.orderType
                )
                tripActivity.finish()
            }
        } else {
            DialogUtil.getDelAndSureDialog(
                tripActivity,
                "请确定是否收款？",
                {},
                {
                    pop.dismiss()
                    val map = getMapByAny()
                    map["orderId"] = tripActivity.orderId
                    map["orderType"] = tripActivity.orderType
                    map["type"] = payType.element
                    tripActivity.callStatue(6) {
                        // The fee request is sent only inside the state-6 callback, and the screen
                        // closes only inside the fee call's callback.
                        callNet(tripActivity, Api.confirmFees, map) {
                            tripActivity.finish()
                            tripActivity.startActivity<OrderOverActivity>(
                                "orderId" to tripActivity.orderId,
                                "orderType" to tripActivity.orderType
                            )
                        }
                    }
                })
        }
    }
}
