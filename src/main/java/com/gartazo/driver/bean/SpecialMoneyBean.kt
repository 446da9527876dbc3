/*
 * Pairs an integer code and a message with one SpecialMoney payload.
 */
package com.gartazo.driver.bean

data class SpecialMoneyBean(
        val code: Int,
        val `data`: SpecialMoney,
        val msg: String
)
