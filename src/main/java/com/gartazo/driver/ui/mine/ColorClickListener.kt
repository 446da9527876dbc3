package com.gartazo.driver.ui.mine

import android.view.View

internal class ColorClickListener(val activity: AddCarActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Read-only screens ignore taps; otherwise colors are fetched and passed to
        // ColorListHandler.
        if (!activity.editable) return
        activity.callColor(ColorListHandler(activity))
    }

}
