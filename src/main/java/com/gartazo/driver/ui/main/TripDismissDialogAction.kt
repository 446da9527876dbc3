/*
 * Wraps a dialog as a no-argument function that dismisses it when invoked.
 */
package com.gartazo.driver.ui.main

import android.app.Dialog

class TripDismissDialogAction(private val dialog: Dialog) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
    }
}
