/*
 * Binds reassignment rows and keeps each pick on the item's isSelect, so choices survive scrolling
 * and row reuse; selectIds reads them back from the data list.
 */
package com.gartazo.driver.ui.adapter

import android.view.View
import android.widget.TextView
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.visible
import com.gartazo.driver.R
import com.gartazo.driver.base.BaseRvAdapter
import com.gartazo.driver.base.BaseViewHolder
import com.gartazo.driver.bean.OrderCityBean
import com.xuexiang.xui.widget.button.SmoothCheckBox

/**
 * Orders of an intercity run to pick for reassignment; delivered orders (state 6 and up) are faded
 * and cannot be picked. selectIds() gives the picked orderIds as "3,7".
 */
class SelectPeopleAdapter : BaseRvAdapter<OrderCityBean.CityDataBean>() {
    override fun getLayoutResId(viewType: Int): Int = R.layout.item_select_people

    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: OrderCityBean.CityDataBean?) {
        holder?.let {
            val cb = it.itemView.findViewById<SmoothCheckBox>(R.id.smooth_cb)
            it.itemView.findViewById<TextView>(R.id.tv_name).text = item!!.nickName
            // travelTime is cut to its first 16 characters. For example, a yyyy-MM-dd HH:mm:ss
            // value keeps up to the minutes.
            it.itemView.findViewById<TextView>(R.id.tv_time).text = item.travelTime.take(16) + "/${item.peopleNumber}人乘车"
            it.itemView.findViewById<TextView>(R.id.tv_start_address).text = item.startAddress
            it.itemView.findViewById<TextView>(R.id.tv_end_address).text = item.endAddress
            // The listener is cleared before isChecked is set. Otherwise restoring a reused row's
            // state would fire the previous item's listener and overwrite that item's isSelect.
            cb.setOnCheckedChangeListener(null)
            cb.isChecked = item.isSelect
            cb.isEnabled = item.orderState < 6
            if (item.orderState >= 6) {
                it.itemView.alpha = 0.5f
                cb.gone()
            } else {
                it.itemView.alpha = 1f
                cb.visible()
            }
            cb.setOnCheckedChangeListener { _, isChecked -> item.isSelect = isChecked }
        }
    }

    fun selectIds(): String {
        // Order ids follow list order, not pick order; the result is an empty string when nothing
        // is picked.
        return data.filter { it.isSelect }.joinToString(",") { it.orderId.toString() }
    }
}
