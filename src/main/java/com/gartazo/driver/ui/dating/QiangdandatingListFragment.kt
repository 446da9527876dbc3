package com.gartazo.driver.ui.dating

import android.view.View

import com.gartazo.driver.base.BaseRecyclerFragment
import com.gartazo.driver.bean.OrderListBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.ui.adapter.MainAdapter

/**
 * Supplies BaseRecyclerFragment with the Qiangdandating endpoint and a request map from
 * getMapByAny. The response JSON is parsed into OrderListBean.DataBean rows, which MainAdapter
 * renders. Tapping a row does nothing.
 */
class QiangdandatingListFragment : BaseRecyclerFragment<OrderListBean.DataBean>(MainAdapter()) {
    override fun initView() {}
    override fun pathUrl() = Api.qiangdandating
    override fun mapString() = null
    override fun onItemClick(view: View, position: Int) {
    }

    override fun mapObject() = getMapByAny()
    /**
     * Parses the whole response as an OrderListBean and returns only its data list as the page's
     * rows.
     */
    override fun getDatas(t: String): List<OrderListBean.DataBean> {
        val bean = gson.fromJson(t, OrderListBean::class.java)
        return bean.data
    }
}
