/*
 * Two Doubles, fare and distance, both 0.0 when the reply leaves them out.
 */
package com.gartazo.driver.bean

/**
 * Api.queryOrderMoney: the fare of a scheduled-line order and the route distance it was priced on.
 */
data class OrderMoneyBean(
    var code: Int = 0,
    var msg: String = "",
    var data: DataBean = DataBean()
) {
    data class DataBean(
        var money: Double = 0.0,
        var distance: Double = 0.0
    )
}
