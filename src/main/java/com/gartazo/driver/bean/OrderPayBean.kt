package com.gartazo.driver.bean

import com.google.gson.annotations.SerializedName

/** The signed WeChat Pay request the server returns for an order (WxBean.data). */
data class OrderPayBean(
    val appid: String? = null,
    val partnerid: String? = null,
    val prepayid: String? = null,
    @SerializedName("package")
    val packageValue: String? = null,
    val noncestr: String? = null,
    val timestamp: String? = null,
    val sign: String? = null
)
