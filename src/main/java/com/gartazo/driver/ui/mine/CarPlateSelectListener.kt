/*
 * Turns a picker choice into the plate prefix, which is stored on the activity and shown in the
 * prefix label.
 */
package com.gartazo.driver.ui.mine

import android.view.View
import android.widget.TextView
import com.gartazo.driver.R
import com.gartazo.driver.utils.citypickerview.picker.widget.listener.OnOptionsSelectListener

class CarPlateSelectListener(val activity: AddCarActivity) : OnOptionsSelectListener {
    override fun onOptionsSelect(v: View?, options1: Int, option2: Int, options3: Int): Boolean {
        // Joins the two picked entries: indices 0 and 2 give arrayNumStart[0] followed by
        // letter[2]. The third index is ignored.
        activity.selectCarPai = activity.arrayNumStart[options1] + activity.letter[option2]
        val tvNumStart = activity.findViewById<TextView>(R.id.tv_car_num_start)
        tvNumStart.text = activity.selectCarPai
        return false
    }

}
