/*
 * Binds each record to a row showing its insertTime, its money after a ¥ sign, and its stateStr
 * text.
 */
package com.gartazo.driver.ui.adapter

import android.view.View

import com.gartazo.driver.R
import com.gartazo.driver.base.BaseRvAdapter
import com.gartazo.driver.base.BaseViewHolder
import com.gartazo.driver.bean.CloseRecordBean

import kotlinx.android.synthetic.main.item_close_record.view.*

class CloseRecordAdapter : BaseRvAdapter<CloseRecordBean.DataBean>() {
    override fun getLayoutResId(viewType: Int): Int = R.layout.item_close_record
    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: CloseRecordBean.DataBean?) {
        holder?.apply {
            itemView.tv_time.text = item!!.insertTime
            // String concatenation turns a null money into the text "¥null", not an empty price.
            itemView.tv_money.text = "¥" + item.money
            itemView.tv_state.text = item.stateStr
        }
    }

}
