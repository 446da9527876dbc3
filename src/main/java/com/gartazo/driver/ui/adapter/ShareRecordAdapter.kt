/*
 * Lists invitation records: each row shows the record's insert time and a sentence that reveals
 * only the last four digits of the invited phone number.
 */
package com.gartazo.driver.ui.adapter

import android.view.View
import android.widget.TextView
import com.gartazo.driver.R
import com.gartazo.driver.base.BaseRvAdapter
import com.gartazo.driver.base.BaseViewHolder
import com.gartazo.driver.bean.ShareRecordBeanData

class ShareRecordAdapter : BaseRvAdapter<ShareRecordBeanData>() {
    override fun getLayoutResId(viewType: Int): Int = R.layout.item_share_record

    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: ShareRecordBeanData?) {
        holder?.let {
            it.itemView.findViewById<TextView>(R.id.tv_title_time).text = item!!.insertTime
            // The start index is length minus 4, so phone must have at least four characters or
            // substring throws.
            it.itemView.findViewById<TextView>(R.id.tv_content).text = "成功邀请手机尾号为${item.phone.substring(item.phone.length - 4)}用户"
        }
    }

    override fun getDataItemCount(): Int = super.getDataItemCount()
}
