/*
 * Adapts a no-argument action to a String callback, discarding the received code.
 */
package com.gartazo.driver.ui.main.small_cargo

internal class SendCodeCallback(private val function: () -> Unit) : (String /*CODE*/) -> Unit {
    override fun invoke(code: String) {
        function.invoke()
    }

}
