package com.gartazo.driver.bean

/**
 * Payment answer whose data is a single string: the QR/payment link, or the order string for payV2.
 */
data class AlipayBean(
    var code: Int = 0,
    var msg: String = "",
    var data: String = ""
)
