/*
 * Wraps a dialog so that invoking this callback dismisses that dialog.
 */
package com.gartazo.driver.ui.to_city

import android.app.Dialog

internal class DialogDismissCallback(private val dialog: Dialog) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
    }
}
