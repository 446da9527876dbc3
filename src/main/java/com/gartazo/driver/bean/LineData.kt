/*
 * Immutable record of one line's details; its coordinates and minute are whole-number Ints, unlike
 * the Double and String fields in OpenCity.
 */
package com.gartazo.driver.bean

data class LineData(
        val amount: Int,
        val content: String,
        val day: String,
        val id: String,
        val lat: Int,
        val lon: Int,
        val minute: Int,
        val name: String,
        val number: Int
)
