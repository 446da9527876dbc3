/*
 * Parses the bank-card list reply and appends the cards to the popup adapter. It then wires item
 * clicks so that a chosen card is stored in the activity's bankBean and its bank shown in
 * tv_select_card before the popup closes.
 */
package com.gartazo.driver.ui.mine.money_bag

import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.gartazo.driver.R
import com.gartazo.driver.base.BaseRvAdapter
import com.gartazo.driver.bean.CardListBean
import com.gartazo.driver.ui.adapter.CardListPopAdapter
import com.gartazo.driver.utils.EasePopup.EasyPopup

class BankCardListCallback(private val host: ShowCardSelectAction, private val adapter: CardListPopAdapter, private val pop: EasyPopup) : ((String) -> Unit) {
    override fun invoke(json: String) {
        val cardListBean = host.activity.gson.fromJson<CardListBean>(json, CardListBean::class.java)
        // Cards are added after any existing rows rather than replacing them, and the adapter is
        // then told that the whole set changed.
        adapter.data.run {
            addAll(cardListBean.data)
            adapter.notifyDataSetChanged()
        }
        // An empty list closes the popup and tells the user to bind a card first.
        if (adapter.data == null || adapter.data.isEmpty()) {
            pop.dismiss()
            Toast.makeText(host.activity, "暂未绑定银行卡，请前往绑定银行卡", Toast.LENGTH_SHORT).show()
        }
        adapter.setOnItemClickListener(object : BaseRvAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                host.activity.bankBean = adapter.data[position]
                host.activity.findViewById<TextView>(R.id.tv_select_card).text = adapter.data[position].bank
                pop.dismiss()
            }
        })
    }
}
