package com.gartazo.driver.ui.main

/**
 * Callback for clicks that need no further action.
 */
object ClickNoOpAction : () -> Unit {
    override fun invoke() {
    }
}
