/*
 * Parses the newest-version reply into code, msg and one DataBean; until parsing fills it, data is
 * a blank entry with mandatory 0.
 */
package com.gartazo.driver.bean

/**
 * Api.queryNewData: the newest app version ("2.1.3"), its notes and download url.
 * mandatory 1 forces the update, 2 only offers it.
 */
data class VersionBean(
    var code: Int = 0,
    var msg: String = "",
    var data: DataBean = DataBean()
) {
    data class DataBean(
        var version: String = "",
        var mandatory: Int = 0,
        var content: String = "",
        var url: String = ""
    )
}
