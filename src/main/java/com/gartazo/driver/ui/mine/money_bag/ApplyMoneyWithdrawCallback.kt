/*
 * Ignores the response text: it toasts on the activity reached through call.clickAction, then
 * finishes that same activity.
 */
package com.gartazo.driver.ui.mine.money_bag

import android.widget.Toast

/**
 * Answers a successful withdrawal request: confirms it and leaves the withdraw screen.
 */
class ApplyMoneyWithdrawCallback(private val call: ApplyMoneyWithdrawCall) : ((String) -> Unit) {
    override fun invoke(json: String) {
        Toast.makeText(call.clickAction.activity, "提现申请已提交", Toast.LENGTH_SHORT).show()
        call.clickAction.activity.finish()
    }
}
