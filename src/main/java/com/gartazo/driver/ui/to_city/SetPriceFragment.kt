/*
 * A dialog-styled activity where the driver sets the price of an order. On create it requests the
 * order detail, along with the driver's current location, and fills the dialog's text views. The
 * confirm button validates the typed amount and sends it to the server. Once the server accepts
 * the price, two events are posted on the default EventBus and the activity closes.
 */
package com.gartazo.driver.ui.to_city

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView

import cn.sinata.xldutils.activitys.DialogActivity
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.sysErr

import com.google.gson.Gson
import com.gartazo.driver.R
import com.gartazo.driver.base.BaseEvent
import com.gartazo.driver.base.MyApplication
import com.gartazo.driver.bean.OrderBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny

import org.greenrobot.eventbus.EventBus

class SetPriceFragment : DialogActivity() {
    /**
     * Both extras are nullable here, but every request below uses !!, so a launch without them
     * throws when the request map is built.
     */
    val orderId by lazy { intent?.getStringExtra("orderId") }
    val orderType by lazy { intent?.getStringExtra("orderType") }
    override fun setContentLayout(): Int {
        return R.layout.dialog_set_price
    }

    override fun initView() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        callOrderDetail()
        val tv = findViewById<TextView>(R.id.tv_sure)
        tv.clickDelay {
            val edit = findViewById<EditText>(R.id.et_money)
            val msg = edit.text.toString()
            // Validation runs in this order: empty text, then parsing, then zero. For example, ""
            // and "abc" get different toasts, "0.00" parses to 0.0 and is rejected, and "12.5"
            // reaches confirmPrice as 12.5.
            if (msg.isEmpty()) {
                showToast("请填写订单金额")
            } else {
                try {
                    val price = msg.toDouble()
                    if (price == 0.0) {
                        showToast("订单金额不能为0")
                    } else {
                        confirmPrice(price)
                    }
                } catch (e: Exception) {
                    showToast("金额输入错误")
                }
            }
        }
    }

    private fun callOrderDetail() {
        val map = getMapByAny().apply {
            put("orderId", orderId!!)
            put("orderType", orderType!!)
            // The coordinates are read from the shared MyApplication.location at the moment the
            // request is made.
            put("lat", MyApplication.location.latitude)
            put("lon", MyApplication.location.longitude)

        }
        callNet(Api.queryPushOrder, map, successCall = {
            val data = Gson().fromJson(it, OrderBean::class.java).data
            sysErr(data)
            findViewById<TextView>(R.id.tv_time).text = data.travelTime
            findViewById<TextView>(R.id.tv_start).text = data.startAddress
            findViewById<TextView>(R.id.tv_end).text = data.endAddress
            findViewById<TextView>(R.id.tv_name).text = "${data.peopleNumber}人"
            findViewById<TextView>(R.id.tv_remark).visibility = if (data.remark.isNullOrEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
            if (data.remark.isNullOrEmpty().not()) {
                findViewById<TextView>(R.id.tv_remark).text = data.remark
            }
            findViewById<TextView>(R.id.tv_way).text = data.getTag(orderType!!.toInt())
            findViewById<TextView>(R.id.tv_reassign).text = data.type
        })
    }

    private fun confirmPrice(price: Double) {
        val map = getMapByAny().apply {
            put("orderId", orderId!!)
            put("orderType", orderType!!)
            put("price", price)
        }
        // The events and finish run only in the success callback, so nothing here closes the
        // dialog when the request fails.
        callNet(Api.confirmThePrice, map, successCall = {
            EventBus.getDefault().post(BaseEvent(11023))
            EventBus.getDefault().post(BaseEvent(10031))
            finish()
        })
    }
}
