package com.gartazo.driver.ui.main

internal object NoopAction : () -> Unit {
	/**
	 * An empty callback for places that require one but need no behaviour.
	 */
	override fun invoke() {}
}
