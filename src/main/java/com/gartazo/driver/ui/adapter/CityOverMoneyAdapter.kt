/*
 * Binds each row to one entry's nickName and its payMoney, formatted by doubleTwo and followed by
 * the 元 sign. The item must not be null, because the !! throws on null.
 */
package com.gartazo.driver.ui.adapter

import android.view.View

import cn.sinata.xldutils.utils.doubleTwo

import com.gartazo.driver.R
import com.gartazo.driver.base.BaseRvAdapter
import com.gartazo.driver.base.BaseViewHolder
import com.gartazo.driver.bean.OrderCityBean

import kotlinx.android.synthetic.main.item_over_city_money.view.*

class CityOverMoneyAdapter : BaseRvAdapter<OrderCityBean.CityDataBean>() {
    override fun getLayoutResId(viewType: Int) = R.layout.item_over_city_money
    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: OrderCityBean.CityDataBean?) {
        holder?.apply {
            itemView.tv_name.text = item!!.nickName
            itemView.tv_money_num.text = "${doubleTwo(item.payMoney)}元"
        }
    }

}
