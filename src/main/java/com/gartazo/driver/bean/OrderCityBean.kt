/*
 * One intercity run holding several passenger orders. Each order carries its own state, pickup and
 * drop-off points, fare and seats, plus an isSelect flag that starts false.
 */
package com.gartazo.driver.bean

/**
 * Api.queryCityOrderInfo: one intercity run (line, reassign flag, platform fee) and its orders.
 */
data class OrderCityBean(
    var code: Int = 0,
    var msg: String = "",
    var data: DataBean = DataBean()
) {
    /**
     * serverMoney is a string while payMoney is a Double, so the fee needs parsing before any
     * arithmetic; orders starts empty.
     */
    data class DataBean(
        var line: String = "",
        var peopleNumber: Int = 0,
        var reassign: Int = 0,
        var emergencyCall: String = "",
        var serverMoney: String = "",
        var orders: MutableList<CityDataBean> = ArrayList()
    )

    /**
     * One passenger order of the run; orderState as in OrderBean, reservation 2 means booked ahead.
     */
    data class CityDataBean(
        var orderId: Int = 0,
        var orderState: Int = 0,
        var reservation: Int = 0,
        var nickName: String = "",
        var travelTime: String = "",
        var waitTime: String = "",
        var startLat: Double = 0.0,
        var startLon: Double = 0.0,
        var endLat: Double = 0.0,
        var endLon: Double = 0.0,
        var payMoney: Double = 0.0,
        var peopleNumber: Int = 0,
        var startAddress: String = "",
        var endAddress: String = "",
        var phone: String = "",
        var isSelect: Boolean = false
    )
}
