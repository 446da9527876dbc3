/*
 * Immutable holder of six monetary amounts, each a Double with no default value.
 */
package com.gartazo.driver.bean

data class IncomeData(
        val balance: Double,
        val frozenMoney: Double,
        val cashRevenue: Double,
        val frozenAmount: Double,
        val laveBusinessMoney: Double,
        val totalRevenue: Double
)
