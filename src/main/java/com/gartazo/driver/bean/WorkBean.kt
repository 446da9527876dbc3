/*
 * Wraps one WorkData payload in a response that also carries an integer code and a message.
 */
package com.gartazo.driver.bean

data class WorkBean(
    val code: Int,
    val data: WorkData,
    val msg: String
)
