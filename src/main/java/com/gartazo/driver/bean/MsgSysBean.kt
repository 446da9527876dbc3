package com.gartazo.driver.bean

/**
 * Api.queryNotices: notices (type 1, content is HTML) or system messages (type 2).
 */
data class MsgSysBean(
    var code: Int = 0,
    var msg: String = "",
    var data: MutableList<DataBean> = ArrayList()
) {
    data class DataBean(
        var title: String = "",
        var content: String = ""
    )
}
