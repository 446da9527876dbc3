/*
 * Reports elapsed seconds offset by a starting wait, e.g. waitTime 30 and tick 5 gives 35.
 */
package com.gartazo.driver.ui.main.small_cargo

import io.reactivex.functions.Consumer

class RefreshTimeConsumer(private val waitTime: Int, private val click: (Int) -> Unit) : Consumer<Long> {
    override fun accept(l: Long) {
        //得到wait秒
        val wait: Long = waitTime + l
        click(wait.toInt())
    }
}
