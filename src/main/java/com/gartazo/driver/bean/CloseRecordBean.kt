/*
 * List of withdrawals whose state code is turned into display text by stateStr.
 */
package com.gartazo.driver.bean

/**
 * Api.queryWithdrawal: the driver's withdrawals. state 1 under review, 2 paid out, 3 rejected.
 */
data class CloseRecordBean(
    var code: Int = 0,
    var msg: String = "",
    var data: MutableList<DataBean> = ArrayList()
) {
    data class DataBean(
        var insertTime: String = "",
        var money: Double = 0.0,
        var state: Int = 1
    ) {
        /**
         * Example: 2 gives the paid-out label, 3 the rejected one, and 1 or any unknown code the
         * under-review label.
         */
        val stateStr: String
            get() = when (state) {
                2 -> "已到账"
                3 -> "已拒绝"
                else -> "审核中"
            }
    }
}
