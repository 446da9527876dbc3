/*
 * Wraps a failure action as a String callback whose argument is unused.
 */
package com.gartazo.driver.ui.main

internal class StatueFailCallback(private val onclickFail: () -> Unit) : (String) -> Unit {
    override fun invoke(p1: String) {
        onclickFail.invoke()
    }
}
