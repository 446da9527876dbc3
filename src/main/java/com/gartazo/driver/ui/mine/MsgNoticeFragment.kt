/*
 * Lists notices fetched from Api.queryNotices with type 1; MsgSysFragment uses the same endpoint
 * with type 2. The overrides supply the path, the type parameter and the parsing of response text
 * into MsgSysBean rows.
 */
package com.gartazo.driver.ui.mine

import android.view.View
import com.gartazo.driver.base.BaseRecyclerFragment
import com.gartazo.driver.base.BaseWebActivity
import com.gartazo.driver.bean.MsgSysBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.ui.adapter.MsgNoticeAdapter

/**
 * @see Api.queryNotices
 * @see MsgSysBean
 */
class MsgNoticeFragment : BaseRecyclerFragment<MsgSysBean.DataBean>(MsgNoticeAdapter()) {
    override fun pathUrl(): String =  Api.queryNotices

    override fun mapObject(): HashMap<String, Any> {
        val map = getMapByAny()
        map["type"] = 1
        return  map
    }
    override fun getDatas(t: String): MutableList<MsgSysBean.DataBean> {
        val msgSysBean = gson.fromJson(t, MsgSysBean::class.java)
        return  msgSysBean.data
    }

    override fun onItemClick(view: View, position: Int) {

        // Opens the tapped row in a web page built from its content and title; position indexes
        // adapter.data directly.
        BaseWebActivity.to(context, adapter.data[position].content,adapter.data[position].title)
    }

    fun clearAllData(){
        // Empties only the local list, and notifyDataSetChanged redraws it; the server is not
        // asked again.
        adapter.data.clear()
        adapter.notifyDataSetChanged()
    }
    override fun initView() {
    }

    override fun mapString(): HashMap<String, String>?  = null
}
