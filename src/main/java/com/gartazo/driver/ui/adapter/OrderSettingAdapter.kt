/*
 * Binds business-type rows with a tick for state 1 and saves each change at once. The local state
 * flips only after the server accepts the new full id list, so a failed save leaves the tick as it
 * was.
 */
package com.gartazo.driver.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.visible
import com.gartazo.driver.R
import com.gartazo.driver.base.BaseRvAdapter
import com.gartazo.driver.base.BaseViewHolder
import com.gartazo.driver.bean.SelectServerModeBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny

/**
 * The business types of Api.querySetOrders; a tap switches one on or off and saves the whole
 * set with Api.updateOrders (ids of the types taken), redrawing once the server accepts it.
 */
class OrderSettingAdapter : BaseRvAdapter<SelectServerModeBean.DataBean>() {
    override fun getLayoutResId(viewType: Int): Int = R.layout.item_server_mode

    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: SelectServerModeBean.DataBean?) {
        holder?.let { holder ->
            holder.itemView.findViewById<TextView>(R.id.tv_name).text = item!!.name
            if (item.state == 1) holder.itemView.findViewById<ImageView>(R.id.iv_select).visible()
            else holder.itemView.findViewById<ImageView>(R.id.iv_select).gone()
            holder.itemView.setOnClickListener {
                // Builds the ids as they will be after this tap: a row is kept when exactly one of
                // "taken" and "is the tapped row" holds. For example, with types 1 and 3 taken,
                // tapping 2 sends "1,2,3" and tapping 3 sends "1".
                val ids = data.filter { (it.state == 1) != (it === item) }.joinToString(",") { it.id.toString() }
                context.callNet(Api.updateOrders, getMapByAny().apply { put("ids", ids) }) {
                    // 2 marks a type as not taken; any state other than 1 counts as off both here
                    // and in the tick.
                    item.state = if (item.state == 1) 2 else 1
                    notifyDataSetChanged()
                }
            }
        }
    }
}
