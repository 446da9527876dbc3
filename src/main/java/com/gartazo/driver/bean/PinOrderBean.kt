/*
 * Pairs an integer code and a message with a list of PinData.
 */
package com.gartazo.driver.bean

data class PinOrderBean(
    val code: Int,
    val data: List<PinData> ,
    val msg: String
)
