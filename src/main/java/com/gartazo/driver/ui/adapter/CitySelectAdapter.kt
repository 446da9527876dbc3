/*
 * Each row shows a city name above a nested RecyclerView of that city's sites. The sites are laid
 * out as chips by ChipsLayoutManager and filled through a SelectCityDetailAdapter.
 */
package com.gartazo.driver.ui.adapter

import android.view.Gravity
import android.view.View

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.gartazo.driver.R
import com.gartazo.driver.base.BaseRvAdapter
import com.gartazo.driver.base.BaseViewHolder
import com.gartazo.driver.bean.SitePointBean

import kotlinx.android.synthetic.main.item_city_select.view.*

class CitySelectAdapter : BaseRvAdapter<SitePointBean.DataBean>() {
    override fun getLayoutResId(viewType: Int): Int = R.layout.item_city_select
    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: SitePointBean.DataBean?) {
        holder?.apply {
            // A new layout manager and a new inner adapter are built on every bind, so recycled
            // rows never reuse another city's nested list. The builder allows at most 7 chips in a
            // row, centered.
            val chipsLayoutManager = ChipsLayoutManager.newBuilder(context)
                .setChildGravity(Gravity.CENTER)
                .setScrollingEnabled(true)
                .setMaxViewsInRow(7)
                .setOrientation(1)
                .setRowStrategy(1)
                .withLastRow(true)
                .build()

            itemView.tv_city_name.text = item!!.name
            val selectAdapter = SelectCityDetailAdapter()
            itemView.recycler_view_point.apply {
                layoutManager = chipsLayoutManager
                adapter = selectAdapter
            }
            // addAll changes the backing list directly, so notifyDataSetChanged is needed before
            // the inner list draws the sites.
            selectAdapter.data.addAll(item.sites)
            selectAdapter.notifyDataSetChanged()
        }
    }

}
