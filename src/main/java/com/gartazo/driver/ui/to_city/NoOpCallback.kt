/*
 * A shared no-argument callback that does nothing when invoked.
 */
package com.gartazo.driver.ui.to_city

internal object NoOpCallback : () -> Unit {
    override fun invoke() {}
}
