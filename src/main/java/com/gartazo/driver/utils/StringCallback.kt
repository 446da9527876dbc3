/*
 * Single-method listener that receives a string result, such as SingleWheelDialog's index.
 */
package com.gartazo.driver.utils

interface StringCallback {
    fun onRlt(rlt: String)
}
