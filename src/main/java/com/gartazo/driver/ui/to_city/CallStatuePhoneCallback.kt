/*
 * Holds one lambda and nothing else; each invoke runs it again, exactly like CallStatueCallback,
 * with no state kept between calls.
 */
package com.gartazo.driver.ui.to_city

/**
 * Same adapter shape as CallStatueCallback: a nullable-string callback that runs click.
 */
internal class CallStatuePhoneCallback(private val click: () -> Unit) : (String?) -> Unit {
    /**
     * p1 is ignored; null and non-null values behave the same.
     */
    override fun invoke(p1: String?) {
        click()
    }
}
