/*
 * Handles taps on the plate-prefix field by showing a two-column picker built from the activity's
 * arrayNumStart and letter lists.
 */
package com.gartazo.driver.ui.mine

import android.view.View
import android.widget.TextView
import com.gartazo.driver.R
import com.gartazo.driver.ui.DialogUtil
import com.gartazo.driver.utils.citypickerview.picker.widget.listener.OnOptionsSelectListener

class PlateClickListener(private val activity: AddCarRegisterActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        DialogUtil.getOptionListDialog(activity, activity.arrayNumStart, activity.letter, OnOptionsSelectListener { view, options1, options2, options3 ->
            activity.selectCarPai = activity.arrayNumStart[options1] + activity.letter[options2]
            activity.findViewById<TextView>(R.id.tv_car_num_start).text = activity.selectCarPai
            false
        })
    }

}
