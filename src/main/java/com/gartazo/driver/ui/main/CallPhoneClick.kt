/*
 * Click listener that phones the number held in the given WorkCheckData through the activity, then
 * closes the dialog.
 */
package com.gartazo.driver.ui.main

import android.app.Dialog
import android.view.View

import cn.sinata.xldutils.utils.callPhone

import com.gartazo.driver.bean.WorkCheckData

class CallPhoneClick(private val activity: MainActivity, private val dialog: Dialog, private val bean: WorkCheckData) : View.OnClickListener {
	override fun onClick(view: View) {
		activity.callPhone(bean.phone)
		dialog.dismiss()
	}
}
