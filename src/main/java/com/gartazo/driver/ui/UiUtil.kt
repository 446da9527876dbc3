/*
 * Turns a numeric service type code, given as a string, into its Chinese display label; codes
 * outside 1–6 get an empty string, and a non-numeric string makes toInt throw
 * NumberFormatException.
 */
package com.gartazo.driver.ui

object UiUtil {

    fun getNameByType(type: String) = when (type.toInt()) {
        1 -> "专车"
        2 -> "出租车"
        3 -> "跨城出行"
        4 -> "小件物流-同城"
        5 -> "小件物流-跨城"
        6-> "包车"
        else -> ""
    }


}
