/*
 * Pairs an amount held as a String with two Int fields, number and id.
 */
package com.gartazo.driver.bean

data class WithdrawWayData(
    val amount: String,
    val number: Int,
    val id: Int
)
