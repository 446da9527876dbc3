package com.gartazo.driver.ui.main

import android.app.Dialog

/**
 * Closes the dialog it was built with.
 */
internal class TripPinActivityShowNumDialog1(private val dialog: Dialog) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
    }
}
