/*
 * Binds open-city rows and relies on the list already being sorted by initial, so that cities
 * sharing a letter sit together.
 */
package com.gartazo.driver.ui.adapter

import android.widget.TextView
import cn.sinata.xldutils.adapter.BaseRecyclerAdapter
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.visible
import com.gartazo.driver.R
import com.gartazo.driver.bean.OpenCity

/**
 * The open cities of the city chooser, in side-bar order; the first city of each initial shows the
 * letter above it.
 */
class OpenCityAdapter(data: ArrayList<OpenCity>) : BaseRecyclerAdapter<OpenCity>(data, R.layout.item_open_city) {

    override fun onBind(holder: ViewHolder, position: Int, data: OpenCity) {
        val letter = holder.itemView.findViewById<TextView>(R.id.tv_letter)
        letter.text = data.initial
        // The letter shows when the previous city's initial differs. For example, initials A, A, B
        // show it on rows 0 and 2 only, while an unsorted list would show a letter again for every
        // change.
        if (position == 0 || mData[position - 1].initial != data.initial) letter.visible() else letter.gone()
        holder.itemView.findViewById<TextView>(R.id.tv_city_name).text = data.name
    }
}
