/*
 * Callback that requests fine location permission and starts location through AMapKit once it is
 * granted. A denial does nothing.
 */
package com.gartazo.driver.ui.main

import android.Manifest

import com.gartazo.driver.base.gaode.AMapKit

import com.tbruyelle.rxpermissions2.RxPermissions

internal class LocationPermissionRequest(private val activity: MainActivity) : () -> Unit {
	override fun invoke() {
		RxPermissions(activity)
				.request(Manifest.permission.ACCESS_FINE_LOCATION)
				.subscribe { b ->
					if (b) {
						AMapKit.initLocation(activity, activity, true)
					}
				}
	}

}
