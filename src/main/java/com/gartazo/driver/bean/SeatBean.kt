/*
 * Example: "3,7" names seats 3 and 7; note that splitting an empty string on commas yields one
 * empty piece.
 */
package com.gartazo.driver.bean

/**
 * Api.querySeat: data.content lists the free seat numbers of a shift, comma-separated.
 */
data class SeatBean(
    var code: Int = 0,
    var msg: String = "",
    var data: DataBean = DataBean()
) {
    data class DataBean(
        var content: String = ""
    )
}
