/*
 * Holds one HTML string; content stays empty when the reply leaves it out.
 */
package com.gartazo.driver.bean

/**
 * Api.queryByType: data.content is the HTML of the requested page.
 */
data class AgreeBean(
    var code: Int = 0,
    var msg: String = "",
    var data: DataBean = DataBean()
) {
    data class DataBean(
        var content: String = ""
    )
}
