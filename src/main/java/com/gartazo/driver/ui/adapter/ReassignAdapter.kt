/*
 * Offers five fixed reasons as radio-button rows. The row count comes from array, not from the
 * data list. The row whose position equals selectPosition shows the selected icon.
 */
package com.gartazo.driver.ui.adapter

import android.view.View

import com.gartazo.driver.R
import com.gartazo.driver.base.BaseRvAdapter
import com.gartazo.driver.base.BaseViewHolder
import com.gartazo.driver.bean.BaseBean

import kotlinx.android.synthetic.main.item_reassign.view.*

class ReassignAdapter : BaseRvAdapter<BaseBean>() {

    val array = arrayListOf(
        "客户航班延误",
        "个人事务",
        "身体不适",
        "车辆维修",
        "其他"
    )

    // -1 matches no position, so every row starts unselected; code that changes this must redraw
    // the list.
    var selectPosition = -1

    override fun getLayoutResId(viewType: Int): Int = R.layout.item_reassign

    override fun getDataItemCount(): Int = array.size

    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: BaseBean?) {
        holder?.itemView?.apply {
            // Text is chosen by position: row 2 shows "身体不适".
            tv_content.text = array[holder.adapterPosition]
            if (selectPosition == holder.adapterPosition) {
                iv_select.setImageResource(R.mipmap.icon_raidobutton_selected)
            } else {
                iv_select.setImageResource(R.mipmap.icon_raidobutton)
            }
        }
    }

}
