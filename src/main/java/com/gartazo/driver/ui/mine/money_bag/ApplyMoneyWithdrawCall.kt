/*
 * Builds the withdrawal request from the activity's current selections and posts it to
 * Api.withdrawal, handing the reply to ApplyMoneyWithdrawCallback.
 */
package com.gartazo.driver.ui.mine.money_bag

import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny

class ApplyMoneyWithdrawCall(val clickAction: ApplyMoneyClickAction,private val money: Double) : (() -> Unit) {
    override fun invoke() {
        val application_map = getMapByAny()
        // Type 1 sends the chosen card's code, bankName and name, and every other type sends the
        // openid instead.
        if (clickAction.activity.withdrawType == 1) {
            application_map["code"] = clickAction.activity.bankBean!!.code
            application_map["bankName"] = clickAction.activity.bankBean!!.bankName
            application_map["name"] = clickAction.activity.bankBean!!.name

        } else {
            application_map["openId"] = clickAction.activity.openid
        }
        // The amount is the one parsed when the button was clicked, not read again from the field.
        application_map["money"] = money
        application_map["withdrawType"] = clickAction.activity.withdrawType
        application_map["openCityWithdrawId"] = clickAction.activity.openCityWithdrawId
        application_map["type"] = clickAction.activity.type
        callNet(clickAction.activity, Api.withdrawal, application_map, ApplyMoneyWithdrawCallback(this))
    }
}
