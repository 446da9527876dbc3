/*
 * Closes the card popup when the card-list request fails, and the error message is ignored.
 */
package com.gartazo.driver.ui.mine.money_bag

import com.gartazo.driver.utils.EasePopup.EasyPopup

class DismissOnErrorCallback(private val pop: EasyPopup) : ((String) -> Unit) {
    override fun invoke(message: String) {
        pop.dismiss()
    }
}
