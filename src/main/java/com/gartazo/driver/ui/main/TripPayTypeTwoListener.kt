/*
 * Marks pay type 2 as chosen by enlarging and fully showing tv_select_or while shrinking and
 * dimming tv_select_ok. It then stores 2 in the shared Ref.IntRef, so the confirm listener asks
 * before posting confirmFees.
 */
package com.gartazo.driver.ui.main

import android.view.View
import android.widget.TextView
import com.gartazo.driver.R
import com.gartazo.driver.utils.EasePopup.EasyPopup
import kotlin.jvm.internal.Ref

class TripPayTypeTwoListener(
    private val pop: EasyPopup,
    private val payType: Ref.IntRef
) : View.OnClickListener {
    override fun onClick(v: View) {
        pop.contentView.findViewById<TextView>(R.id.tv_select_ok).alpha = 0.6f
        pop.contentView.findViewById<TextView>(R.id.tv_select_ok).textSize = 14f
        pop.contentView.findViewById<TextView>(R.id.tv_select_or).alpha = 1f
        pop.contentView.findViewById<TextView>(R.id.tv_select_or).textSize = 16f
        payType.element = 2
    }
}
