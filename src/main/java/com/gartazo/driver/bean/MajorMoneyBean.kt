/*
 * Fare breakdown in which each charge pairs a quantity with its amount, such as mileage with
 * mileageMoney and wait with waitMoney.
 */
package com.gartazo.driver.bean

/**
 * Api.queryMoneyInfo: the fare breakdown of a special-car order (wait and duration in minutes,
 * mileage and long distance in km, carpool discount in percent).
 */
data class MajorMoneyBean(
    var code: Int = 0,
    var msg: String = "",
    var data: DataBean = DataBean()
) {
    /**
     * orderMoney arrives as its own field and is not summed from the parts here; travelMode is a
     * string, unlike OrderBean's Int.
     */
    data class DataBean(
        var travelMode: String = "",
        var carpoolDiscounts: Double = 0.0,
        var carpoolOffer: Double = 0.0,
        var startMoney: Double = 0.0,
        var wait: Double = 0.0,
        var waitMoney: Double = 0.0,
        var mileage: Double = 0.0,
        var mileageMoney: Double = 0.0,
        var duration: Double = 0.0,
        var durationMoney: Double = 0.0,
        var longDistance: Double = 0.0,
        var longDistanceMoney: Double = 0.0,
        var roadTollMoney: Double = 0.0,
        var parkMoney: Double = 0.0,
        var orderMoney: Double = 0.0
    )
}
