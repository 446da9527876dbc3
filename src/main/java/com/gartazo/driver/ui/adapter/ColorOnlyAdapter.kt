/*
 * A single-choice list of strings. The row at selectPosition shows iv_select and main_yellow text,
 * and the other rows show black text. A tap moves selectPosition and redraws every row, and
 * getSelectId returns the chosen string.
 */
package com.gartazo.driver.ui.adapter

import android.view.View

import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.textColor
import cn.sinata.xldutils.utils.visible

import com.gartazo.driver.R
import com.gartazo.driver.base.BaseRvAdapter
import com.gartazo.driver.base.BaseViewHolder

import kotlinx.android.synthetic.main.item_server_mode.view.*

class ColorOnlyAdapter : BaseRvAdapter<String>() {
    // Starts at 0, so the first item counts as selected before any tap.
    var selectPosition = 0
    override fun getLayoutResId(viewType: Int): Int = R.layout.item_server_mode
    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: String?) {
        holder?.apply {
            itemView.iv_select.gone()
            itemView.tv_name.text = item!!
            if (selectPosition == this.adapterPosition) {
                itemView.iv_select.visible()
                textColor(itemView.tv_name, context, R.color.main_yellow)
            } else {
                itemView.iv_select.gone()
                textColor(itemView.tv_name, context, R.color.black)
            }
            itemView.setOnClickListener {
                selectPosition = this.adapterPosition
                // A full redraw is needed so that the previously selected row loses its check mark
                // and yellow text.
                notifyDataSetChanged()
            }

        }

    }

    fun getSelectId(): String {
        // With an empty list this throws, because index 0 does not exist.
        return data[selectPosition]
    }
}
