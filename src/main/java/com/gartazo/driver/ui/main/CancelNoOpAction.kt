package com.gartazo.driver.ui.main

/**
 * Cancel button callback that only lets the dialog close.
 */
object CancelNoOpAction : () -> Unit {
    override fun invoke() {
    }
}
