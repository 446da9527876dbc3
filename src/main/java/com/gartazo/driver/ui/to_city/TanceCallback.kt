/*
 * Forwards only the Float value to the callback, ignoring the point list and the time.
 */
package com.gartazo.driver.ui.to_city

import com.amap.api.maps.model.LatLng

class TanceCallback(private val onclick: (Float) -> Unit) : (MutableList<LatLng>, Float, Long) -> Unit {
    override fun invoke(list: MutableList<LatLng>, value: Float, time: Long) {
        onclick(value)
    }
}
