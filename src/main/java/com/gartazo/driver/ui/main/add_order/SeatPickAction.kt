/*
 * Opens the seat-picking popup for a city order. After checking that a passenger count is set, it
 * asks the activity for the free seats of the chosen shift, refills the shared selectNumberAdapter
 * and shows the popup. Confirming copies the adapter's selection into the activity's seatNumber
 * and on-screen label, which SubmitOrderAction later sends.
 */
package com.gartazo.driver.ui.main.add_order

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.sinata.xldutils.utils.clickDelay

import com.gartazo.driver.R
import com.gartazo.driver.ui.DialogUtil

class SeatPickAction(private val activity: AddCityOrderActivity) : () -> Unit {
    override fun invoke() {
        // -1 marks that no passenger count has been chosen, and the number of seats to pick must
        // be known first.
        if (activity.peopleNumber == -1) {
            Toast.makeText(activity, "请先选择乘车人数", Toast.LENGTH_SHORT).show()
            return
        }
        if (activity.laveSeatNumber.isEmpty()) {
            Toast.makeText(activity, "请先选择乘车人数", Toast.LENGTH_SHORT).show()
            return
        }
        // The lambda runs with the callSeat result; its content is split on commas, so "1,3"
        // becomes ["1","3"] and goes into haveContent.
        activity.callSeat(activity.lineShiftDriverId, {
            val showlist: MutableList<String> = ArrayList()
            val remainSeat = it.content
            val freeSeats = remainSeat.split(",")
            val popupWindow = DialogUtil.getPopupwindow(activity, R.layout.pop_select_number)
            // Fewer than 6 total seats, such as 5, fills showlist through addSeat(4, ...) with the
            // five-seat image; 6 or more uses addSeat(6, ...) and the seven-seat image.
            if (activity.totalSeat < 6) {
                activity.addSeat(4, showlist)
                popupWindow.contentView.findViewById<ImageView>(R.id.iv_leat_num).setImageResource(R.mipmap.seat_five)

            } else {
                activity.addSeat(6, showlist)
                popupWindow.contentView.findViewById<ImageView>(R.id.iv_leat_num).setImageResource(R.mipmap.seat_seven)
            }
            popupWindow.contentView.findViewById<RecyclerView>(R.id.recycler_view_people_number).layoutManager = GridLayoutManager(activity, 4)
            popupWindow.contentView.findViewById<RecyclerView>(R.id.recycler_view_people_number).adapter = activity.selectNumberAdapter
            // The adapter is shared across openings, so the previous selection and content are
            // cleared before it is refilled.
            activity.selectNumberAdapter.haveContent.clear()
            activity.selectNumberAdapter.selectPosition.clear()
            activity.selectNumberAdapter.haveContent.addAll(freeSeats)
            activity.selectNumberAdapter.data.clear()
            activity.selectNumberAdapter.data.addAll(showlist)
            activity.selectNumberAdapter.notifyDataSetChanged()
            popupWindow.contentView.findViewById<TextView>(R.id.tv_pop_sure_people_number).clickDelay {
                // An exact count is required: with peopleNumber 2 and one seat picked, the toast
                // shows and the popup stays open. The empty check below is reached only when
                // peopleNumber is 0.
                if (activity.peopleNumber != activity.selectNumberAdapter.selectPosition.size) {
                    Toast.makeText(activity, "请选择" + activity.peopleNumber + "个座位", Toast.LENGTH_SHORT).show()
                    return@clickDelay
                }
                if (activity.selectNumberAdapter.selectPosition.size == 0) {
                    Toast.makeText(activity, "请选择位置", Toast.LENGTH_SHORT).show()
                    return@clickDelay
                }
                activity.seatNumber = activity.selectNumberAdapter.peopleStr
                val peopleStr = activity.selectNumberAdapter.peopleStrAll
                activity.findViewById<TextView>(R.id.rv_select_zw).text = peopleStr
                popupWindow.dismiss()
            }
            popupWindow.contentView.findViewById<View>(R.id.view_top_number).clickDelay {
                popupWindow.dismiss()
            }
            popupWindow.showDown(activity.window.decorView)
        })
    }
}
