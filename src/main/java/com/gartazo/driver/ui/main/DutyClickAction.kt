/*
 * Handles the duty button. It starts location if permission is held and otherwise asks for it. It
 * calls Api.work straight away when home data reports work == 1, and otherwise fetches settings
 * and runs DutyAccessCheck.
 */
package com.gartazo.driver.ui.main

import android.Manifest
import android.widget.Toast
import com.gartazo.driver.base.MyApplication
import com.gartazo.driver.base.gaode.AMapKit
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.mapByAny
import com.gartazo.driver.ui.DialogUtil
import pub.devrel.easypermissions.EasyPermissions

class DutyClickAction(val outer: MainActivity) : () -> Unit {
    override fun invoke() {
        if (EasyPermissions.hasPermissions(this.outer, Manifest.permission.ACCESS_FINE_LOCATION)) {
            AMapKit.initLocation(this.outer,this.outer,true)
        } else {
            // The permission dialog does not stop the method, so the checks below still run in the
            // same call.
            DialogUtil.getDelAndSureDialog(this.outer, "授权并继续", "不授权",
                    "您需要授权获取精确位置权限，该权限用于确定您出车的位置，请确认是否继续？",
                    EmptyAction, LocationPermissionRequest(this.outer))
        }
        val homeDataBean = this.outer.homeDataBean
        if (homeDataBean != null && homeDataBean.data != null) {
            val data = homeDataBean.data
            if (data!!.work == 1) {
                callNet(this.outer, Api.work, mapByAny, WorkClockResult(this.outer))
                return
            }
        }
        // Reached only when home data is missing or work is not 1. Without a cached location, the
        // access check is skipped.
        if (MyApplication.aMapLocation == null) {
            val toast = Toast.makeText(this.outer, "请检查是不是没有开启定位权限", Toast.LENGTH_SHORT)
            toast.show()
            return
        }
        this.outer.getSetting(DutyAccessCheck(this))
    }
}
