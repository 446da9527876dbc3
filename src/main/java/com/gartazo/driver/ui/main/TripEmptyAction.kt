package com.gartazo.driver.ui.main

/**
 * Shared no-op callback; as an object, one instance serves every use.
 */
object TripEmptyAction : () -> Unit {
    override fun invoke() {}
}
