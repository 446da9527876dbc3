/*
 * Outgoing location message: method is preset to "LOCATION", and data starts null until the sender
 * fills it.
 */
package com.gartazo.driver.bean

/**
 * Socket message with the driver's position: {"method":"LOCATION","data":{...}}. orderId and
 * orderType name the order being served ("" when none); bearing in degrees, altitude in metres.
 */
class CarLocationBean {
    var method: String = "LOCATION"
    var data: DataBean? = null

    /**
     * There are no defaults, so every value must be given when a position is built.
     */
    data class DataBean(
        var userId: Int,
        var orderId: String,
        var orderType: String,
        var lon: Double,
        var lat: Double,
        var bearing: Double,
        var altitude: Double
    )
}
