/*
 * Binds shift rows from SelectClassBean entries, and skips the bind entirely when the holder or
 * the item is null.
 */
package com.gartazo.driver.ui.adapter

import android.view.View
import android.widget.TextView
import com.gartazo.driver.R
import com.gartazo.driver.base.BaseRvAdapter
import com.gartazo.driver.base.BaseViewHolder
import com.gartazo.driver.bean.SelectClassBean

/**
 * The shifts of a line on one day: start time, car plate (or none yet) and free seats.
 */
class SelectClassAdapter : BaseRvAdapter<SelectClassBean.DataBean>() {

    override fun getLayoutResId(viewType: Int): Int = R.layout.item_select_class

    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: SelectClassBean.DataBean?) {
        val itemView = holder?.itemView ?: return
        val bean = item ?: return
        itemView.findViewById<TextView>(R.id.tv_start_time).text = bean.startTime
        // Null and empty plates both count as no car, so the row shows the placeholder text
        // instead.
        itemView.findViewById<TextView>(R.id.tv_car_plate).text =
            if (bean.carLicensePlate.isNullOrEmpty()) "暂无车辆" else bean.carLicensePlate
        // The free-seat count follows a fixed prefix; for example, laveSeat 3 shows as that prefix
        // then 3.
        itemView.findViewById<TextView>(R.id.tv_lave_seat).text = "余座${bean.laveSeat}"
    }
}
