/*
 * Adapts a route result callback so only its Float argument reaches onclick, dropping the LatLng
 * list and Long.
 */
package com.gartazo.driver.ui.main

import com.amap.api.maps.model.LatLng

class TanceResultCallback(val onclick: (Float) -> Unit) : (List<LatLng>, Float, Long) -> Unit {
    override fun invoke(p1: List<LatLng>, p2: Float, p3: Long) {
        onclick(p2)
    }

}
