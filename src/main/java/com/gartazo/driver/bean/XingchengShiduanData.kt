/*
 * Record that links a line code and a day to start and end times and a number, with every field
 * nullable.
 */
package com.gartazo.driver.bean

data class XingchengShiduanData(
    val id: Int? = null,
    val lineCode: String? = null,
    val day: String? = null,
    val startTime: String? = null,
    val endTime: String? = null,
    val number: Int? =null
)
