package com.gartazo.driver.ui.mine

import android.view.View
import android.widget.TextView
import com.gartazo.driver.R
import com.gartazo.driver.ui.DialogUtil
import com.gartazo.driver.utils.citypickerview.picker.widget.listener.OnOptionsSelectListener

class ColorClickListener(private val activity: AddCarRegisterActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The picker is built inside the callback, from the color list that callColor delivers.
        activity.callColor {itColor->
            DialogUtil.getOptionListDialog(activity, itColor, OnOptionsSelectListener { view, options1, options2, options3 ->
                activity.findViewById<TextView>(R.id.tv_color).text = itColor[options1].name
                false
            })
        }
    }

}
