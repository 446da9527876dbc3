/*
 * Adapts a no-argument action to a String callback, ignoring the string.
 */
package com.gartazo.driver.ui.main

internal class StatueClickCallback(val onclick: () -> Unit) : (String) -> Unit {
    override fun invoke(p1: String) {
        onclick.invoke()
    }
}
