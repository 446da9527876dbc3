/*
 * Binds system-message rows, filling the title and content text views from a non-null item. The
 * content is set as given, with no HTML parsing, unlike the notice list that opens HTML on a tap.
 */
package com.gartazo.driver.ui.adapter

import android.view.View
import android.widget.TextView
import com.gartazo.driver.R
import com.gartazo.driver.base.BaseRvAdapter
import com.gartazo.driver.base.BaseViewHolder
import com.gartazo.driver.bean.MsgSysBean

/** System messages: title and plain-text content. */
class MsgSysAdapter : BaseRvAdapter<MsgSysBean.DataBean>() {
    override fun getLayoutResId(viewType: Int): Int = R.layout.item_msg_sys

    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: MsgSysBean.DataBean?) {
        holder?.let {
            it.itemView.findViewById<TextView>(R.id.tv_title).text = item!!.title
            it.itemView.findViewById<TextView>(R.id.tv_content).text = item.content
        }
    }
}
