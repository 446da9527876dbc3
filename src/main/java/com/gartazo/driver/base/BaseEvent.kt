/*
 * Payload sent over EventBus: code selects the meaning, and the text fields and type default to
 * empty and zero.
 */
package com.gartazo.driver.base

/**
 * EventBus message: [code] says what happened (or, for EDIT_ADDRESS, carries the order id),
 * msg..msgfour carry text, [type] an index.
 */
class BaseEvent @JvmOverloads constructor(
    status: Int,
    var msg: String = "",
    var msgTwo: String = "",
    var msgthree: String = "",
    var msgfour: String = ""
) {
    /**
     * Renaming the getter to code() avoids a JVM signature clash with the explicit getCode()
     * below.
     */
    @get:JvmName("code")
    val code: Int = status

    var type: Int = 0

    constructor(code: Int, type: Int) : this(code) {
        this.type = type
    }

    fun getCode(): Int = code
}
