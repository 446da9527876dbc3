/*
 * Callback that only closes the given popup when invoked.
 */
package com.gartazo.driver.ui.main.add_order

import com.gartazo.driver.utils.EasePopup.EasyPopup

class PopupDismissAction(private val pop: EasyPopup) : () -> Unit {
    override fun invoke() {
        pop.dismiss()
    }

}
