/*
 * Carries a list of color entries with a response code and message.
 */
package com.gartazo.driver.bean

data class ColorBean(
    val code: Int,
    val `data`: List<ColorBeanData>,
    val msg: String
)
