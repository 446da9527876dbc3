/*
 * Callback that opens the order settings screen from the main activity through Anko's
 * startActivity.
 */
package com.gartazo.driver.ui.main

import com.gartazo.driver.ui.mine.OrderSettingActivity

import org.jetbrains.anko.startActivity

class OrderSettingOpenAction(private val activity: MainActivity) : () -> Unit {
	override fun invoke() {
		activity.startActivity<OrderSettingActivity>()
	}
}
