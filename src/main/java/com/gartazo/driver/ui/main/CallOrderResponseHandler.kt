/*
 * Handles the JSON reply of an order fetch by parsing it into the activity's shared orderBean and
 * redrawing the screen from it. When built with isChangeEnd set and the activity not finishing, it
 * also opens a dialog showing the order's start, end and travel time, and both close views only
 * dismiss it.
 */
package com.gartazo.driver.ui.main

import android.widget.ImageView
import android.widget.TextView
import com.gartazo.driver.R
import com.gartazo.driver.bean.OrderBean
import com.gartazo.driver.ui.DialogUtil

internal class CallOrderResponseHandler(
    private val activity: TripActivity,
    private val isChangeEnd: Boolean
) : (String) -> Unit {
    override fun invoke(json: String) {
        activity.orderBean = activity.gson.fromJson(json, OrderBean::class.java)
        activity.showUi(activity.orderBean)
        if (isChangeEnd && !activity.isFinishing) {
            val dialog = DialogUtil.getDialog(activity, R.layout.dialog_change_end)
            // A dialog without a window has no views to fill, so the handler stops here after the
            // screen refresh.
            val root = dialog.window?.decorView ?: return
            root.findViewById<TextView>(R.id.tv_start).text = activity.orderBean.data.startAddress
            root.findViewById<TextView>(R.id.tv_end).text = activity.orderBean.data.endAddress
            root.findViewById<TextView>(R.id.tv_datetime).text = activity.orderBean.data.travelTime
            root.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
                dialog.dismiss()
            }
            root.findViewById<TextView>(R.id.tv_close).setOnClickListener {
                dialog.dismiss()
            }
        }
    }
}
