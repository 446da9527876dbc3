/*
 * Response wrapper carrying a list of OpenCity entries alongside a code and message.
 */
package com.gartazo.driver.bean

data class OpenCityBean(
        val code: Int,
        val data: List<OpenCity>,
        val msg: String
)
