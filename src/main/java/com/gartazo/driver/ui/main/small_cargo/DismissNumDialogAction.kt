/*
 * Closes the wrapped dialog whenever this function value is invoked.
 */
package com.gartazo.driver.ui.main.small_cargo

import android.app.Dialog

internal class DismissNumDialogAction(private val dialog: Dialog) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
    }

}
