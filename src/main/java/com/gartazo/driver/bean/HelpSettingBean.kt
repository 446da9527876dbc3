/*
 * Wraps one HelpSettingData with a response code and message.
 */
package com.gartazo.driver.bean

data class HelpSettingBean(
    val code: Int,
    val `data`: HelpSettingData,
    val msg: String
)
