/*
 * Holds one lambda and nothing else, so every invoke runs that same lambda again and keeps no
 * state between calls.
 */
package com.gartazo.driver.ui.to_city

/**
 * Lets a no-arg click action be passed where a (String?) -> Unit callback is expected.
 */
internal class CallStatueCallback(private val click: () -> Unit) : (String?) -> Unit {
    /**
     * The string, even when null, is ignored; every call just fires click.
     */
    override fun invoke(p1: String?) {
        click()
    }
}
