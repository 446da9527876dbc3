package com.gartazo.driver.ui.main

import io.reactivex.functions.Consumer

/**
 * Reports waitTime plus the tick count, e.g. waitTime 30 and tick 5 give 35.
 */
internal class TripPinActivityRefreshTime1<T>(private val waitTime: Int, private val click: (i: Int) -> Unit) : Consumer<Long> {
    override fun accept(t: Long) {
        click?.invoke((waitTime + t).toInt())
    }
}
