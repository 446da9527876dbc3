/*
 * Closes the given popup when invoked, and the card popup's close view uses it.
 */
package com.gartazo.driver.ui.mine.money_bag

import com.gartazo.driver.utils.EasePopup.EasyPopup

class DismissPopupAction(private val pop: EasyPopup) : (() -> Unit) {
    override fun invoke() {
        pop.dismiss()
    }
}
