/*
 * Used by the phone form of SmallCargoActivity.callStatue, so that request's response text is
 * discarded.
 */
package com.gartazo.driver.ui.main.small_cargo

/**
 * Adapts a no-argument action to a string callback, ignoring the string.
 */
internal class CallStatuePhoneCallback(private val click: () -> Unit) : (String) -> Unit {
    override fun invoke(p1: String) {
        click.invoke()
    }
}
