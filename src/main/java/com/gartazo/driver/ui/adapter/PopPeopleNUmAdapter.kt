/*
 * Shows a picker of passenger counts from 1 to allNUm. Each row's text comes from its adapter
 * position, not from a bound item. The row at selectPosition is drawn at full opacity and scaled
 * to 1.2. Every other row is dimmed to 0.4 at normal scale. Nothing here changes selectPosition,
 * so code that changes it must also redraw the list.
 */
package com.gartazo.driver.ui.adapter

import android.view.View
import android.widget.TextView

import com.gartazo.driver.R
import com.gartazo.driver.base.BaseRvAdapter
import com.gartazo.driver.base.BaseViewHolder
import com.gartazo.driver.bean.UserInfoBean

class PopPeopleNUmAdapter(val allNUm: Int) : BaseRvAdapter<UserInfoBean>() {

    /**
     * Zero-based: the default 0 highlights the first row, "1人".
     */
    var selectPosition = 0

    override fun getLayoutResId(viewType: Int): Int = R.layout.item_pop_people_num

    /**
     * The row count comes from allNUm, not the data list. numberText needs allNUm of at most 6:
     * allNUm 4 gives the rows "1人" to "4人".
     */
    override fun getDataItemCount(): Int = allNUm
    /**
     * Indexed by position plus one, so entry 0 is never shown; position 3 reads "4".
     */
    private val numberTexts = arrayOf("0", "1", "2", "3", "4", "5", "6")

    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: UserInfoBean?) {

        holder?.itemView?.findViewById<TextView>(R.id.tv_people_num)?.text =
            "${numberText(holder!!.adapterPosition + 1)}人"
        if (holder?.adapterPosition == selectPosition) {
            holder.itemView.findViewById<TextView>(R.id.tv_people_num).alpha = 1f
            holder.itemView.findViewById<TextView>(R.id.tv_people_num).scaleX = 1.2f
            holder.itemView.findViewById<TextView>(R.id.tv_people_num).scaleY = 1.2f
        } else {
            holder?.itemView?.findViewById<TextView>(R.id.tv_people_num)?.alpha = 0.4f
            holder?.itemView?.findViewById<TextView>(R.id.tv_people_num)?.scaleX = 1f
            holder?.itemView?.findViewById<TextView>(R.id.tv_people_num)?.scaleY = 1f
        }
    }

    private fun numberText(i: Int): String = numberTexts[i]

}
