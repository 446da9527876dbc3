/*
 * Lists order-taking options from Api.querySetOrders and parses each response into
 * SelectServerModeBean rows that OrderSettingAdapter displays. Tapping a row does nothing in this
 * class.
 */
package com.gartazo.driver.ui.mine

import android.view.View
import com.gartazo.driver.base.BaseRecyclerFragment
import com.gartazo.driver.bean.SelectServerModeBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.ui.adapter.OrderSettingAdapter

/**@see Api.querySetOrders*/
class OrderSettingFragment : BaseRecyclerFragment<SelectServerModeBean.DataBean>(OrderSettingAdapter()) {
    override fun pathUrl(): String =  Api.querySetOrders

    /**
     * Sends only the base map from getMapByAny, with no extra filter field.
     */
    override fun mapObject(): HashMap<String, Any> = getMapByAny()

    override fun getDatas(t: String): MutableList<SelectServerModeBean.DataBean> {
        // The whole response text is parsed as one SelectServerModeBean, and its data list is
        // returned as the rows.
        val selectServerModeBean = gson.fromJson(t, SelectServerModeBean::class.java)
        return selectServerModeBean.data
    }

    override fun initView() {
    }

    override fun mapString(): HashMap<String, String>? = null

    override fun onItemClick(view: View, position: Int) {
    }
}
