/*
 * Applies a clock-off reply to MainActivity, which it reaches as outer.outer through
 * WorkStopAction. The reply text itself is not read.
 */
package com.gartazo.driver.ui.main

import android.widget.TextView
import com.gartazo.driver.R
import com.gartazo.driver.utils.AudioRecoderUtils

class WorkStopResult(private val outer: WorkStopAction) : (String) -> Unit {
    override fun invoke(string: String) {
        // Setting work to 2 keeps the next duty click off the direct work == 1 path.
        val data = this.outer.outer.homeDataBean?.data
        // With no home data loaded, only the button label, the duty state and the sound change.
        if (data != null) {
            data.work = 2
        }
        this.outer.outer.findViewById<TextView>(R.id.tv_car).text = "出车"
        this.outer.outer.beOnDuty(false)
        AudioRecoderUtils.getInstance(this.outer.outer.mContext).startplayMusic(R.raw.yixiaban)
    }
}
