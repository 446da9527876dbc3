/*
 * Sends a tap on the colour row to a handler chosen by the screen's type, and provides callColor,
 * which fetches the colour list and passes the parsed data to a callback. On the add-car screen a
 * tap does nothing unless the screen is editable, and ColorListHandler shows the picker. On the
 * sign-up screen an inline picker writes the chosen name into tv_color.
 */
package com.gartazo.driver.ui.mine

import android.view.View
import android.widget.TextView
import com.gartazo.driver.R
import com.gartazo.driver.base.MyBaseActivity
import com.gartazo.driver.bean.ColorBean
import com.gartazo.driver.bean.ColorBeanData
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.ui.DialogUtil
import com.gartazo.driver.utils.citypickerview.picker.widget.listener.OnOptionsSelectListener

/** Colour row of the add-car screen (AddCarActivity) and of the sign-up car screen (AddCarRegisterActivity). */
class ColorClickListener(private val screen: MyBaseActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Any other MyBaseActivity matches no branch, so the tap does nothing.
        when (screen) {
            is AddCarActivity -> pickColor(screen)
            is AddCarRegisterActivity -> pickColor(screen)
        }
    }

    private fun pickColor(activity: AddCarActivity) {
        if (!activity.editable) return
        activity.callColor(ColorListHandler(activity))
    }

    private fun pickColor(activity: AddCarRegisterActivity) {
        // Only the label text is set here, and no colour id is stored anywhere.
        activity.callColor {itColor->
            DialogUtil.getOptionListDialog(activity, itColor, OnOptionsSelectListener { view, options1, options2, options3 ->
                activity.findViewById<TextView>(R.id.tv_color).text = itColor[options1].name
                false
            })
        }
    }

}

/** Fetches the car colours for either car screen. */
internal fun MyBaseActivity.callColor(handler: (List<ColorBeanData>) -> Unit) {
    // The handler is passed as the success callback and gets the data list from the parsed
    // ColorBean.
    callNet(this, Api.queryAllCarColor, getMapByAny(), success = {
        handler(gson.fromJson(it, ColorBean::class.java).data)
    })
}
