/*
 * A single phone string under data, empty when the reply has none.
 */
package com.gartazo.driver.bean

/**
 * Api.queryPhone: data.phone is the service number for the area code sent.
 */
data class QueryPhoneBean(
    var code: Int = 0,
    var msg: String = "",
    var data: DataBean = DataBean()
) {
    data class DataBean(
        var phone: String = ""
    )
}
