package com.gartazo.driver.ui.main

/**
 * Callback kept empty for toast-only flows with nothing to follow.
 */
object ToastNoOpAction : () -> Unit {
    override fun invoke() {
    }
}
