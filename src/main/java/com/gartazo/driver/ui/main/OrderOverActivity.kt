/*
 * Shows a driver one finished, payable or cancelled order. It fetches the order by the id and type
 * from the intent, parses it into OrderBean and renders it with showUi, which picks a layout from
 * the order state. For states 5 to 7 it registers a MyApplication listener. When that listener
 * reports status 8, it sets the stored bean's state to 8 and renders again on the main thread, so
 * the screen moves from pending to paid. The pending layout lets the driver complete the order and
 * reload it.
 */
package com.gartazo.driver.ui.main

import android.os.Handler
import android.os.Looper

import cn.sinata.xldutils.utils.callPhone
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.doubleOne
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.visible

import com.google.gson.Gson
import com.gartazo.driver.R
import com.gartazo.driver.base.BaseEvent
import com.gartazo.driver.base.MyApplication
import com.gartazo.driver.base.MyBaseActivity
import com.gartazo.driver.bean.AllPhoneBean
import com.gartazo.driver.bean.OrderBean
import com.gartazo.driver.bean.OrderSimpleData
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.ui.main.major.MajorMoneyDetailActivity
import com.gartazo.driver.utils.MyUtils

import kotlinx.android.synthetic.main.activity_order_over.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class OrderOverActivity : MyBaseActivity() {


    /**
     * Work posted on this handler is cleared in onDestroy; checkOrderStatue reschedules itself
     * through it only when it is non-null.
     */
    var handler: Handler? = null
        private set
    /**
     * Assigned only in the queryOrderInfo callback; the status listener and poll write into it,
     * and the listener is registered from showUi after it is set.
     */
    lateinit var orderBean: OrderBean
    val orderType by lazy {
        intent.getStringExtra("orderType")
    }
    val orderId by lazy {
        intent.getStringExtra("orderId")
    }


    override fun setContentView() {
        setContentView(R.layout.activity_order_over)
        // Cancel and payment sections start hidden; showUi reveals the one matching the order
        // state. The application's current order fields are cleared here.
        ll_order_cancel.gone()
        MyApplication.run {
            currentOrderType = ""
            currentOrderId = ""

        }


        ll_pay_result.gone()
        tv_show_pay_over.gone()
    }

    override fun initView() {


        val map = getMapByAny()
        map["orderId"] = orderId
        map["orderType"] = orderType
        // Each call replaces orderBean and renders again, which is how tv_sure's completion
        // refreshes the screen.
        callNet(Api.queryOrderInfo, map) {
            orderBean = gson.fromJson(it, OrderBean::class.java)
            showUi(orderBean)
        }

    }

    private fun showUi(orderBean: OrderBean?) {
        orderBean?.run {

            tv_name.text = data.nickName
            tv_car_num.text = "${data.historyNum}次乘车"
            iv_phone.visible()
            iv_phone.clickDelay {
                MyUtils.getInstans().CallPhone(this@OrderOverActivity, data.phone.toString())
            }
            tv_time.text = data.travelTime
            tv_start_address.text = data.startAddress
            tv_end_address.text = data.endAddress
            tv_red_money.text = "${data.tipMoney}元红包"
            // Type 1 orders hide the tip line; showPayResultText also branches on this type.
            if (orderType == "1")
                tv_red_money.gone()
            // States not listed here, such as 4, leave only the common fields filled.
            when (data.orderState) {

                5 -> {
                    addSocketLisener()
                }
                6, 7 -> {

                    addSocketLisener()
                    showPayResultText(orderBean, data.orderState)
                }
                8, 9 -> {
                    showPayResultText(orderBean, data.orderState)
                    // Abnormal orders additionally show the error section.
                    if (orderBean.data.abnormalOrder == 1) {
                        ll_error.visible()
                    }
                }

                10, 11 -> {
                    ll_order_cancel.visible()
                    setTitleText("已取消")
                    iv_phone.gone()
                    tv_cancel_to.text = data.cancelUser
                    tv_cancel_money.text = "${data.cancelPayMoney.doubleOne()}元"
                    tv_cancel_result.text = data.cancelReason
                    tv_cancel_s.text = data.cancelRemark
                    // A null or empty remark is shown as a fixed placeholder instead of blank.
                    if (data.cancelRemark.isNullOrEmpty()) {
                        tv_cancel_s.text = "无"
                    }
                }

            }
        }


    }

    private fun addSocketLisener() {
        MyApplication.addOrderView(object : MyApplication.OrderStatueView {
            override fun orderInfo(data: OrderSimpleData) {

                // Only status 8 acts. Posting to the main looper keeps the view updates on the UI
                // thread.
                if (data != null) {
                    if (data.status == 8) {
                        android.os.Handler(Looper.getMainLooper()).post {
                            orderBean.data.orderState=8
                            showUi(orderBean)
                        }
                    }

                }

            }
        })
    }

    fun checkOrderStatue() {
        val map = getMapByAny()
        map["orderId"] = orderId
        map["orderType"] = orderType
        // Polls the order status; a result of 8 marks the bean paid and redraws, as the listener
        // does.
        callNet(Api.orderStateSocket, cancelTitle = false, params = map) {
            val fromJson = Gson().fromJson(it, OrderSimpleData::class.java)
            if (fromJson != null) {

                if (fromJson.status == 8) {
                    orderBean.data.orderState = 8
                    showUi(orderBean)
                }
            }
        }
        // Re-posts itself every 3000 ms while handler is set, until onDestroy clears its queue.
        handler?.postDelayed({
            checkOrderStatue()
        }, 3000)
    }

    override fun onDestroy() {
        super.onDestroy()
        handler?.removeCallbacksAndMessages(null)
    }

    fun showPayResultText(it: OrderBean, statue: Int) {
        ll_pay_result.visible()

        // Any state outside 6..7 counts as paid: for 8, 6 > 8 is false but 7 < 8 is true, so the
        // paid branch runs; for 6 both tests fail, giving the pending branch.
        if (6 > statue || 7 < statue) {
            //已支付
            tv_pay_result_title.text = "乘客已支付"
            setTitleText("已完成")
        } else {
            //待支付
            tv_pay_result_title.text = "待乘客支付"
            setTitleText("待支付")
            // Completion always sends orderType 1, whatever this screen's type, then initView
            // reloads the order to show its new state.
            tv_sure.setOnClickListener {
                val map = getMapByAny()
                map["orderType"] = 1
                map["orderId"] = orderId
                callNet(Api.completeOrder, map) {
                    initView()
                }
            }
        }
        tv_pay_result_money.text = "￥${it.data.orderMoney}"

        // Type 2 shows the tip amount under the total; type 1 turns the line into a link to the
        // charge details for this order.
        when (orderType) {
            "2" -> {
                tv_pay_result_small_money.text = "其中含红包费用：¥${it.data.tipMoney}"

            }
            "1" -> {
                tv_pay_result_small_money.text = "查看收费明细"

                tv_pay_result_small_money.clickDelay {
                    startActivity<MajorMoneyDetailActivity>(
                            "orderId" to orderId,
                            "orderType" to orderType

                    )

                }
            }
        }


    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Both events are posted after the default back handling has run.
        EventBus.getDefault().post(BaseEvent(11022))
        EventBus.getDefault().post(BaseEvent(11021))
    }

    override fun setOnclick() {
        tv_service.clickDelay {

            // Fetches the phone list on every tap and dials the platform number from it.
            callNet(Api.queryPhoneAll, getMapByAny()) {
                val fromJson = gson.fromJson(it, AllPhoneBean::class.java)
                callPhone(this, fromJson.data.getPlatform())

            }

        }
    }


}
