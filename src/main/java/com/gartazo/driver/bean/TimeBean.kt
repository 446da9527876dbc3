/*
 * Wraps a TimeBean payload in a response that also carries an integer code and a message.
 */
package com.gartazo.driver.bean

data class TimeBean(
    val code: Int,
    val data: TimeDataBean,
    val msg: String
)
