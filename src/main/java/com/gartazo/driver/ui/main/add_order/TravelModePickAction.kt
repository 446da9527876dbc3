/*
 * Travel-mode popup used by the ll_car_type row of AddCityOrderActivity. Each option writes
 * travelMode and the tv_car_type label. The option also decides whether the ll_select_number row,
 * which opens seat picking, is shown.
 */
package com.gartazo.driver.ui.main.add_order

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.visible
import com.gartazo.driver.R
import com.gartazo.driver.ui.DialogUtil

/**
 * Popup for the travel mode. Mode 1 (拼车) shows the people-count row, and mode 2 (包车) hides it.
 */
internal class TravelModePickAction(private val activity: AddCityOrderActivity) : Function0<Unit> {
    override fun invoke() {
        // Uses the same pop_select_type_to layout as CarTypeClickAction, so the view ids match.
        val popupwindow = DialogUtil.getPopupwindow(activity, R.layout.pop_select_type_to)
        // Cancelling leaves travelMode and every row unchanged.
        popupwindow.contentView.findViewById<View>(R.id.view_top_zc).clickDelay {
            //取消
            popupwindow.dismiss()
        }
        popupwindow.contentView.findViewById<TextView>(R.id.tv_pc).clickDelay {
            //拼车点击
            activity.travelMode = 1
            activity.findViewById<TextView>(R.id.tv_car_type).text = "拼车"
            popupwindow.dismiss()
            val layoutSelectNum = activity.findViewById<LinearLayout>(R.id.ll_select_number)
            // The row is shown again in case an earlier 包车 pick hid it.
            layoutSelectNum.visible()
            // Each time 拼车 is picked, the count resets to one person. The label and the stored
            // count are set together so they never disagree.
            activity.findViewById<TextView>(R.id.tv_select_people_num).text = "1人"
            activity.peopleNumber = 1
        }
        popupwindow.contentView.findViewById<TextView>(R.id.tv_zc).clickDelay {
            //包车
            activity.travelMode = 2
            activity.findViewById<TextView>(R.id.tv_car_type).text = "包车"
            popupwindow.dismiss()
            val layoutSelectNum = activity.findViewById<LinearLayout>(R.id.ll_select_number)
            layoutSelectNum.gone()
        }

        popupwindow.showDown(activity.window.decorView)
    }

}
