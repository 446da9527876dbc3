/*
 * Binds each balance-change record into a list row that shows the name, the time, the balance
 * before and after, and a remark.
 */
package com.gartazo.driver.ui.adapter

import android.view.View

import com.gartazo.driver.R
import com.gartazo.driver.base.BaseRvAdapter
import com.gartazo.driver.base.BaseViewHolder
import com.gartazo.driver.bean.AllIncomeDetailBean
import kotlinx.android.synthetic.main.item_all_income_detail.view.*

class AllIncomeDetailAdapter : BaseRvAdapter<AllIncomeDetailBean.DataBean>() {
    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: AllIncomeDetailBean.DataBean?) {
        holder?.itemView?.apply {
            tv_money.text = item?.username
            tv_time.text = item?.createTime
            // If the item is null, the string templates print the text "null" in place of the
            // amounts, not an empty value.
            tv_change.text = "变动前余额：¥${item?.beforeAmount}元，变动后余额：¥${item?.afterAmount}元"
            tv_content.text = "备注:${item?.content}"
        }
    }
    override fun getLayoutResId(viewType: Int)= R.layout.item_all_income_detail
}
