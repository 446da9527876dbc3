/*
 * Shows the fare breakdown for the order named in the launching intent and lets the driver confirm
 * it, optionally adding crossing and parking fees. initView requests Api.queryMoneyInfo, and
 * showUi fills the text views from the parsed MajorMoneyBean. Tapping tv_sure posts
 * Api.confirmFees. In the callback, a pin order returns RESULT_OK to its caller, while any other
 * order posts an event and opens OrderOverActivity; either way the screen then closes.
 */
package com.gartazo.driver.ui.main.major

import android.app.Activity

import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.getContent
import cn.sinata.xldutils.utils.visible

import com.gartazo.driver.R
import com.gartazo.driver.base.BaseEvent
import com.gartazo.driver.base.MyBaseActivity
import com.gartazo.driver.bean.MajorMoneyBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.ui.main.OrderOverActivity

import kotlinx.android.synthetic.main.activity_sure_money.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class MajorSureMoneyActivity : MyBaseActivity() {
    override fun setContentView() {
        setContentView(R.layout.activity_sure_money)
    }

    override fun initView() {
        setTitleText("确认费用")
        callorderMoney()
    }


    /**
     * Read from the intent the first time a request builds its map, and sent with both the query
     * and the confirmation.
     */
    val orderType: String by lazy { intent.getStringExtra("orderType") }

    val orderId: String by lazy { intent.getStringExtra("orderId") }

    //是否是拼单
    val isPin: Boolean by lazy { intent.getBooleanExtra("isPin", false) }

    private fun callorderMoney() {
        val map = getMapByAny()
        map["orderId"] = orderId
        map["orderType"] = orderType
        callNet(false, Api.queryMoneyInfo, map) {
            val bean = gson.fromJson(it, MajorMoneyBean::class.java)
            showUi(bean)
        }
    }

    private fun showUi(bean: MajorMoneyBean?) {
        // A null bean leaves every view with its layout defaults.
        bean?.run {
            // The discount line appears only when isPin is set and travelMode is "2"; otherwise
            // tv_pin_discount keeps its layout visibility.
            if (isPin && data.travelMode == "2") {
                tv_pin_discount.text = "已优惠${data.carpoolDiscounts}%，${data.carpoolOffer}元"
                tv_pin_discount.visible()
            }
            tv_start_money.text = "${data.startMoney}元"
            //等待费
            tv_wait_name.text = "等待费（${data.wait}）分钟"
            tv_wait_money.text = "${data.waitMoney}元"
            //里程费
            tv_mileage_name.text = "里程费（${data.mileage}）公里"
            tv_mileage_money.text = "${data.mileageMoney}元"
            //时长费
            tv_time_name.text = "时长费（${data.duration}）分钟"
            tv_time_money.text = "${data.durationMoney}元"
            //远途费
            tv_long_distance_name.text = "远途费（${data.longDistance}）公里"
            tv_long_distance_money.text = "${data.longDistanceMoney}元"
            //总价
            tv_all_money.text = "￥${data.orderMoney}"
        }
    }

    override fun setOnclick() {
        tv_sure.clickDelay {
            sureMoneyCall()
        }
    }

    private fun sureMoneyCall() {
        val map = getMapByAny()
        map["orderId"] = orderId
        map["orderType"] = orderType
        // Every confirmation sends type 1.
        map["type"] = 1
        // An extra fee is added only when its field has text, so an empty field leaves the key out
        // of the map entirely.
        if (et_long_go_money.getContent().isNotEmpty()) {
            map["crossingFee"] = et_long_go_money.getContent()
        }
        if (et_stop_car_money.getContent().isNotEmpty()) {
            map["parkingFee"] = et_stop_car_money.getContent()
        }
        callNet(false, Api.confirmFees, map) {
            if (isPin) {
                setResult(Activity.RESULT_OK)
            } else {
                // Subscribers receive BaseEvent(11021) before the order-finished screen opens with
                // the same orderId and orderType.
                EventBus.getDefault().post(BaseEvent(11021))
                startActivity<OrderOverActivity>("orderId" to orderId, "orderType" to orderType)
            }
            // Runs after either branch, inside the confirmFees callback.
            finish()
        }
    }
}
