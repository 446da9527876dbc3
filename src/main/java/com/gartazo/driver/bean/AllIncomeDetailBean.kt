/*
 * A mutable list of balance records, each keeping the balance before and after a change; for
 * example, 100.0 to 130.5 means 30.5 added.
 */
package com.gartazo.driver.bean

/**
 * Api.queryTotalRevenue: balance changes, newest first as the server sends them.
 */
data class AllIncomeDetailBean(
    var code: Int = 0,
    var msg: String = "",
    var data: MutableList<DataBean> = ArrayList()
) {
    data class DataBean(
        var username: String = "",
        var createTime: String = "",
        var beforeAmount: Double = 0.0,
        var afterAmount: Double = 0.0,
        var content: String = ""
    )
}
