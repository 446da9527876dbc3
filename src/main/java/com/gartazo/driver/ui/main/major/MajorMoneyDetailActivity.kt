/*
 * Shows the fee breakdown for one order. The order id and type come from the launching intent and
 * are posted to the money-info endpoint. The reply is parsed into MajorMoneyBean, and showUi fills
 * a fixed set of labels from it. Fee rows whose value is exactly zero are hidden. The carpool rows
 * are shown only for one travel mode.
 */
package com.gartazo.driver.ui.main.major

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import cn.sinata.xldutils.utils.visible

import com.gartazo.driver.R
import com.gartazo.driver.base.MyBaseActivity
import com.gartazo.driver.bean.MajorMoneyBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny

/**
 * 费用明细
 */

class MajorMoneyDetailActivity : MyBaseActivity() {
    override fun setContentView() {
        // This layout must contain every view id that showUi looks up by findViewById.
        setContentView(R.layout.activity_major_money_detail)
    }

    /**
     * Read lazily on first access; getStringExtra yields null when the extra is absent.
     */
    val orderType by lazy { intent.getStringExtra("orderType") }
    val orderId by lazy { intent.getStringExtra("orderId") }
    val isPin by lazy { intent.getBooleanExtra("isPin", false) }
    override fun initView() {
        setTitleText("费用明细")
        callorderMoney()
    }

    /**
     * 查询专车费用
     */
    private fun callorderMoney() {
        val map = getMapByAny()
        map["orderId"] = orderId
        map["orderType"] = orderType
        // The callback receives the raw response string and parses it with gson before drawing.
        callNet(this, false, Api.queryMoneyInfo, map) {
            val data = gson.fromJson(it, MajorMoneyBean::class.java)
            showUi(data)
        }
    }

    private fun showUi(data: MajorMoneyBean?) {
        // With no parsed result, the views keep their layout defaults.
        data ?: return
        // The carpool discount and offer views are only made visible here and never hidden, so for
        // other modes they keep their layout visibility.
        if (data.data.travelMode == "2") {
            findViewById<TextView>(R.id.tv_pin_discount).visible()
            // For example, carpoolDiscounts 10 shows "已优惠10%".
            findViewById<TextView>(R.id.tv_pin_discount).text = "已优惠${data.data.carpoolDiscounts}%"
            findViewById<RelativeLayout>(R.id.rl_pin_money).visible()
            findViewById<TextView>(R.id.et_pin_money).text = "￥${data.data.carpoolOffer}"
        }
        findViewById<TextView>(R.id.tv_start_money).text = "${data.data.startMoney}元"

        // wait is a Double, so 5 minutes prints as "等待费（5.0）分钟".
        findViewById<TextView>(R.id.tv_wait_name).text = "等待费（${data.data.wait}）分钟"
        findViewById<TextView>(R.id.tv_wait_money).text = "${data.data.waitMoney}元"

        findViewById<TextView>(R.id.tv_mileage_name).text = "里程费（${data.data.mileage}）公里"
        findViewById<TextView>(R.id.tv_mileage_money).text = "${data.data.mileageMoney}元"

        findViewById<TextView>(R.id.tv_time_name).text = "时长费（${data.data.duration}）分钟"
        findViewById<TextView>(R.id.tv_time_money).text = "${data.data.durationMoney}元"

        findViewById<TextView>(R.id.tv_long_distance_name).text =
                "远途费（${data.data.longDistance}）公里"
        findViewById<TextView>(R.id.tv_long_distance_money).text = "${data.data.longDistanceMoney}元"

        findViewById<TextView>(R.id.tv_long_go_money).text = "${data.data.roadTollMoney}元"

        findViewById<TextView>(R.id.et_stop_car_money).text = "${data.data.parkMoney}元"

        findViewById<TextView>(R.id.tv_all_money).text = "￥${data.data.orderMoney}"

        // Each row is hidden only on an exact 0.0 match. The wait row goes by the wait minutes,
        // while the others go by their money amount.
        findViewById<RelativeLayout>(R.id.rl_start_num).visibility =
                if (data.data.startMoney == 0.0) View.GONE else View.VISIBLE
        findViewById<RelativeLayout>(R.id.rl_wait_name).visibility =
                if (data.data.wait == 0.0) View.GONE else View.VISIBLE
        findViewById<RelativeLayout>(R.id.rl_mileage_money).visibility =
                if (data.data.mileageMoney == 0.0) View.GONE else View.VISIBLE
        findViewById<RelativeLayout>(R.id.rl_time_money).visibility =
                if (data.data.durationMoney == 0.0) View.GONE else View.VISIBLE
        findViewById<RelativeLayout>(R.id.rl_long_distance_money).visibility =
                if (data.data.longDistanceMoney == 0.0) View.GONE else View.VISIBLE
        findViewById<RelativeLayout>(R.id.rl_long_go_money).visibility =
                if (data.data.roadTollMoney == 0.0) View.GONE else View.VISIBLE
        findViewById<RelativeLayout>(R.id.rl_stop_car_money).visibility =
                if (data.data.parkMoney == 0.0) View.GONE else View.VISIBLE
    }

    /**
     * No click handlers are registered for this screen.
     */
    override fun setOnclick() {

    }

}
