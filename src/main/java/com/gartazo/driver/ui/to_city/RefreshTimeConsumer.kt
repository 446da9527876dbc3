/*
 * Passes the starting wait plus each emitted count to the callback; for example, 30 plus 5 gives
 * 35.
 */
package com.gartazo.driver.ui.to_city

import io.reactivex.functions.Consumer

internal class RefreshTimeConsumer(private val waitTime: Int, private val click: (Int) -> Unit) : Consumer<Long> {
    override fun accept(aLong: Long) {
        click((waitTime + aLong).toInt())
    }
}
