/*
 * Single-choice list of vehicles with the first row chosen by default. A tap stores the row's
 * position and redraws every row, so only the chosen row shows a tick and a yellow name.
 * getSelectId() returns the bean at that position.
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
import com.gartazo.driver.bean.AllCarBean

class ServerOnlyAdapter : BaseRvAdapter<AllCarBean.DataBean>() {

    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.item_server_mode
    }

    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: AllCarBean.DataBean?) {
        holder?.let { holder ->
            holder.itemView.findViewById<ImageView>(R.id.iv_select).gone()
            holder.itemView.findViewById<TextView>(R.id.tv_name).text = item!!.name
            // Every row is repainted in both states, because a recycled view may still carry
            // another row's highlight.
            if (selectPosition == holder.adapterPosition) {
                holder.itemView.findViewById<ImageView>(R.id.iv_select).visible()
                holder.itemView.findViewById<TextView>(R.id.tv_name)
                        .textColor(context, R.color.main_yellow)
            } else {
                holder.itemView.findViewById<ImageView>(R.id.iv_select).gone()
                holder.itemView.findViewById<TextView>(R.id.tv_name).textColor(context, R.color.black)
            }
            holder.itemView.setOnClickListener {
                selectPosition = holder.adapterPosition
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Starts at 0, so the first row is highlighted before any tap.
     */
    var selectPosition: Int = 0


    /**
     * Indexes data directly, so data must not be empty and must still contain selectPosition, or
     * this throws.
     */
    fun getSelectId(): AllCarBean.DataBean = data[selectPosition]
}
