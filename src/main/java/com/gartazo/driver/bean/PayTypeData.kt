/*
 * Holds three integer values, one each for cash, scan and wechat payment.
 */
package com.gartazo.driver.bean

data class PayTypeData(
        val cashPay: Int,
        val scanToPay: Int,
        val wechatPay: Int
)
