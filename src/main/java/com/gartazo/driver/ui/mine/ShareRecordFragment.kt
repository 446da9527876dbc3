/*
 * Gives BaseRecyclerFragment the invite-list endpoint, the request parameters and a parser, while
 * ShareRecordAdapter draws the rows. mapObject adds the current type to the base map from
 * getMapByAny, so whatever value the host activity set last is sent with the next load.
 */
package com.gartazo.driver.ui.mine

import android.view.View

import com.gartazo.driver.base.BaseRecyclerFragment
import com.gartazo.driver.bean.ShareRecordBean
import com.gartazo.driver.bean.ShareRecordBeanData
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.ui.adapter.ShareRecordAdapter

/**
 * 邀请记录
 * */
class ShareRecordFragment: BaseRecyclerFragment<ShareRecordBeanData>(ShareRecordAdapter()) {
    /**
     * Starts at 1, which matches the first tab shown as selected; the activity writes 1 or 2 here
     * before each refresh.
     */
    var type = 1
    override fun pathUrl(): String {
        return Api.getInviteList
    }

    override fun mapString(): HashMap<String, String>? {
        return null
    }

    override fun mapObject(): HashMap<String, Any> {
        return getMapByAny().apply {
            put("type",type)
        }
    }

    /**
     * Only the data list of the parsed ShareRecordBean reaches the adapter.
     */
    override fun getDatas(t: String): List<ShareRecordBeanData> =
        gson.fromJson(t,ShareRecordBean::class.java).data!!

    override fun initView() {
    }

    override fun onItemClick(view: View, position: Int) {
    }
}
