/*
 * Wraps a confirm action as a String callback whose argument is discarded.
 */
package com.gartazo.driver.ui.main

internal class StatueConfirmCallback(private val onclick: () -> Unit) :
    (String) -> Unit {
    override fun invoke(p1: String) {
        onclick.invoke()
    }
}
