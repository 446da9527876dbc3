package com.gartazo.driver.ui.main

/**
 * Adapts a click action to a String callback. The string is ignored.
 */
internal class TripPinActivityCallStatue2(private val click: () -> Unit) : (String) -> Unit {
    override fun invoke(it: String) {
        click.invoke()
    }
}
