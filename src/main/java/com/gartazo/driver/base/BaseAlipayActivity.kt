// Payment stand-in: Alipay is billing, so payV2 answers unpaid (reported as a failure); only a test's own call to setNextPaymentPaidForTest makes one succeed.
package com.gartazo.driver.base

import android.os.Handler
import android.os.Looper
import android.widget.Toast

/** A screen that can pay an order through Alipay; subclasses react to a paid order in aliPaySuccess. */
abstract class BaseAlipayActivity : MyBaseActivity() {

    /** Pays the signed order string; the answer arrives on the main thread after this returns. */
    fun payV2(orderInfo: String?) {
        Handler(Looper.getMainLooper()).post {
            if (isFinishing) return@post
            when {
                orderInfo.isNullOrEmpty() -> Toast.makeText(this, "支付参数错误", Toast.LENGTH_SHORT).show()
                takePaidForTest() -> aliPaySuccess()
                else -> Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show()
            }
        }
    }

    open fun aliPaySuccess() {
        Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show()
    }

    companion object {
        @Volatile
        private var paidForTest = false

        /** Test hook: the next payV2 succeeds (true) or stays unpaid (false, the default). */
        @JvmStatic
        fun setNextPaymentPaidForTest(paid: Boolean) {
            paidForTest = paid
        }

        @Synchronized
        private fun takePaidForTest(): Boolean = paidForTest.also { paidForTest = false }
    }
}
