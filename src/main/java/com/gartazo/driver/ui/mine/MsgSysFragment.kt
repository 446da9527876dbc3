/*
 * Lists system messages from Api.queryNotices with type 2 and parses each response into MsgSysBean
 * rows. Taps on rows do nothing, and clearAllData empties the shown list.
 */
package com.gartazo.driver.ui.mine

import android.view.View
import com.gartazo.driver.base.BaseRecyclerFragment
import com.gartazo.driver.bean.MsgSysBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.ui.adapter.MsgSysAdapter

class MsgSysFragment : BaseRecyclerFragment<MsgSysBean.DataBean>(MsgSysAdapter()) {
    override fun pathUrl(): String = Api.queryNotices

    override fun mapObject(): HashMap<String, Any> {
        val map = getMapByAny()
        // Type 2 separates these rows from MsgNoticeFragment's type 1 on the same endpoint.
        map["type"] = 2
        return map
    }

    override fun getDatas(t: String): MutableList<MsgSysBean.DataBean> {
        val msgSysBean = gson.fromJson(t, MsgSysBean::class.java)
        return  msgSysBean.data
    }

    override fun initView() {
    }

    override fun mapString(): HashMap<String, String>? = null

    override fun onItemClick(view: View, position: Int) {
    }

    fun clearAllData(){
        // Clears only the adapter's list; without the notify call below, the old rows would stay
        // on screen.
        adapter.data.clear()
        adapter.notifyDataSetChanged()
    }
}
