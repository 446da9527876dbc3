/*
 * Maps the business-type reply; OrderSettingAdapter reads each entry's state and flips it between
 * 1 and 2 once the server accepts a change.
 */
package com.gartazo.driver.bean

/**
 * Api.queryMyBusiness / querySetOrders: the business types the driver takes orders for.
 * state (querySetOrders): 1 the driver takes this type, otherwise not.
 */
data class SelectServerModeBean(
    var code: Int = 0,
    var msg: String = "",
    var data: MutableList<DataBean> = ArrayList()
) {
    data class DataBean(
        var id: Int = 0,
        var name: String = "",
        var state: Int = 0
    )
}
