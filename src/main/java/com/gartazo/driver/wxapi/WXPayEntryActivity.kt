// Payment stand-in: WeChat Pay is billing, so a payment started here comes back unpaid (reported as a failure).
package com.gartazo.driver.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.gartazo.driver.bean.OrderPayBean
import com.google.gson.Gson

/** Runs one WeChat payment for the order data it is started with, reports the result and closes. */
class WXPayEntryActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val data = intent.getStringExtra(EXTRA_DATA)?.let { Gson().fromJson(it, OrderPayBean::class.java) }
        when {
            data == null || data.prepayid.isNullOrEmpty() ->
                Toast.makeText(this, "支付参数错误", Toast.LENGTH_SHORT).show()
            else -> Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show()
        }
        finish()
    }

    companion object {
        const val EXTRA_DATA = "data"

        /** Starts a WeChat payment; [type] says what is being paid (1: an order fee). */
        @JvmStatic
        fun to(activity: Activity, type: Int, data: OrderPayBean?) {
            activity.startActivity(
                Intent(activity, WXPayEntryActivity::class.java)
                    .putExtra(EXTRA_DATA, data?.let { Gson().toJson(it) })
            )
        }
    }
}
