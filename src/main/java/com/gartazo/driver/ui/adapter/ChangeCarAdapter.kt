/*
 * Binds each car to a row with its name, its state text and a green or red tag, and shows a change
 * button only for cars whose authState is 2. Tapping that button opens a confirm dialog;
 * confirming sends the car id to Api.replaceCar through callNet. On success it shows a toast and
 * posts BaseEvent(10005) on the default EventBus for any subscribers.
 */
package com.gartazo.driver.ui.adapter

import android.view.View

import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.visible

import com.gartazo.driver.R
import com.gartazo.driver.base.BaseEvent
import com.gartazo.driver.base.BaseRvAdapter
import com.gartazo.driver.base.BaseViewHolder
import com.gartazo.driver.bean.MyCarBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.ui.DialogUtil

import kotlinx.android.synthetic.main.item_change_var.view.*

import org.greenrobot.eventbus.EventBus

class ChangeCarAdapter : BaseRvAdapter<MyCarBean.ListBean>() {
    override fun getLayoutResId(viewType: Int) = R.layout.item_change_var

    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: MyCarBean.ListBean?) {
        holder?.apply {
            // Only the first row hides the view_line_14 divider. Both branches set visibility
            // because recycled rows keep whatever the last bind left.
            if (this.adapterPosition == 0)
                itemView.view_line_14.gone()
            else
                itemView.view_line_14.visible()
            itemView.tv_content.text = item!!.name
            itemView.tv_tag.apply {
                text = item.state
                // An authState of 0 or 2 gives the green background; any other value, such as 1,
                // gives red.
                setBackgroundResource(if (item.authState == 0 || item.authState == 2) R.drawable.bg_green_5 else R.drawable.bg_red_5)
            }
            if (item.authState == 2) {
                itemView.tv_change.visibility = View.VISIBLE
                itemView.tv_change.setOnClickListener {
                    // The first lambda does nothing, so only the second lambda acts and sends the
                    // request.
                    DialogUtil.getDelAndSureDialog(context, "确定更换车辆吗？", {}, {
                        val map = getMapByAny()
                        map["carId"] = item.id
                        callNet(context, Api.replaceCar,map){
                            toast("更换成功")
                            EventBus.getDefault().post(BaseEvent(10005))
                        }
                    })
                }
            } else {
                // A recycled row may still show the button from an earlier car, so it is hidden
                // here explicitly.
                itemView.tv_change.visibility = View.GONE
            }


        }
    }


}
