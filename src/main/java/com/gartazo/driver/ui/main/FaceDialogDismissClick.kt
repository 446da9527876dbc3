/*
 * Click listener that closes the activity's face dialog, skipping it when null.
 */
package com.gartazo.driver.ui.main

import android.view.View

class FaceDialogDismissClick(private val activity: MainActivity) : View.OnClickListener {
	override fun onClick(view: View) {
		activity.faceDialog?.dismiss()
	}
}
