/*
 * Popup for the carpool-or-charter choice of AddCityOrderActivity, built on the pop_select_type_to
 * layout. Each option writes travelMode and the label back to the activity.
 */
package com.gartazo.driver.ui.main.add_order

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.gone
import com.gartazo.driver.R
import com.gartazo.driver.ui.DialogUtil

/**
 * Charter popup of the scheduled-line order: not chartering (mode 1, seats picked) goes through
 * CarTypeSelectAction, 包车 (mode 2) hides the seat row.
 */
class CarTypeClickAction(val activity: AddCityOrderActivity) : () -> Unit {
    override fun invoke() {
        val pop = DialogUtil.getPopupwindow(activity, R.layout.pop_select_type_to)
        // The area above the options closes the popup with no change.
        pop.contentView.findViewById<View>(R.id.view_top_zc).clickDelay(PopupDismissAction(pop))
        pop.contentView.findViewById<TextView>(R.id.tv_pc).clickDelay(CarTypeSelectAction(this, pop))
        pop.contentView.findViewById<TextView>(R.id.tv_zc).clickDelay {
            activity.travelMode = 2
            activity.findViewById<TextView>(R.id.tv_car_type).text = "包车"
            // Hiding ll_select_number leaves peopleNumber and any picked seats as they were.
            activity.findViewById<LinearLayout>(R.id.ll_select_number).gone()
            pop.dismiss()
        }
        pop.showDown(activity.window.decorView)
    }
}
