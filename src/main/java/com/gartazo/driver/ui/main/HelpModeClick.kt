/*
 * Callback that checks location, asks the server which order modes are open at the last known fix,
 * and opens the matching screen. Without permission it shows a dialog whose second callback
 * requests both location permissions. The code goes on right after that dialog call, so when no
 * fix is stored yet it only shows the toast and returns, and a later tap sends the request.
 */
package com.gartazo.driver.ui.main

import android.Manifest
import android.widget.Toast

import com.gartazo.driver.base.MyApplication
import com.gartazo.driver.base.gaode.AMapKit
import com.gartazo.driver.bean.HelpSettingBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.ui.DialogUtil
import com.gartazo.driver.ui.main.add_order.AddCrossCityOrderActivity
import com.gartazo.driver.ui.main.add_order.AddSpecialOrderActivity
import com.gartazo.driver.ui.pub.SelectHelpModeActivity

import com.tbruyelle.rxpermissions2.RxPermissions

import org.jetbrains.anko.startActivity

import pub.devrel.easypermissions.EasyPermissions

internal class HelpModeClick(private val activity: MainActivity) : () -> Unit {
	override fun invoke() {
		//去判断有没有权限，没有就提示开启权限
		if (EasyPermissions.hasPermissions(activity, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
			// Permissions are already held, so location starts at once.
			AMapKit.initLocation(activity, activity, true)
		} else {
			DialogUtil.getDelAndSureDialog(
					activity,
					"授权并继续",
					"不授权",
					"您需要授权获取粗略位置、精确位置权限，该权限用于确定您下单的位置，请确认是否继续？",
					{
					},
					{
						RxPermissions(activity)
								.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
								.subscribe { b ->
									if (b) {
										// Location starts only if no fix is stored yet.
										if (MyApplication.aMapLocation == null) {
											AMapKit.initLocation(activity, activity, true)
										}
									}
								}
					}
			)
		}
		// There are no coordinates to send, so the server request is skipped.
		if (MyApplication.aMapLocation == null) {
			activity.showToast("未获取到定位信息，请切换上下班重新定位或者检查定位权限！")
			return
		}
		val map = getMapByAny().apply {
			put("lat", MyApplication.aMapLocation!!.latitude)
			put("lon", MyApplication.aMapLocation!!.longitude)
		}
		activity.callNet(Api.getOEMSetup, map) { s ->
			val data = activity.gson.fromJson(s, HelpSettingBean::class.java).data
			// A mode counts as open only when its flag is exactly "1". For example, crossCity "1"
			// with specialCar "0" opens the cross-city order form, and both "1" opens the chooser.
			if (data.crossCity == "1" && data.specialCar == "1") {
				activity.startActivity<SelectHelpModeActivity>()
			} else if (data.specialCar == "1") {
				activity.startActivity<AddSpecialOrderActivity>()
			} else if (data.crossCity == "1") {
				activity.startActivity<AddCrossCityOrderActivity>()
			} else {
				Toast.makeText(activity, "暂未开通助老模式功能", Toast.LENGTH_SHORT).show()
			}
		}
	}

}
