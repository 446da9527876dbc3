package com.gartazo.driver.ui.main

/**
 * Does nothing; the optional-update dialog needs no action on this choice.
 */
internal object VersionNoOpCallback : () -> Unit {
    override fun invoke() {
    }
}
