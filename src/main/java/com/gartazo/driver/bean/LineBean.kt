/*
 * Response wrapper pairing a numeric code and message with one LineData payload.
 */
package com.gartazo.driver.bean

data class LineBean(
        val code: Int,
        val data: LineData,
        val msg: String
)
