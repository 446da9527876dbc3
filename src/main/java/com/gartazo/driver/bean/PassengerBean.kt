/*
 * Response wrapper carrying a list of PassengerData entries alongside a code and message.
 */
package com.gartazo.driver.bean

data class PassengerBean(
        val code: Int,
        val data: List<PassengerData>,
        val msg: String
)
