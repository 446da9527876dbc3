/*
 * Passes each polling tick plus a starting offset to the callback. For example, waitTime 10 with
 * tick 5 gives 15.
 */
package com.gartazo.driver.ui.main

import io.reactivex.functions.Consumer

/**
 * 刷新时间轮询
 */
class TripRefreshTimeConsumer<T>(private val waitTime: Int, private val click: (Int) -> Unit) : Consumer<Long> {
    override fun accept(aLong: Long) {
        val l = waitTime + aLong
        click(l.toInt())
    }
}
