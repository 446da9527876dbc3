/*
 * Popup-item handler: sets travel mode 1 on the host activity, relabels the car type, reveals the
 * seat-count row and closes the popup.
 */
package com.gartazo.driver.ui.main.add_order

import android.widget.LinearLayout
import android.widget.TextView

import cn.sinata.xldutils.utils.visible

import com.gartazo.driver.R
import com.gartazo.driver.utils.EasePopup.EasyPopup

class CarTypeSelectAction(private val parent: CarTypeClickAction, private val pop: EasyPopup) : () -> Unit {


    override fun invoke() {
        // With mode 1, SubmitOrderAction refuses to submit until seats are chosen.
        parent.activity.travelMode = 1
        parent.activity.findViewById<TextView>(R.id.tv_car_type).text = "不包车"
        parent.activity.findViewById<LinearLayout>(R.id.ll_select_number).visible()
        pop.dismiss()
    }

}
