package com.gartazo.driver.ui.main

/**
 * Does nothing; the GPS-check dialog needs no action on this choice.
 */
internal object CheckGpsNoOpCallback : () -> Unit {
    override fun invoke() {
    }
}
