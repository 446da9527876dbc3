/*
 * Click listener that dismisses the given popup whenever any view it is attached to is clicked.
 */
package com.gartazo.driver.ui.main

import android.view.View
import com.gartazo.driver.utils.EasePopup.EasyPopup

class TripDismissPopListener(private val pop: EasyPopup) : View.OnClickListener {
    override fun onClick(v: View?) {
        pop.dismiss()
    }
}
