/*
 * Holds a dialog and a BaseEvent. Tapping the view this listener is set on dismisses that same
 * dialog instance.
 */
package com.gartazo.driver.ui.main

import android.app.Dialog
import android.view.View

import com.gartazo.driver.base.BaseEvent

/**
 * Click listener that only dismisses the dialog it was built with.
 */
internal class TripPinDismissDialogListener(private val event: BaseEvent, private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
