/*
 * Callback that takes the server response string, sets the cached work flag to 2 (skipped when the
 * home data is null), labels the car button "出车", turns duty off and plays a sound.
 */
package com.gartazo.driver.ui.main

import android.widget.TextView

import com.gartazo.driver.R
import com.gartazo.driver.utils.AudioRecoderUtils

import org.jetbrains.anko.find

internal class WorkClockResult(private val activity: MainActivity) : (String) -> Unit {
	override fun invoke(s: String) {
		activity.homeDataBean?.data?.work = 2
		val tvCar = activity.find<TextView>(R.id.tv_car)
		tvCar.text = "出车"
		activity.beOnDuty(false)
		AudioRecoderUtils.getInstance(activity.mContext).startplayMusic(R.raw.yixiaban)
	}
}
