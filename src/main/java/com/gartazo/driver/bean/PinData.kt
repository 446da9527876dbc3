/*
 * Holds one order record as plain values: start and end addresses with coordinates kept as
 * strings, money and distances as doubles, and mostly string status fields; only ischeck, isSelect
 * and orderState can change after construction.
 */
package com.gartazo.driver.bean

/**
 * As a data class, equals, hashCode and copy cover every constructor property, including the
 * mutable ones, so toggling ischeck or isSelect changes equality; both defaulted flags sit
 * mid-list, so leaving them out requires named arguments.
 */
data class PinData(
    val abnormalOrder: String,
    val arriveTime: String,
    val cancelPayMoney: String,
    val cancelReason: String,
    val cancelRemark: String,
    val cancelUser: String,
    val cargoType: String,
    val emergencyCall: String,
    val endAddress: String,
    val endLat: String,
    val endLon: String,
    val historyNum: String,
    var ischeck: Boolean = false,
    var isSelect: Boolean = false,
    val isReassign: String,
    val nickName: String,
    val orderId: Int,
    val orderMoney: Double,
    val orderName: String,
    val orderPositionList: String,
    val orderSource: String,
    var orderState: Int,
    val payManner: String,
    val payMoney: Double,
    val peopleNumber: String,
    val phone: String,
    val reassign: String,
    val remark: String,
    val reservation: String,
    val seatNumber: String,
    val startAddress: String,
    val startDistance: Double,
    val startDuration: String,
    val startLat: String,
    val startLon: String,
    val tipMoney: String,
    val totalDistance: Double,
    val trackId: String,
    val travelMode: String,
    val travelTime: String,
    val travelTime_: String,
    val type: String,
    val urgent: String,
    val userName: String
)
