/*
 * Pairs an integer code and a message with a plain String payload.
 */
package com.gartazo.driver.bean

data class StringBean(
        val code: Int,
        val `data`: String,
        val msg: String
)
