// Payment stand-in: WeChat Pay is billing, so a payment started here comes back unpaid (reported as a failure); only a test's own call to setNextPaymentPaidForTest makes one succeed.
package com.gartazo.driver.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.gartazo.driver.base.BaseEvent
import com.gartazo.driver.bean.OrderPayBean
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus

/**
 * Runs one WeChat payment for the order data it is started with, reports the result and closes.
 * A successful payment is announced as BaseEvent(11000).
 */
class WXPayEntryActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val data = intent.getStringExtra(EXTRA_DATA)?.let { Gson().fromJson(it, OrderPayBean::class.java) }
        when {
            data == null || data.prepayid.isNullOrEmpty() ->
                Toast.makeText(this, "支付参数错误", Toast.LENGTH_SHORT).show()
            takePaidForTest() -> {
                Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show()
                EventBus.getDefault().post(BaseEvent(11000))
            }
            else -> Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show()
        }
        finish()
    }

    companion object {
        const val EXTRA_TYPE = "type"
        const val EXTRA_DATA = "data"

        @Volatile
        private var paidForTest = false

        /** Test hook: the next payment started succeeds (true) or stays unpaid (false, the default). */
        @JvmStatic
        fun setNextPaymentPaidForTest(paid: Boolean) {
            paidForTest = paid
        }

        @Synchronized
        private fun takePaidForTest(): Boolean = paidForTest.also { paidForTest = false }

        /** Starts a WeChat payment; [type] says what is being paid (1: an order fee). */
        @JvmStatic
        fun to(activity: Activity, type: Int, data: OrderPayBean?) {
            activity.startActivity(
                Intent(activity, WXPayEntryActivity::class.java)
                    .putExtra(EXTRA_TYPE, type)
                    .putExtra(EXTRA_DATA, data?.let { Gson().toJson(it) })
            )
        }
    }
}
