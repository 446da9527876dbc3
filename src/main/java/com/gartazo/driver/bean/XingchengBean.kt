/*
 * Response wrapper that pairs an integer code and a message with a list of XingchengData records.
 */
package com.gartazo.driver.bean

data class XingchengBean(
    val code: Int,
    val `data`: List<XingchengData>,
    val msg: String
)
