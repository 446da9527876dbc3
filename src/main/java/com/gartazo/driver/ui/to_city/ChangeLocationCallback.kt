/*
 * Adapts a no-argument action into a string callback that ignores the string.
 */
package com.gartazo.driver.ui.to_city

internal class ChangeLocationCallback(private val function: () -> Unit) : (String) -> Unit {

    override fun invoke(locationInfo: String) = function.invoke()
}
