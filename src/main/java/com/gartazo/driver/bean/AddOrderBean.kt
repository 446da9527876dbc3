/*
 * Every field has a default, so a reply without data still gives id 0.
 */
package com.gartazo.driver.bean

/**
 * Answer to placing an order: data.id is the new order's id.
 */
data class AddOrderBean(
    var code: Int = 0,
    var msg: String = "",
    var data: DataBean = DataBean()
) {
    data class DataBean(
        var id: Int = 0
    )
}
