/*
 * amount is nullable, so callers must test for null before reading it as text.
 */
package com.gartazo.driver.bean

/**
 * Api.queryReassignMoney: a null or empty data.amount means reassigning costs nothing.
 */
data class RessignBean(
    var code: Int = 0,
    var msg: String = "",
    var data: DataBean = DataBean()
) {
    data class DataBean(
        var amount: String? = null
    )
}
