/*
 * Wraps one IncomeData with a response code and message.
 */
package com.gartazo.driver.bean

data class IncomeBean(
    val code: Int,
    val `data`: IncomeData,
    val msg: String
)
