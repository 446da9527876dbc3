/*
 * Wraps one WorkCheckData payload in a response that also carries an integer code and a message.
 */
package com.gartazo.driver.bean

data class WorkCheckBean(
    val code: Int,
    val data: WorkCheckData,
    val msg: String
)
