package com.gartazo.driver.ui.main

/**
 * Declining the car-info prompt triggers no further action.
 */
internal object CarNoOpCallback : () -> Unit {
    override fun invoke() {
    }
}
