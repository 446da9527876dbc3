/*
 * Shared factory that builds a new MainFragment on every call and never returns a cached one.
 */
package com.gartazo.driver.ui.main

internal object MainFragmentFactory : () -> MainFragment {
	override fun invoke(): MainFragment {
		return MainFragment()
	}
}
