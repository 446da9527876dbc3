/*
 * Sets up the deduction list: requests Api.queryPenalties with only the common getMapByAny
 * parameters, keeps the data list from the parsed DelMoneyDetailBean and leaves display to
 * DelMoneyDetailAdapter. Tapping a row does nothing.
 */
package com.gartazo.driver.ui.mine.money_bag

import android.view.View
import com.gartazo.driver.base.BaseRecyclerFragment
import com.gartazo.driver.bean.DelMoneyDetailBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.ui.adapter.DelMoneyDetailAdapter

class DelMoneyDetailFragment : BaseRecyclerFragment<DelMoneyDetailBean.DataBean>(DelMoneyDetailAdapter()) {
    override fun pathUrl(): String? {
        return Api.queryPenalties
    }

    override fun mapString(): HashMap<String, String>? {
        // Null here; mapObject below supplies the request parameters.
        return null
    }

    override fun mapObject(): HashMap<String, Any> {
        return getMapByAny()
    }

    override fun getDatas(t: String): MutableList<DelMoneyDetailBean.DataBean> {
        return gson.fromJson(t,DelMoneyDetailBean::class.java).data
    }

    override fun initView() {
    }

    override fun onItemClick(view: View, position: Int) {
    }
}
