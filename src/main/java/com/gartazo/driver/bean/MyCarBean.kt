/*
 * Car summary plus the full car list. authState is a string in DataBean but an Int in ListBean, so
 * compare against "2" and 2 respectively.
 */
package com.gartazo.driver.bean

/**
 * Api.queryMyCar: the car in use (empty car means none) with its review state ("1" under review,
 * "2" approved, "4" rejected), and every car of the driver in list.
 */
data class MyCarBean(
    var code: Int = 0,
    var msg: String = "",
    var data: DataBean = DataBean()
) {
    /**
     * list starts empty, so a driver with no cars gives an empty list.
     */
    data class DataBean(
        var car: String = "",
        var authState: String = "",
        var list: MutableList<ListBean> = ArrayList()
    )

    /**
     * One car: state is the review text shown, authState its code (0 pending, 2 approved).
     */
    data class ListBean(
        var id: Int = 0,
        var name: String = "",
        var state: String = "",
        var authState: Int = 0
    )
}
