/*
 * Response wrapper whose payload is a plain String rather than a structured object.
 */
package com.gartazo.driver.bean

data class MoneyBean(
        val code: Int,
        val data: String,
        val msg: String
)
