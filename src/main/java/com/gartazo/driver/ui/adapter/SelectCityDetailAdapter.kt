/*
 * Lists sites by name. A tap on a name, wrapped by clickDelay, posts a BaseEvent to the default
 * EventBus. The event carries code 10025, the site name and the id as a string. Subscribers on
 * that code receive the selection; the adapter itself keeps no selection state.
 */
package com.gartazo.driver.ui.adapter

import android.view.View
import android.widget.TextView

import cn.sinata.xldutils.utils.clickDelay

import com.gartazo.driver.R
import com.gartazo.driver.base.BaseEvent
import com.gartazo.driver.base.BaseRvAdapter
import com.gartazo.driver.base.BaseViewHolder
import com.gartazo.driver.bean.SitePointBean

import org.greenrobot.eventbus.EventBus

class SelectCityDetailAdapter : BaseRvAdapter<SitePointBean.DataBean.SitesBean>() {

    override fun getLayoutResId(viewType: Int): Int = R.layout.item_select_city_detail

    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: SitePointBean.DataBean.SitesBean?) {
        holder?.itemView?.findViewById<TextView>(R.id.tv_name)?.text = item!!.name
        holder?.itemView?.findViewById<TextView>(R.id.tv_name)?.clickDelay {
            // Subscribers must match code 10025 and parse the id back from text.
            EventBus.getDefault().post(BaseEvent(10025,item!!.name,item.id.toString()))
        }
    }

}
