// Payment stand-in: Alipay is billing, so payV2 answers unpaid (reported as a failure).
package com.gartazo.driver.base

import android.os.Handler
import android.os.Looper
import android.widget.Toast

/** A screen that can pay an order through Alipay; subclasses react to a paid order in aliPaySuccess. */
abstract class BaseAlipayActivity : MyBaseActivity() {

    /** Pays the signed order string; the answer arrives on the main thread after this returns. */
    fun payV2(orderInfo: String?) {
        // Posting defers the toast to a later main-thread turn, so it appears after payV2 has
        // returned, even when payV2 is called on the main thread.
        Handler(Looper.getMainLooper()).post {
            // By the time the post runs the screen may be finishing, and then no toast is shown at
            // all.
            if (isFinishing) return@post
            when {
                orderInfo.isNullOrEmpty() -> Toast.makeText(this, "支付参数错误", Toast.LENGTH_SHORT).show()
                else -> Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show()
            }
        }
    }

    open fun aliPaySuccess() {
        Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show()
    }
}
