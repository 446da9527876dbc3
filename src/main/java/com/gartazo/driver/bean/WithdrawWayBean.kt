/*
 * Wraps a list of WithdrawWayData entries in a response that also carries an integer code and a
 * message.
 */
package com.gartazo.driver.bean

data class WithdrawWayBean(
    val code: Int,
    val data: List<WithdrawWayData>,
    val msg: String
)
