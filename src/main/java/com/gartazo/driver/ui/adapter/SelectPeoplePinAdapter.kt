/*
 * Shows a checkable list of ride orders and collects the ids of the ones the driver ticks. Rows
 * with orderState 6 or higher are dimmed to half opacity, and their checkbox is disabled and
 * hidden, so they cannot be picked. Each row's checkbox writes its state straight back into that
 * row's PinData.isSelect. selectIds() then reads isSelect across all of data, so it sees every
 * pick, including those in rows that have scrolled off screen.
 */
package com.gartazo.driver.ui.adapter

import android.view.View
import android.widget.TextView
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.visible
import com.gartazo.driver.R
import com.gartazo.driver.base.BaseRvAdapter
import com.gartazo.driver.base.BaseViewHolder
import com.gartazo.driver.bean.PinData
import com.xuexiang.xui.widget.button.SmoothCheckBox

class SelectPeoplePinAdapter : BaseRvAdapter<PinData>() {
    override fun getLayoutResId(viewType: Int): Int = R.layout.item_select_people

    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: PinData?) {
        holder?.let {
            it.itemView.findViewById<TextView>(R.id.tv_name).text = item!!.nickName
            it.itemView.findViewById<TextView>(R.id.tv_time).text =
                item.travelTime.substring(0, 16) + "/${item.peopleNumber}" + "人乘车"
            it.itemView.findViewById<TextView>(R.id.tv_start_address).text = item.startAddress
            it.itemView.findViewById<TextView>(R.id.tv_end_address).text = item.endAddress
            // The cutoff of 6 is used twice, here and in the branch below, so a change must be
            // made in both places.
            it.itemView.findViewById<SmoothCheckBox>(R.id.smooth_cb).isEnabled = item.orderState < 6
            if (item.orderState >= 6) {
                it.itemView.alpha = 0.5f
                it.itemView.findViewById<SmoothCheckBox>(R.id.smooth_cb).gone()
            }else{
                it.itemView.alpha = 1f
                it.itemView.findViewById<SmoothCheckBox>(R.id.smooth_cb).visible()
            }
            it.itemView.findViewById<SmoothCheckBox>(R.id.smooth_cb)
                .setOnCheckedChangeListener { checkBox, isChecked ->
                    item.isSelect = it.itemView.findViewById<SmoothCheckBox>(R.id.smooth_cb).isChecked
                }
            // Set after this item's listener, so a reused box shows this order's pick.
            it.itemView.findViewById<SmoothCheckBox>(R.id.smooth_cb).isChecked = item.isSelect
        }
    }

    fun selectIds(): String {
        var ids = ""
        for (bean in data) {
            if (bean.isSelect) {
                // Selected order ids are joined in list order with no leading comma, e.g. picks 5
                // and 9 give "5,9". With no picks the result is an empty string.
                ids += if (ids.isEmpty()) bean.orderId.toString() else ",${bean.orderId}"
            }
        }
        return ids
    }

    var selectItem: PinData? = null
        private set
}
