/*
 * Lets the driver pick one business type before clocking in. The list comes from
 * Api.queryMyBusiness through the BaseRecyclerActivity hooks. The bottom confirm button reads the
 * pick from modeAdapter and posts it to Api.work. The WorkBean reply then leads either to a prompt
 * to complete the vehicle, or to a finished clock-in that posts BaseEvent(10003) and closes the
 * screen.
 */
package com.gartazo.driver.ui.main

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.sinata.xldutils.utils.clickDelay
import com.gartazo.driver.R
import com.gartazo.driver.base.BaseEvent
import com.gartazo.driver.base.BaseRecyclerActivity
import com.gartazo.driver.base.BaseRvAdapter
import com.gartazo.driver.bean.SelectServerModeBean
import com.gartazo.driver.bean.WorkBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.createView
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.ui.DialogUtil
import com.gartazo.driver.ui.adapter.SelectServerModeAdapter
import com.gartazo.driver.ui.mine.ChangeCarActivity
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * Opened by WorkRequest when the driver has several business types (Api.queryMyBusiness): the
 * chosen one goes to Api.work as "type", with the same outcome as a single-type clock-in.
 */
class SelectServerModeActivity : BaseRecyclerActivity<SelectServerModeBean.DataBean>() {
    /**
     * One instance serves both getAdapter and the confirm button, so getSelectId reads the same
     * rows the user tapped.
     */
    private val modeAdapter by lazy { SelectServerModeAdapter() }
    private val manager by lazy { LinearLayoutManager(this) }

    override fun initView() {
        setTitleText("选择接单业务")
        val view = createView(R.layout.view_btn_sure, this)
        addMainBottomViewSimple(view)
        view.findViewById<TextView>(R.id.tv_sure_view).clickDelay {
            val type = modeAdapter.getSelectId()
            // An empty id means no row is chosen, and nothing is sent.
            if (type.isEmpty()) {
                toast("请选择接单业务类型")
                return@clickDelay
            }
            callNet(Api.work, getMapByAny().apply { put("type", type) }) {
                val bean = gson.fromJson(it, WorkBean::class.java)
                // jumpCode "200000" keeps the screen open and shows the incomplete-vehicle dialog.
                // Its confirm opens ChangeCarActivity, and EmptyAction handles the other button.
                if (bean.data.jumpCode == "200000") {
                    DialogUtil.getDelAndSureDialog(this, "您还没有完善车辆信息，请前往完善", EmptyAction) {
                        startActivity<ChangeCarActivity>()
                    }
                } else {
                    toast("上班成功")
                    // Code 10003 is posted on the default EventBus before finish, so its
                    // subscribers hear of the clock-in.
                    EventBus.getDefault().post(BaseEvent(10003))
                    finish()
                }
            }
        }
    }

    override fun setOnclick() {
    }

    override fun pathUrl(): String = Api.queryMyBusiness

    override fun mapObject(): HashMap<String, Any> = getMapByAny()

    override fun getAdapter(): BaseRvAdapter<SelectServerModeBean.DataBean> = modeAdapter

    override fun getlayoutManager(): RecyclerView.LayoutManager = manager

    override fun getDatas(t: String): List<SelectServerModeBean.DataBean> =
            gson.fromJson(t, SelectServerModeBean::class.java).data

    override fun setOnItemClickListener(view: View, position: Int) {
    }
}
