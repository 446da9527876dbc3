/*
 * Shared no-argument function value whose invocation does nothing at all.
 */
package com.gartazo.driver.ui.main.small_cargo

internal object NoOpNumDialogAction : () -> Unit {
    override fun invoke() {
    }

}
