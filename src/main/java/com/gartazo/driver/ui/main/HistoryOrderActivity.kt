/*
 * Lists every order of the signed-in driver. It fills in the BaseRecyclerActivity hooks with the
 * Api.queryMyAllOrder endpoint, the base parameters from getMapByAny, a MainAdapter and a vertical
 * LinearLayoutManager. getDatas parses each response string as OrderListBean, and its data list
 * becomes the rows.
 */
package com.gartazo.driver.ui.main

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gartazo.driver.base.BaseRecyclerActivity
import com.gartazo.driver.base.BaseRvAdapter
import com.gartazo.driver.bean.OrderListBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.ui.adapter.MainAdapter

/**
 * 历史订单: the driver's orders from Api.queryMyAllOrder, shown and opened like the main lists.
 */
class HistoryOrderActivity : BaseRecyclerActivity<OrderListBean.DataBean>() {
    /**
     * Lazy, so every getlayoutManager call returns the same manager.
     */
    private val manager by lazy { LinearLayoutManager(this) }

    override fun initView() {
        setTitleText("历史订单")
    }

    override fun setOnclick() {
    }

    override fun pathUrl(): String = Api.queryMyAllOrder

    override fun mapObject(): HashMap<String, Any> = getMapByAny()

    override fun getAdapter(): BaseRvAdapter<OrderListBean.DataBean> = MainAdapter()

    override fun getlayoutManager(): RecyclerView.LayoutManager = manager

    override fun getDatas(t: String): List<OrderListBean.DataBean> =
            gson.fromJson(t, OrderListBean::class.java).data

    override fun setOnItemClickListener(view: View, position: Int) {
    }
}
