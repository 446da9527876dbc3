/*
 * Response wrapper holding a code, a message and a boolean result.
 */
package com.gartazo.driver.bean

data class BooleanBean(
        val code: Int,
        val data: Boolean,
        val msg: String
)
