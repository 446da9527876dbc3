/*
 * Wraps one CarData record with a response code and message.
 */
package com.gartazo.driver.bean

data class CarDetailBean(
    val code: Int,
    val `data`: CarData,
    val msg: String
)
