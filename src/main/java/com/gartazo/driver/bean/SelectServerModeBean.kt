package com.gartazo.driver.bean

/**
 * Api.queryMyBusiness / querySetOrders: the business types the driver takes orders for.
 */
data class SelectServerModeBean(
    var code: Int = 0,
    var msg: String = "",
    var data: MutableList<DataBean> = ArrayList()
) {
    data class DataBean(
        var id: Int = 0,
        var name: String = ""
    )
}
