/*
 * Supplies the base recycler screen with what it needs to load the card list: the query path, an
 * empty parameter map, the adapter, the layout manager, and how to pull the list out of the reply
 * text. Row taps do nothing here.
 */
package com.gartazo.driver.ui.card

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.sinata.xldutils.utils.clickDelay
import com.gartazo.driver.base.BaseRecyclerActivity
import com.gartazo.driver.bean.CardListBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.ui.adapter.CardListAdapter
import org.jetbrains.anko.startActivity

/**
 * 银行卡: the driver's bank cards; rows delete or edit (via the password check), the header adds one.
 */
class CardListActivity : BaseRecyclerActivity<CardListBean.DataBean>() {
    private val manager by lazy { LinearLayoutManager(this) }

    override fun pathUrl(): String = Api.queryBankCard

    override fun mapObject(): HashMap<String, Any> = getMapByAny()

    override fun getAdapter() = CardListAdapter()

    override fun setOnItemClickListener(view: View, position: Int) {
    }

    /**
     * The whole reply is parsed as CardListBean, and only its data list is returned.
     */
    override fun getDatas(t: String): List<CardListBean.DataBean> = gson.fromJson(t, CardListBean::class.java).data

    override fun getlayoutManager() = manager

    override fun initView() {
        setTitleText("银行卡")
        setRightText("添加")
    }

    override fun setOnclick() {
        tv_Right.clickDelay { startActivity<VerifyCardPwdActivity>() }
    }

    /** Back from adding or editing a card: reload the list. */
    override fun onRestart() {
        // onRestart does not run on the first start, only when the screen comes back from being
        // stopped.
        super.onRestart()
        callRefresh()
    }
}
