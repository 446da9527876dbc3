/*
 * Cancel handler for the payment-type popup built in AddCityOrderActivity.showPatTypeDialog. No
 * payment request is sent.
 */
package com.gartazo.driver.ui.main.add_order

import com.gartazo.driver.utils.EasePopup.EasyPopup

/**
 * Closes the given popup when invoked and does nothing else.
 */
internal class PayTypeCancelAction(private val pop: EasyPopup) : Function0<Unit> {
    override fun invoke() {
        pop.dismiss()
    }

}
