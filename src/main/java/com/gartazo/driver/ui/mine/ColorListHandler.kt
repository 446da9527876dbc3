/*
 * Shows the fetched colours in an option picker titled for colour choice and writes the chosen
 * colour's name into tv_color.
 */
package com.gartazo.driver.ui.mine

import android.widget.TextView
import com.gartazo.driver.R
import com.gartazo.driver.bean.ColorBeanData
import com.gartazo.driver.ui.DialogUtil
import com.gartazo.driver.utils.citypickerview.picker.widget.listener.OnOptionsSelectListener

internal class ColorListHandler(val activity: AddCarActivity) : (List<ColorBeanData>) -> Unit {
    override fun invoke(itColor: List<ColorBeanData>) {
        DialogUtil.getOptionListDialog(activity, itColor, OnOptionsSelectListener { v, options1, option2, options3 ->
            //返回的分别是三个级别的选中位置
            val tvText = activity.findViewById<TextView>(R.id.tv_color)
            // Only the first-level index is used. This label text is what SubmitCarAction later
            // checks and sends as the colour.
            tvText.text = itColor[options1].name
            false
        }, "选择颜色")
    }

}
