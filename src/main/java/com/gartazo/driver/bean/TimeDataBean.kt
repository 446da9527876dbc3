/*
 * Holds four Double totals and the Int xingchengCount as a single immutable value.
 */
package com.gartazo.driver.bean

data class TimeDataBean(
    val attendance: Double,
    val thisMonth: Double,
    val thisWeek: Double,
    val today: Double,
    val xingchengCount: Int
)
