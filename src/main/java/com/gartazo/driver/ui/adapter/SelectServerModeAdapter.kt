/*
 * Single-choice list of service modes. A tap clears selectPosition, stores the tapped row's
 * position and redraws every row. Binding then colours the chosen row's name yellow and shows its
 * icon, while all other rows are reset to dark text with the icon hidden. getSelectId() turns the
 * stored positions into the matching data ids.
 */
package com.gartazo.driver.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.setColor
import cn.sinata.xldutils.utils.visible
import com.gartazo.driver.R
import com.gartazo.driver.base.BaseRvAdapter
import com.gartazo.driver.base.BaseViewHolder
import com.gartazo.driver.bean.SelectServerModeBean

class SelectServerModeAdapter : BaseRvAdapter<SelectServerModeBean.DataBean>() {
    override fun getLayoutResId(viewType: Int): Int = R.layout.item_select_server_mode

    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: SelectServerModeBean.DataBean?) {
        holder?.let { holder ->
            holder.itemView.findViewById<TextView>(R.id.tv_name).text = item!!.name
            // Because the highlight is taken from selectPosition on every bind, recycled rows
            // never keep a stale highlight.
            if (selectPosition.contains(holder.adapterPosition)) {
                holder.itemView.findViewById<TextView>(R.id.tv_name).setColor(context, R.color.main_yellow)
                holder.itemView.findViewById<ImageView>(R.id.iv_img).visible()
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_name).setColor(context, R.color.black_333333)
                holder.itemView.findViewById<ImageView>(R.id.iv_img).gone()
            }
            holder.itemView.setOnClickListener {
                // Clearing before adding keeps at most one entry. A full notify is needed so the
                // row that was chosen before loses its highlight.
                selectPosition.clear()
                selectPosition.add(holder.adapterPosition)
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Empty until the first tap, so getSelectId() returns an empty string before any selection is
     * made.
     */
    val selectPosition = mutableListOf<Int>()

    fun getSelectId(): String {

        var ids = ""
        for (position in selectPosition) {
            // Each id gets a trailing comma except the one equal to the last entry. For stored
            // positions [2], the result is just data[2].id.
            ids += if (position == selectPosition.last()) data[position].id.toString() else "${data[position].id},"
        }
        return ids
    }
}
