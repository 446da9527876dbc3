package com.gartazo.driver.ui.adapter

import android.view.View
import android.widget.TextView

import cn.sinata.xldutils.utils.textColor

import com.gartazo.driver.R
import com.gartazo.driver.base.BaseRvAdapter
import com.gartazo.driver.base.BaseViewHolder
import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean

class SelectCityAdapter(val type: Int) : BaseRvAdapter<Any>() {

    var selectPosition = 0
        private set

    val selectStr = ""

    /**
     * One row per province, city or district in the data.
     */
    override fun getDataItemCount(): Int = data.size

    override fun getLayoutResId(viewType: Int): Int = R.layout.item_select_server_mode

    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: Any?) {
        // The type picks the cast: 1 is province, 2 is city, 3 is district. The item must match
        // its type, and any other type leaves the text as it is.
        if (type == 1) holder?.itemView?.findViewById<TextView>(R.id.tv_name)?.text = (item as ProvinceBean).name
        if (type  == 2) holder?.itemView?.findViewById<TextView>(R.id.tv_name)?.text = (item as CityBean).name
        if (type == 3) holder?.itemView?.findViewById<TextView>(R.id.tv_name)?.text = (item as DistrictBean).name
        // The row at selectPosition is yellow and the others black; a tap moves selectPosition to
        // this row and redraws the list.
        if (selectPosition == holder?.adapterPosition) {
            textColor(holder?.itemView?.findViewById(R.id.tv_name), context, R.color.main_yellow)
        } else {
            textColor(holder?.itemView?.findViewById(R.id.tv_name), context, R.color.black)
        }
        holder?.itemView?.setOnClickListener {
            selectPosition = holder.adapterPosition
            notifyDataSetChanged()
        }
    }
}
