/*
 * Callback that finds the camera preview container and the take-photo text view inside the given
 * view, then passes both to the activity's camera setup.
 */
package com.gartazo.driver.ui.main

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.gartazo.driver.R

import org.jetbrains.anko.find

class CameraInitAction(private val activity: MainActivity, private val view: View) : () -> Unit {
	override fun invoke() {
		//初始化Camera
		val layout = view.find<FrameLayout>(R.id.camera_preview)
		val takeView = view.find<TextView>(R.id.tv_take)
		activity.initCamera(layout, takeView)
	}
}
