/*
 * Dismiss listener that makes the activity release its camera each time the dialog closes.
 */
package com.gartazo.driver.ui.main

import android.content.DialogInterface

class CameraReleaseOnDismiss(private val activity: MainActivity) : DialogInterface.OnDismissListener {
	override fun onDismiss(di: DialogInterface) {
		activity.releaseCamera()
	}
}
