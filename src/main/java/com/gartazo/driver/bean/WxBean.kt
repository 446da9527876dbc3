/*
 * Wraps one OrderPayBean payload in a response that also carries an integer code and a message.
 */
package com.gartazo.driver.bean

data class WxBean(
    val code: Int,
    val data: OrderPayBean,
    val msg: String
)
