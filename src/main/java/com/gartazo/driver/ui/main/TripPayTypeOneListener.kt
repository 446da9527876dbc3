/*
 * Marks pay type 1 as chosen by enlarging and fully showing tv_select_ok while shrinking and
 * dimming tv_select_or. It then stores 1 in the Ref.IntRef shared with the confirm listener, which
 * moves straight to FillOutActivity for this value.
 */
package com.gartazo.driver.ui.main

import android.view.View
import android.widget.TextView
import com.gartazo.driver.R
import com.gartazo.driver.utils.EasePopup.EasyPopup
import kotlin.jvm.internal.Ref

/**
 * 选择付款方式1
 */
class TripPayTypeOneListener(
    private val pop: EasyPopup,
    private val payType: Ref.IntRef
) : View.OnClickListener {
    override fun onClick(v: View) {
        pop.contentView.findViewById<TextView>(R.id.tv_select_ok).alpha = 1f
        pop.contentView.findViewById<TextView>(R.id.tv_select_ok).textSize = 16f
        pop.contentView.findViewById<TextView>(R.id.tv_select_or).alpha = 0.6f
        pop.contentView.findViewById<TextView>(R.id.tv_select_or).textSize = 14f
        payType.element = 1
    }
}
