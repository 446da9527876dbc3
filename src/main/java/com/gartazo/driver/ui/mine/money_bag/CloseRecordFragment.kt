/*
 * Sets up the settlement-record list for CloseRecordActivity: it queries Api.queryWithdrawal with
 * the common parameters plus type 1, parses the reply into CloseRecordBean entries and shows them
 * with CloseRecordAdapter.
 */
package com.gartazo.driver.ui.mine.money_bag

import android.view.View
import com.gartazo.driver.base.BaseRecyclerFragment
import com.gartazo.driver.bean.CloseRecordBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.ui.adapter.CloseRecordAdapter

class CloseRecordFragment : BaseRecyclerFragment<CloseRecordBean.DataBean>(CloseRecordAdapter()) {
    override fun onItemClick(view: View, position: Int) {
    }

    override fun pathUrl(): String? {
        return Api.queryWithdrawal
    }

    override fun mapString(): HashMap<String, String>? {
        return null
    }

    override fun mapObject(): HashMap<String, Any> {
        val map = getMapByAny()
        // The type value is added on top of getMapByAny's map, so every request from this list
        // carries type 1.
        map["type"] = 1
        return map
    }

    override fun getDatas(t: String): MutableList<CloseRecordBean.DataBean> {
        val fromJson = gson.fromJson(t, CloseRecordBean::class.java)
        return fromJson.data
    }
    override fun initView() {
    }
}
