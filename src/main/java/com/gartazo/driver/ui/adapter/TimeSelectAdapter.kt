/*
 * getAllDate produces the six days the strip holds, and each bind colours a day by comparing its
 * position with selectPosition. A change to selectPosition shows only once rows are bound again.
 */
package com.gartazo.driver.ui.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.gartazo.driver.R
import com.gartazo.driver.base.BaseRvAdapter
import com.gartazo.driver.base.BaseViewHolder
import com.gartazo.driver.utils.DateUtil
import java.util.Calendar

/**
 * The date strip of the shift screen: six days from a start day, the one at selectPosition highlighted.
 */
class TimeSelectAdapter : BaseRvAdapter<Calendar>() {

    /**
     * A position in the list, not a day offset; 0 highlights the first day.
     */
    var selectPosition = 0

    override fun getLayoutResId(viewType: Int): Int = R.layout.item_time_select

    /**
     * The start day and the five days after it.
     */
    fun getAllDate(start: Calendar): List<Calendar> = (0 until 6).map { i ->
        (start.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, i) }
    }

    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: Calendar?) {
        val itemView = holder?.itemView ?: return
        val day = item ?: return
        itemView.findViewById<TextView>(R.id.tv_week).text = DateUtil.getWeek(day.timeInMillis)
        itemView.findViewById<TextView>(R.id.tv_day).text = DateUtil.getTime("MM-dd", day.timeInMillis)
        val color = if (holder.adapterPosition == selectPosition) Color.parseColor("#E0A100") else Color.parseColor("#222222")
        itemView.findViewById<TextView>(R.id.tv_week).setTextColor(color)
        itemView.findViewById<TextView>(R.id.tv_day).setTextColor(color)
    }
}
