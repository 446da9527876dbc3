/*
 * Session reply: id names the driver, while appid, token, serverId, terminalId and jumpCode are
 * carried as strings and stay empty when absent.
 */
package com.gartazo.driver.bean

/**
 * Answer to logging in or registering: the session values the app caches, and the driver's id.
 */
data class LoginBean(
    var code: Int = 0,
    var msg: String = "",
    var data: DataBean = DataBean()
) {
    data class DataBean(
        var id: Int = 0,
        var appid: String = "",
        var token: String = "",
        var serverId: String = "",
        var terminalId: String = "",
        var jumpCode: String = ""
    )
}
