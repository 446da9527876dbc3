package com.gartazo.driver.base

import android.Manifest

object Const {
    const val permissions_location_fine = Manifest.permission.ACCESS_FINE_LOCATION
    const val permissions_location_coarse = Manifest.permission.ACCESS_COARSE_LOCATION
    const val permissions_write = Manifest.permission.WRITE_EXTERNAL_STORAGE
}
