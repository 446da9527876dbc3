/*
 * Groups four Int fields with a phone String, and data-class equality compares all five.
 */
package com.gartazo.driver.bean

data class WorkCheckData(
    val arrearage: Int,
    val face: Int,
    val phone: String,
    val rest: Int,
    val businessModel: Int
)
