/*
 * Immutable city record with a default for every field, so it can be built with no arguments.
 */
package com.gartazo.driver.bean

data class OpenCity(
        val amount: String = "",
        val content: String = "",
        val id: Int = 0,
        val lat: Double = 0.0,
        val lon: Double = 0.0,
        val minute: String = "",
        val name: String = "",
        val number: String = ""
) {

    /**
     * Recomputed on each read: names starting with 重庆 give "C", and all others, including an empty
     * name, give "G".
     */
    val initial: String
        get() =
            if (name.startsWith("重庆")) "C" else "G"

}
