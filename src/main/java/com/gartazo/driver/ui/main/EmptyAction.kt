/*
 * Single shared instance of a no-argument callback whose call does nothing.
 */
package com.gartazo.driver.ui.main

internal object EmptyAction : () -> Unit {
	override fun invoke() {}
}
