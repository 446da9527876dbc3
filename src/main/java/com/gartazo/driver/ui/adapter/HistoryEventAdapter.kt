/*
 * Binds each history entry to a row showing its time and its carryOutStr status text. Both values
 * are shown exactly as the bean holds them.
 */
package com.gartazo.driver.ui.adapter

import android.view.View

import com.gartazo.driver.R
import com.gartazo.driver.base.BaseRvAdapter
import com.gartazo.driver.base.BaseViewHolder
import com.gartazo.driver.bean.EventHistoryBean

import kotlinx.android.synthetic.main.item_history_event.view.*

class HistoryEventAdapter : BaseRvAdapter<EventHistoryBean.DataBean>() {
    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.item_history_event
    }


    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: EventHistoryBean.DataBean?) {
        holder?.apply {
            itemView.tv_time.text = item!!.time
            itemView.tv_statue.text = item.carryOutStr
        }
    }

}
