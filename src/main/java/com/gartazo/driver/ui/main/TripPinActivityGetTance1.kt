package com.gartazo.driver.ui.main

import com.amap.api.maps.model.LatLng

/**
 * Passes only the Float argument on. The point list and the Long are ignored.
 */
class TripPinActivityGetTance1(private val onclick: (Float) -> Unit) : (List<LatLng>, Float, Long) -> Unit {
    override fun invoke(p1: List<LatLng>, p2: Float, p3: Long) {
        this.onclick(p2)
    }
}
