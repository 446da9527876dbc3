/*
 * Callback that closes the activity's face dialog, skipping it when null.
 */
package com.gartazo.driver.ui.main

class FaceDialogDismissAction(private val activity: MainActivity) : () -> Unit {
	override fun invoke() {
		activity.faceDialog?.dismiss()
	}
}
