/*
 * Two replies in one file: lines as an id and a name, and one line's shifts as start and end time
 * strings.
 */
package com.gartazo.driver.bean

/**
 * Api.queryLines_by_line: the lines the driver serves.
 */
data class LineClassBean(
    var code: Int = 0,
    var msg: String = "",
    var data: MutableList<DataBean> = ArrayList()
) {
    data class DataBean(
        var id: Int = 0,
        var name: String = ""
    )
}

/**
 * Api.queryLineShiftInfo: the shifts of one line.
 */
data class LineShiftBean(
    var code: Int = 0,
    var msg: String = "",
    var data: MutableList<DataBean> = ArrayList()
) {
    /**
     * The times stay as the server's strings; nothing here parses them.
     */
    data class DataBean(
        var startTime: String = "",
        var endTime: String = ""
    )
}
