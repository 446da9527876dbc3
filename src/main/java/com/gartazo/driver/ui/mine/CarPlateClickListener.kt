/*
 * Opens the two-column plate-prefix picker from the activity's arrays, but only when the screen is
 * editable, and hands the choice to CarPlateSelectListener.
 */
package com.gartazo.driver.ui.mine

import android.view.View
import com.gartazo.driver.ui.DialogUtil

internal class CarPlateClickListener(val activity: AddCarActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (!activity.editable) return
        DialogUtil.getOptionListDialog(activity, activity.arrayNumStart, activity.letter, CarPlateSelectListener(activity))
    }

}
