/*
 * Popup for the number of passengers on the scheduled-line order. The limit comes from the chosen
 * shift's free seats in hasPeopleNum. Tapping rows only moves the highlight. The confirm button
 * writes the count and its label back to AddCityOrderActivity.
 */
package com.gartazo.driver.ui.main.add_order

import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.sinata.xldutils.utils.clickDelay
import com.gartazo.driver.R
import com.gartazo.driver.base.BaseRvAdapter
import com.gartazo.driver.ui.DialogUtil
import com.gartazo.driver.ui.adapter.PopPeopleNUmAdapter

internal class PeopleCountPickAction(private val activity: AddCityOrderActivity) : Function0<Unit> {
    override fun invoke() {
        // -1 means no shift has been picked yet. The toast explains this and the popup is not
        // opened.
        if (activity.hasPeopleNum == -1) {
            val toast = Toast.makeText(activity, "请先选择班次", Toast.LENGTH_SHORT)
            toast.show()
            return
        }
        val popupwindow = DialogUtil.getPopupwindow(activity, R.layout.pop_select_car_num)
        val recyclerView = popupwindow.contentView.findViewById<RecyclerView>(R.id.recycler_view_people_num)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        // The adapter is given the free seat count, for example 3 when the shift has three seats
        // left.
        val adapter = PopPeopleNUmAdapter(activity.hasPeopleNum)
        popupwindow.contentView.findViewById<RecyclerView>(R.id.recycler_view_people_num).adapter = adapter
        // Preselect the first row, which stands for one person.
        adapter.selectPosition = 0
        // Tapping the grey area closes the popup without storing, so peopleNumber keeps its
        // earlier value.
        popupwindow.contentView.findViewById<View>(R.id.view_top).clickDelay {
            //灰色上方被点击
            popupwindow.dismiss()
        }
        adapter.setOnItemClickListener(object : BaseRvAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Only the highlight moves here. The count is stored only when the confirm button
                // is tapped.
                adapter.selectPosition = position
                adapter.notifyDataSetChanged()
            }
        })

        popupwindow.contentView.findViewById<TextView>(R.id.tv_pop_sure_people_num).clickDelay {
            //确定人数
            activity.findViewById<TextView>(R.id.tv_select_people_num).text = (adapter.selectPosition + 1).toString() + "人"
            activity.peopleNumber = adapter.selectPosition + 1
            popupwindow.dismiss()
        }
        // Shown anchored to the window's decor view, like the other popups of this screen.
        popupwindow.showDown(activity.window.decorView)
    }

}
