/*
 * Parses the itinerary-plan list reply; each DataBean is one plan with its route regions, day,
 * time window and seat counts, all defaulting to empty strings or 0.
 */
package com.gartazo.driver.bean

/**
 * Api.queryMyXingchengList: the driver's itinerary plans; number planned seats, orderCount taken, leftCount left.
 */
data class XingchengListBean(
    var code: Int = 0,
    var msg: String = "",
    var data: MutableList<DataBean> = ArrayList()
) {
    data class DataBean(
        var id: Int = 0,
        var startRegion: String = "",
        var endRegion: String = "",
        var day: String = "",
        var startTime: String = "",
        var endTime: String = "",
        var number: Int = 0,
        var orderCount: Int = 0,
        var leftCount: Int = 0,
        var createTime: String = ""
    )
}
