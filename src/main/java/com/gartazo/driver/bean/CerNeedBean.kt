package com.gartazo.driver.bean

/**
 * Api.queryNeedCertificate: data 1 means the area asks for the ride-hailing certificate.
 */
data class CerNeedBean(
    var code: Int = 0,
    var msg: String = "",
    var data: Int = 0
)
