package com.gartazo.driver.ui.main

/**
 * Callback that does nothing, shared as a single object.
 */
internal object TripPinActivityShowNumDialog2 : () -> Unit {
    override fun invoke() {
    }
}
