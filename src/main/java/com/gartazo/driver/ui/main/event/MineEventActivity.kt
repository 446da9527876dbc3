/*
 * Shows the driver's tasks under an income header. The header is added once in initView and
 * carries two tab labels. A tab tap recolours the labels, sets history and refreshes the list, and
 * pathUrl picks the endpoint from history. Each response is parsed as EventHistoryBean for
 * HistoryEventAdapter.
 */
package com.gartazo.driver.ui.main.event

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.textColor
import com.gartazo.driver.R
import com.gartazo.driver.base.BaseRecyclerActivity
import com.gartazo.driver.base.BaseRvAdapter
import com.gartazo.driver.bean.EventHistoryBean
import com.gartazo.driver.bean.MoneyBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.createView
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.ui.adapter.HistoryEventAdapter

/**
 * 我的任务: task income (Api.queryActivityIncome) on top, then the current tasks
 * (Api.queryMyActivity) or the finished ones (Api.queryHistoryActivity), one tab each.
 */
class MineEventActivity : BaseRecyclerActivity<EventHistoryBean.DataBean>() {
    /**
     * Starts false, so pathUrl gives Api.queryMyActivity until the history tab is tapped.
     */
    private var history = false
    /**
     * Lazy, so addTopView and the click wiring in setOnclick use the same inflated header.
     */
    private val headView by lazy { createView(R.layout.head_mine_event, this) }
    private val manager by lazy { LinearLayoutManager(this) }

    override fun initView() {
        setTitleText("我的任务")
        addTopView(headView)
        // Loaded once here and not on tab changes. For example, data 12.5 shows "任务收益：12.5元".
        callNet(Api.queryActivityIncome, getMapByAny()) {
            headView.findViewById<TextView>(R.id.tv_income).text =
                    "任务收益：" + gson.fromJson(it, MoneyBean::class.java).data + "元"
        }
    }

    override fun setOnclick() {
        val tvNow = headView.findViewById<TextView>(R.id.tv_event_now)
        val tvHistory = headView.findViewById<TextView>(R.id.tv_event_history)
        // The tapped label is passed first and coloured main_blue. The other label is coloured
        // main_gray.
        tvNow.clickDelay { showTab(false, tvNow, tvHistory) }
        tvHistory.clickDelay { showTab(true, tvHistory, tvNow) }
    }

    private fun showTab(isHistory: Boolean, selected: TextView, other: TextView) {
        selected.textColor(this, R.color.main_blue)
        other.textColor(this, R.color.main_gray)
        // history is set before callRefresh, so a pathUrl read during that refresh already names
        // the chosen tab.
        history = isHistory
        callRefresh()
    }

    override fun pathUrl(): String = if (history) Api.queryHistoryActivity else Api.queryMyActivity

    override fun mapObject(): HashMap<String, Any> = getMapByAny()

    override fun getAdapter(): BaseRvAdapter<EventHistoryBean.DataBean> = HistoryEventAdapter()

    override fun getlayoutManager(): RecyclerView.LayoutManager = manager

    override fun getDatas(t: String): List<EventHistoryBean.DataBean> =
            gson.fromJson(t, EventHistoryBean::class.java).data

    override fun setOnItemClickListener(view: View, position: Int) {
    }
}
