/*
 * Supplies BaseRecyclerFragment with the Api.queryMyXingchengList endpoint, the request parameters
 * and the parsing of each response into rows for XingchengListAdapter. It also reloads the list
 * when an event with code 10032 arrives.
 */
package com.gartazo.driver.ui.xingcheng

import android.view.View

import com.gartazo.driver.base.BaseEvent
import com.gartazo.driver.base.BaseRecyclerFragment
import com.gartazo.driver.bean.XingchengListBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.ui.adapter.XingchengListAdapter

class XingchengListFragment : BaseRecyclerFragment<XingchengListBean.DataBean>(XingchengListAdapter()) {

    override fun pathUrl() = Api.queryMyXingchengList

    override fun mapObject(): HashMap<String, Any> {
        return getMapByAny()
    }

    override fun mapString(): HashMap<String, String>? {
        return null
    }

    /**
     * Each response string is parsed as XingchengListBean, and its data list becomes the rows
     * handed back to the base class.
     */
    override fun getDatas(t: String): List<XingchengListBean.DataBean> {
        return gson.fromJson(t,XingchengListBean::class.java).data
    }

    override fun onEventMainThread(event: BaseEvent?) {
        super.onEventMainThread(event)
        // The event is passed to the base class first. A null event then throws at event!!.
        when (event!!.code) {
            // reload the list when this event code arrives
            10032 -> {
                refresh()
            }
        }
    }

    override fun onItemClick(view: View, position: Int) {

    }

    override fun initView() {

    }
}
