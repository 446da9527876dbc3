/*
 * Pairs an integer code and a message with one SettingData payload.
 */
package com.gartazo.driver.bean

data class SettingBean(
        val code: Int,
        val data: SettingData,
        val msg: String
)
