/*
 * Forwards only the distance from a points, distance and time callback, dropping the other two.
 */
package com.gartazo.driver.ui.main.small_cargo

import com.amap.api.maps.model.LatLng

class GetTanceCallback(private val onclick: (distance: Float) -> Unit) : (List<LatLng>, Float, Long) -> Unit {
    override fun invoke(returnPoints: List<LatLng>, distance: Float, time: Long) {
        onclick.invoke(distance)
    }
}
