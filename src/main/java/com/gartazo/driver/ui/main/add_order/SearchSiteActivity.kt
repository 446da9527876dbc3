/*
 * Lets the user pick a place and sends the choice back over EventBus. The list starts with the
 * cached sites for the "type" extra. While the user types, it is replaced by AMap input tips
 * limited to the current city. Tapping an entry saves it to the cache for that type, posts it, and
 * closes the screen. `setOnclick` reads the city name that the search needs.
 */
package com.gartazo.driver.ui.main.add_order

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.setTextChange
import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.Tip
import com.gartazo.driver.R
import com.gartazo.driver.base.BaseEvent
import com.gartazo.driver.base.BaseRvAdapter
import com.gartazo.driver.base.MyBaseActivity
import com.gartazo.driver.base.gaode.AMapKit
import com.gartazo.driver.ui.adapter.SearchSitedapter
import com.gartazo.driver.utils.Cache.CacheKey
import org.greenrobot.eventbus.EventBus

class SearchSiteActivity : MyBaseActivity() {

    /**
     * Must be supplied by the caller. It is force-unwrapped when loading and saving the cache, so
     * a missing extra throws.
     */
    val type: String? by lazy { intent.getStringExtra("type") }

    val siteSearchAdapter: SearchSitedapter by lazy { SearchSitedapter() }

    /**
     * Filled from the Intent in `setOnclick`. It is force-unwrapped on the first search, so a
     * missing extra throws once the user types.
     */
    var currentCityName: String? = ""

    override fun setContentView() {
        setContentView(R.layout.activity_search_site)
    }

    override fun initView() {
        setTitleText("搜索地点")
        findViewById<RecyclerView>(R.id.recycler_view_site).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_view_site).adapter = siteSearchAdapter
        siteSearchAdapter.data.addAll(CacheKey.getSiteList(type!!))
        siteSearchAdapter.notifyDataSetChanged()
    }

    override fun setOnclick() {
        currentCityName = intent.getStringExtra("currentCityName")
        findViewById<TextView>(R.id.tv_city_name).text = currentCityName

        findViewById<EditText>(R.id.tv_search).setTextChange {
            // An empty box triggers no search and leaves the current list showing.
            if (it.isNotEmpty()) {
                AMapKit.searchSite(this, it, currentCityName!!, object :
                    Inputtips.InputtipsListener {
                    override fun onGetInputtips(p0: MutableList<Tip>?, p1: Int) {
                        // A null or empty tip list keeps the previous results instead of blanking
                        // the list.
                        if (!p0.isNullOrEmpty()) {
                            siteSearchAdapter.data.clear()
                            siteSearchAdapter.data.addAll(siteSearchAdapter.setDateSite(p0))
                            siteSearchAdapter.notifyDataSetChanged()
                        }
                    }
                })
            }
        }

        siteSearchAdapter.setOnItemClickListener(object :
            BaseRvAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                val tips = siteSearchAdapter.data[position]
                // The pick is cached before the event is posted. The event carries lat and lng as
                // strings plus `site` and `siteDetail` joined by a comma, so "A" and "B" become
                // "A,B".
                CacheKey.saveSiteList(tips!!, type!!)
                // event code for a selected site
                EventBus.getDefault().post(
                    BaseEvent(
                        10029,
                        tips.lat.toString(),
                        tips.lng.toString(),
                        tips.site + "," + tips.siteDetail
                    )
                )
                finish()
            }
        })

        findViewById<TextView>(R.id.tv_cancel).clickDelay { onBackPressed() }
        // Clearing writes an empty string under "searchSite" plus the type, then empties the
        // visible list.
        findViewById<TextView>(R.id.tv_clear).clickDelay {
            CacheKey.putKeyStr("searchSite$type", "")
            siteSearchAdapter.data.clear()
            siteSearchAdapter.notifyDataSetChanged()
        }

    }
}
