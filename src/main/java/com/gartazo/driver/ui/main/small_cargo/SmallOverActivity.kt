/*
 * Shows the final summary of an ended small-cargo order, loaded once from queryOrderInfo with the
 * ids from the intent extras. The application's current-order marks are cleared as soon as the
 * layout is set, before the order is fetched. Leaving with back posts events 11022 and 11023 after
 * the activity has begun to finish.
 */
package com.gartazo.driver.ui.main.small_cargo

import cn.sinata.xldutils.utils.doubleTwo

import com.gartazo.driver.R
import com.gartazo.driver.base.BaseEvent
import com.gartazo.driver.base.MyApplication
import com.gartazo.driver.base.MyBaseActivity
import com.gartazo.driver.bean.OrderBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny

import kotlinx.android.synthetic.main.activity_small_over.*

import org.greenrobot.eventbus.EventBus

/**
 * A small-cargo order that has ended: delivered (state 6) or cancelled (state 10).
 */
class SmallOverActivity : MyBaseActivity() {

    /**
     * Required extras; the !! throws on first read if either is missing.
     */
    val orderType by lazy { intent.getStringExtra("orderType")!! }
    val orderId by lazy { intent.getStringExtra("orderId")!! }

    override fun setContentView() {
        setContentView(R.layout.activity_small_over)
        MyApplication.currentOrderId = ""
        MyApplication.currentOrderType = ""
    }

    override fun initView() {
        val map = getMapByAny()
        map["orderId"] = orderId
        map["orderType"] = orderType
        callNet(Api.queryOrderInfo, map) {
            showUi(gson.fromJson(it, OrderBean::class.java))
        }
    }

    private fun showUi(bean: OrderBean) {
        val data = bean.data
        tv_name.text = data.nickName + "-" + data.phone
        tv_cargo_num.text = (if (data.cargoType == "1") "普通小件X" else "贵重物品X") + data.peopleNumber
        tv_time.text = data.travelTime
        tv_start_address.text = data.startAddress
        tv_end_address.text = data.endAddress
        // Only state 10 counts as cancelled; every other state, not just 6, gets the delivered
        // layout with the order total, the tip and the price difference.
        if (data.orderState == 10) {
            setTitleText("已取消")
            tv_money.text = "取消原因：" + data.cancelReason
            tv_other_money.text = "取消费用：￥" + doubleTwo(data.cancelPayMoney)
        } else {
            setTitleText("已送达")
            tv_money.text = "￥" + doubleTwo(data.orderMoney)
            tv_other_money.text = "其中加急费：￥" + doubleTwo(data.tipMoney) + "，差价：￥" + doubleTwo(data.differenceMoney)
        }
    }

    override fun setOnclick() {
    }

    override fun onBackPressed() {
        super.onBackPressed()
        EventBus.getDefault().post(BaseEvent(11022))
        EventBus.getDefault().post(BaseEvent(11023))
    }
}
