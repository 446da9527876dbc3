/*
 * Keeps the seat choice as adapter positions, not seat strings, and derives the outgoing strings
 * from them on demand. A tap on a free seat toggles its position and redraws only that row.
 */
package com.gartazo.driver.ui.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.gartazo.driver.R
import com.gartazo.driver.base.BaseRvAdapter
import com.gartazo.driver.base.BaseViewHolder

/**
 * Seat picker of a scheduled-line order. data holds the car's seat numbers, haveContent the ones still
 * free; only free seats can be tapped, and a tap toggles the seat in selectPosition.
 */
class SelectNumberAdapter : BaseRvAdapter<String>() {

    val haveContent = ArrayList<String>()
    /**
     * Positions into data, kept in tap order; the getters sort them, so tapping order never
     * reaches the output. For example, data ["1","2","3","4"] with taps on positions 2 then 0
     * gives peopleStr "1,3".
     */
    val selectPosition = ArrayList<Int>()

    /** The picked seat numbers in seat order, comma-separated, as the order is placed with. */
    val peopleStr: String
        get() = selectPosition.sorted().joinToString(",") { data[it] }

    /** The picked seats as shown on the form, e.g. "1号座 3号座". */
    val peopleStrAll: String
        get() = selectPosition.sorted().joinToString(" ") { "${data[it]}号座" }

    override fun getLayoutResId(viewType: Int): Int = R.layout.item_select_number

    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: String?) {
        val itemView = holder?.itemView ?: return
        val seat = item ?: return
        val tv = itemView.findViewById<TextView>(R.id.tv_seat_number)
        tv.text = seat
        val free = haveContent.contains(seat)
        // picked is read from adapterPosition at bind time. Grey marks a seat that is not free,
        // amber a picked one, and dark the rest.
        val picked = selectPosition.contains(holder.adapterPosition)
        tv.setTextColor(
            when {
                !free -> Color.parseColor("#BBBBBB")
                picked -> Color.parseColor("#E0A100")
                else -> Color.parseColor("#222222")
            }
        )
        itemView.setOnClickListener {
            val position = holder.adapterPosition
            // free was captured at bind time. A position of -1, as for a row being removed, is
            // ignored.
            if (!free || position < 0) return@setOnClickListener
            if (selectPosition.contains(position)) selectPosition.remove(position) else selectPosition.add(position)
            notifyItemChanged(position)
        }
    }
}
