/*
 * Shows a compact bank card row with only the bank name and card number, for use in a pop-up list.
 */
package com.gartazo.driver.ui.adapter

import android.view.View

import com.gartazo.driver.R
import com.gartazo.driver.base.BaseRvAdapter
import com.gartazo.driver.base.BaseViewHolder
import com.gartazo.driver.bean.CardListBean
import kotlinx.android.synthetic.main.item_card_list_pop.view.*

class CardListPopAdapter : BaseRvAdapter<CardListBean.DataBean>() {
    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: CardListBean.DataBean?) {
        holder?.itemView?.apply {
            // Throws on a null item, as in CardListAdapter.
            tv_card_name.text = item!!.bank
            tv_card_num.text = item.code
        }
    }

    override fun getLayoutResId(viewType: Int) = R.layout.item_card_list_pop
}
