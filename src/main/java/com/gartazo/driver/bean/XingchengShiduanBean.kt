/*
 * Response wrapper that pairs an integer code and a message with a list of XingchengShiduanData
 * records.
 */
package com.gartazo.driver.bean

data class XingchengShiduanBean(
    val code: Int,
    val `data`: List<XingchengShiduanData>,
    val msg: String
)
