/*
 * Lets a no-argument action be passed wherever a (String) -> Unit callback is required.
 */
package com.gartazo.driver.ui.main

/**
 * Adapts a no-argument action to a String callback. The string is ignored.
 */
internal class TripPinChangeLocationCallback(private val function: () -> Unit) : (String) -> Unit {
    override fun invoke(it: String) {
        function.invoke()
    }
}
