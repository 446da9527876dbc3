/*
 * Bill record whose getPayWay picks a label. payStatus "1" gives awaiting payment before payType
 * is checked. Otherwise "2" gives balance deduction, "3" gives back-office payment, and anything
 * else gives self-service payment.
 */
package com.gartazo.driver.bean

data class BillData(
        val createTime: String,
        val id: Int,
        val money: String,
        val payStatus: String,
        val auditStatus: String,
        val payType: String,
        val type: Int
) {
    fun getPayWay(): String {
        if (payStatus == "1") {
            return "等待支付"
        }
        return when(payType) {
            "2" -> {
                "余额扣款"
            }
            "3" -> {
                "后台缴纳"
            }
            else -> {
                "自主支付"
            }
        }
    }
}
