/*
 * Multi-choice list of plain mode labels. A tap toggles the row's position in selectPosition and
 * repaints only that row at once: it shows the tick and colours the name yellow when the row is
 * added, and hides the tick and colours the name black when it is removed. getAllMode() converts
 * the selected positions into mode codes.
 */
package com.gartazo.driver.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.textColor
import cn.sinata.xldutils.utils.visible
import com.gartazo.driver.R
import com.gartazo.driver.base.BaseRvAdapter
import com.gartazo.driver.base.BaseViewHolder

class ServerModeAdapter : BaseRvAdapter<String>() {
    override fun getLayoutResId(viewType: Int): Int = R.layout.item_server_mode

    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: String?) {
        holder?.let { holder ->
            // Drawn from selectPosition, so a rebound row shows its own pick.
            if (selectPosition.contains(holder.adapterPosition)) {
                holder.itemView.findViewById<ImageView>(R.id.iv_select).visible()
                holder.itemView.findViewById<TextView>(R.id.tv_name).textColor(context, R.color.main_yellow)
            } else {
                holder.itemView.findViewById<ImageView>(R.id.iv_select).gone()
                holder.itemView.findViewById<TextView>(R.id.tv_name).textColor(context, R.color.black)
            }
            holder.itemView.findViewById<TextView>(R.id.tv_name).text = item
            holder.itemView.setOnClickListener {
                // The tapped row is updated in place instead of calling notify, so no other row is
                // rebound.
                if (selectPosition.contains(holder.adapterPosition)) {
                    // Removes by value, which drops the entry equal to this position rather than
                    // the entry at that index.
                    selectPosition.remove(holder.adapterPosition)
                    holder.itemView.findViewById<ImageView>(R.id.iv_select).gone()
                    holder.itemView.findViewById<TextView>(R.id.tv_name).textColor(context, R.color.black)
                } else {
                    selectPosition.add(holder.adapterPosition)
                    holder.itemView.findViewById<ImageView>(R.id.iv_select).visible()
                    holder.itemView.findViewById<TextView>(R.id.tv_name)
                        .textColor(context, R.color.main_yellow)
                }
            }
        }
    }

    var array: ArrayList<String>? = null
        private set

    val selectPosition = mutableListOf<Int>()

    fun getAllMode(): String {
        // Position 0 maps to "1" and any other position maps to "3", in the order the rows were
        // tapped. Tapping row 1 and then row 0 gives "3,1", and no selection gives "".
        return selectPosition.joinToString(",") { if (it == 0) "1" else "3" }
    }
}
