/*
 * Home screen counters and the current car; every value defaults to 0 or empty, so a missing work
 * field reads as off duty.
 */
package com.gartazo.driver.bean

/**
 * Api.queryHomeData: work 1 means on duty; today's and this month's order counts, task count and the current car.
 */
data class HomeDataBean(
    var code: Int = 0,
    var msg: String = "",
    var data: DataBean = DataBean()
) {
    data class DataBean(
        var work: Int = 0,
        var dayNum: Int = 0,
        var mouthNum: Int = 0,
        var activity: Int = 0,
        var licensePlate: String = "",
        var brand: String = ""
    )
}
