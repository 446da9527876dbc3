/*
 * Holds the two help setting strings, crossCity and specialCar.
 */
package com.gartazo.driver.bean

data class HelpSettingData(
    val crossCity: String,
    val specialCar: String
)
