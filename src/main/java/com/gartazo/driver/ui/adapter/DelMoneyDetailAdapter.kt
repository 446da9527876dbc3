/*
 * Binds each deduction to a row showing its amount after a ¥ sign and formatted by doubleTwo, its
 * day and its name.
 */
package com.gartazo.driver.ui.adapter

import android.view.View

import cn.sinata.xldutils.utils.doubleTwo

import com.gartazo.driver.R
import com.gartazo.driver.base.BaseRvAdapter
import com.gartazo.driver.base.BaseViewHolder
import com.gartazo.driver.bean.DelMoneyDetailBean

import kotlinx.android.synthetic.main.item_income_del_money.view.*

class DelMoneyDetailAdapter : BaseRvAdapter<DelMoneyDetailBean.DataBean>() {
    override fun getLayoutResId(viewType: Int) = R.layout.item_income_del_money
    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: DelMoneyDetailBean.DataBean?) {
        holder?.apply {
            // A null item throws here at the !!, before any field of the row is set.
            itemView.tv_del_money.text = "¥" + doubleTwo(item!!.amount)
            itemView.tv_time.text = item.day
            itemView.tv_type.text = item.name
        }
    }

}
