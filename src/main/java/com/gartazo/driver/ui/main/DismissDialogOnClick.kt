package com.gartazo.driver.ui.main

import android.app.Dialog
import android.view.View

import com.gartazo.driver.bean.WorkCheckData

/**
 * Closes the dialog and does nothing more on click.
 */
class DismissDialogOnClick(private val dialog: Dialog, private val bean: WorkCheckData) : View.OnClickListener {
	override fun onClick(view: View) {
		dialog.dismiss()
	}
}
