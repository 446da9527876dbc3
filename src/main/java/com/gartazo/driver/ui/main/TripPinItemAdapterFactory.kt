/*
 * As a () -> TripPinItemAdapter, it can be passed to lazy or to any adapter-factory parameter.
 */
package com.gartazo.driver.ui.main

import com.gartazo.driver.ui.adapter.TripPinItemAdapter

/**
 * Factory that returns a new adapter on each call.
 */
internal object TripPinItemAdapterFactory : () -> TripPinItemAdapter {
    override fun invoke(): TripPinItemAdapter {
        return TripPinItemAdapter()
    }
}
