/*
 * Pairs an integer code and a message with one PayTypeData payload.
 */
package com.gartazo.driver.bean

data class PayTypeBean(
        val code: Int,
        val `data`: PayTypeData,
        val msg: String
)
