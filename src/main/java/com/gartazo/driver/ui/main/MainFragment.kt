/*
 * Lists orders through the base recycler fragment. It queries Api.queryOrderList with the current
 * state as a parameter and reads the list from the reply's data field.
 */
package com.gartazo.driver.ui.main

import android.view.View
import com.gartazo.driver.base.BaseRecyclerFragment
import com.gartazo.driver.bean.OrderListBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.mapByAny
import com.gartazo.driver.ui.adapter.MainAdapter

class MainFragment : BaseRecyclerFragment<OrderListBean.DataBean>(MainAdapter()) {

    /**
     * mapObject() reads this into the state parameter; it starts at 1.
     */
    var state = 1

    override protected fun pathUrl(): String = Api.queryOrderList

    override fun onItemClick(view: View, position: Int) {
    }

    override fun mapObject(): HashMap<String, Any> {
        val hashMap = mapByAny
        hashMap["state"] = state
        return hashMap
    }

    override protected fun getDatas(ss: String): List<OrderListBean.DataBean> {
        val bean = gson.fromJson(ss, OrderListBean::class.java)
        return bean.data
    }

    override protected fun mapString(): HashMap<String, String>? = null

    override fun initView() {
    }
}
