/*
 * Confirm tap after a passed face check. It calls the activity's work() first, then dismisses the
 * face dialog.
 */
package com.gartazo.driver.ui.main

import android.view.View

class CheckFaceSuccessClickListener(
    private val handler: CheckFaceResponseHandler,
    private val success: Boolean
) : View.OnClickListener {
    override fun onClick(view: View) {
        handler.activity.work()
        handler.activity.faceDialog?.dismiss()
    }

}
