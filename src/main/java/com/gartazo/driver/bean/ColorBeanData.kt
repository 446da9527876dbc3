/*
 * Describes one color entry from a ColorBean list.
 */
package com.gartazo.driver.bean

data class ColorBeanData(
    val id: Int,
    val insertTime: String,
    val name: String,
    val state: Int
){
    /**
     * Returns only the name, so printing the object shows the plain color name.
     */
    override fun toString(): String {
        return name
    }
}
