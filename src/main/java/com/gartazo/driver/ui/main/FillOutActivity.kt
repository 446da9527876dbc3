/*
 * Takes the fare as text, checks it, and sends it with the order id and type from the starting
 * intent. On success it posts event 11021, opens the finished-order screen with the same extras,
 * and closes itself.
 */
package com.gartazo.driver.ui.main

import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.getContent

import com.gartazo.driver.R
import com.gartazo.driver.base.BaseEvent
import com.gartazo.driver.base.MyBaseActivity
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny

import kotlinx.android.synthetic.main.activity_fill_out.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

/**
 * Taxi fare entry: the driver types the metered fare, which is sent with payTaxiOrder; the
 * passenger then pays it, shown on OrderOverActivity.
 */
class FillOutActivity : MyBaseActivity() {
    /**
     * Both extras are required: the values are typed non-null, so starting without them fails when
     * the field is first read.
     */
    val orderType: String by lazy { intent.getStringExtra("orderType") }

    val orderId: String by lazy { intent.getStringExtra("orderId") }

    override fun setContentView() {
        setContentView(R.layout.activity_fill_out)
    }

    override fun initView() {
        setTitleText("填写费用")
    }

    override fun setOnclick() {
        tv_sure.clickDelay {
            val msg = et_money.getContent()
            val money = msg.toDoubleOrNull()
            // The checks run in order, so empty text reports the empty case rather than the parse
            // error.
            when {
                msg.isEmpty() -> showToast("请填写订单金额")
                money == null -> showToast("金额输入错误")
                money == 0.0 -> showToast("订单金额不能为0")
                else -> payTaxiOrder(money)
            }
        }
    }

    private fun payTaxiOrder(money: Double) {
        val map = getMapByAny()
        map["orderId"] = orderId
        map["orderType"] = orderType
        map["money"] = money
        callNet(Api.payTaxiOrder, map) {
            EventBus.getDefault().post(BaseEvent(11021))
            startActivity<OrderOverActivity>("orderId" to orderId, "orderType" to orderType)
            finish()
        }
    }
}
