/*
 * Gives BaseRecyclerFragment the endpoint, parameters and parser for the income-detail list inside
 * AllIncomeDetailActivity, and leaves the request and the display to the base class and
 * AllIncomeDetailAdapter.
 */
package com.gartazo.driver.ui.mine.money_bag

import android.view.View
import com.gartazo.driver.base.BaseRecyclerFragment
import com.gartazo.driver.bean.AllIncomeDetailBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.ui.adapter.AllIncomeDetailAdapter

class AllIncomeDetailFragment : BaseRecyclerFragment<AllIncomeDetailBean.DataBean>(AllIncomeDetailAdapter()) {

    override fun pathUrl(): String? {
        return Api.queryTotalRevenue
    }

    override fun mapString(): HashMap<String, String>? {
        // Returns null; mapObject below supplies the getMapByAny map instead.
        return null
    }

    override fun mapObject(): HashMap<String, Any> {
        return getMapByAny()
    }

    override fun getDatas(t: String): MutableList<AllIncomeDetailBean.DataBean> {
        // Only the data list of the parsed AllIncomeDetailBean goes back to the list.
        return gson.fromJson(t,AllIncomeDetailBean::class.java).data
    }

    override fun onItemClick(view: View, position: Int) {

    }

    override fun initView() {

    }
}
