/*
 * Turns AMap input Tips into SiteBean rows and shows each site's name and address. setDateSite
 * only builds and returns a new list and leaves the adapter's data unchanged. The caller must put
 * that list into the adapter itself.
 */
package com.gartazo.driver.ui.adapter

import android.view.View
import android.widget.TextView

import com.amap.api.services.help.Tip
import com.gartazo.driver.R
import com.gartazo.driver.base.BaseRvAdapter
import com.gartazo.driver.base.BaseViewHolder

class SearchSitedapter : BaseRvAdapter<SearchSitedapter.SiteBean>() {
    override fun getLayoutResId(viewType: Int): Int = R.layout.item_search_site

    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: SiteBean?) {
        holder?.itemView?.findViewById<TextView>(R.id.tv_title)?.text = item!!.site
        holder?.itemView?.findViewById<TextView>(R.id.tv_detail)?.text = item!!.siteDetail
    }

    fun setDateSite(list: MutableList<Tip>) : MutableList<SiteBean>{
        val sites = mutableListOf<SiteBean>()
        // Tips without a point are dropped, because latitude and longitude are read from the
        // point.
        list.filter { it.point!=null }.forEach {
            val bean = SiteBean()
            bean.lat = it.point.latitude
            bean.lng = it.point.longitude
            bean.site = it.name
            bean.siteDetail = it.address
            sites.add(bean)
        }
        return sites
    }

    class SiteBean {
        var site = ""
        var siteDetail = ""
        var lat = 0.0
        var lng = 0.0
        /**
         * setDateSite never sets this field, so every converted site keeps "1".
         */
        var type = "1"
    }

}
