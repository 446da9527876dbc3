/*
 * Holds three immutable integer settings, num2 through num4, with no defaults.
 */
package com.gartazo.driver.bean

data class SettingData(
        val num2: Int,
        val num3: Int,
        val num4: Int
)
