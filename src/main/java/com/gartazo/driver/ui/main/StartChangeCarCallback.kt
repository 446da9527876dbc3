/*
 * Dialog action that starts ChangeCarActivity from the activity held by CarResponseHandler.
 */
package com.gartazo.driver.ui.main

import com.gartazo.driver.ui.mine.ChangeCarActivity

import org.jetbrains.anko.startActivity

class StartChangeCarCallback(private val handler: CarResponseHandler) : () -> Unit {
    override fun invoke() {
        handler.activity.startActivity<ChangeCarActivity>()
    }
}
