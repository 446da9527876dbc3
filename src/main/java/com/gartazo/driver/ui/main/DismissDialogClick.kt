/*
 * Click listener that closes the dialog it was built with and does nothing else.
 */
package com.gartazo.driver.ui.main

import android.app.Dialog
import android.view.View

import com.gartazo.driver.bean.WorkCheckData

class DismissDialogClick(private val dialog: Dialog, private val bean: WorkCheckData) : View.OnClickListener {
	override fun onClick(view: View) {
		dialog.dismiss()
	}
}
