/*
 * Holds a price as a Double together with an integer seat count.
 */
package com.gartazo.driver.bean

data class SpecialMoney(
        val price: Double,
        val seat: Int
)
