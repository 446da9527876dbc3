/*
 * Mutable list of past tasks, each a time string and a carried-out description, both empty by
 * default.
 */
package com.gartazo.driver.bean

/**
 * Past tasks (activities): when each ran and the text of how it was carried out.
 */
data class EventHistoryBean(
    var code: Int = 0,
    var msg: String = "",
    var data: MutableList<DataBean> = ArrayList()
) {
    data class DataBean(
        var time: String = "",
        var carryOutStr: String = ""
    )
}
