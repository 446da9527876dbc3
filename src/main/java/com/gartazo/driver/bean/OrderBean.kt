/*
 * Full order detail in which every field defaults to 0, 0.0 or an empty string. A default of 0
 * matches none of the listed orderType or travelMode codes, so a missing field reads as an unknown
 * type rather than a real one. The positions driven so far arrive in orderPositionList, which
 * starts empty.
 */
package com.gartazo.driver.bean

/**
 * One order in detail (Api.queryOrderInfo, Api.queryPushOrder). orderState follows the order
 * states of OrderListBean; orderType 1 special car, 2 taxi, 3 intercity, 4/5 small cargo;
 * travelMode 1 exclusive, 2 carpool.
 */
data class OrderBean(
    var code: Int = 0,
    var msg: String = "",
    var data: DataBean = DataBean()
) {
    /**
     * getTag labels with this order's travelMode but takes the order type from its argument, not
     * from the orderType field, so callers decide which type's labels apply. Money and distances
     * are Doubles as sent.
     */
    data class DataBean(
        var orderType: Int = 0,
        var bizType: Int = 0,
        var billingMode: Int = 0,
        var travelMode: Int = 0,
        var orderState: Int = 0,
        var reservation: Int = 0,
        var reassign: Int = 0,
        var abnormalOrder: Int = 0,
        var type: String = "",
        var nickName: String = "",
        var phone: String = "",
        var emergencyCall: String = "",
        var historyNum: Int = 0,
        var people: Int = 0,
        var peopleNumber: Int = 0,
        var cargoType: String = "",
        var remark: String = "",
        var travelTime: String = "",
        var travelTime_: String = "",
        var waitTime: String = "",
        var startAddress: String = "",
        var startLat: Double = 0.0,
        var startLon: Double = 0.0,
        var endAddress: String = "",
        var endLat: Double = 0.0,
        var endLon: Double = 0.0,
        var startDistance: Double = 0.0,
        var totalDistance: Double = 0.0,
        var tipMoney: Double = 0.0,
        var orderMoney: Double = 0.0,
        var payMoney: Double = 0.0,
        var cancelUser: String = "",
        var cancelReason: String = "",
        var cancelRemark: String = "",
        var cancelPayMoney: Double = 0.0,
        var differenceMoney: Double = 0.0,
        var orderPositionList: MutableList<PositionBean> = ArrayList()
    ) {
        /**
         * Same labels as OrderListBean.DataBean.getTag, for the given order type.
         */
        fun getTag(orderType: Int): String = OrderListBean.DataBean.tag(travelMode, orderType)
    }

    /**
     * A point of the route already driven.
     */
    data class PositionBean(
        var lat: Double = 0.0,
        var lon: Double = 0.0
    )
}
