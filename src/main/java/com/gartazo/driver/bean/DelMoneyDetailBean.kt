/*
 * Mutable list of deductions; missing fields read as empty strings and 0.0.
 */
package com.gartazo.driver.bean

/**
 * Api.queryPenalties: deductions, each with its day, reason and amount.
 */
data class DelMoneyDetailBean(
    var code: Int = 0,
    var msg: String = "",
    var data: MutableList<DataBean> = ArrayList()
) {
    data class DataBean(
        var day: String = "",
        var name: String = "",
        var amount: Double = 0.0
    )
}
