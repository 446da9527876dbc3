/*
 * Binds a run's passenger rows and lets the driver move a passenger forward in pickup order. A
 * move is sent first and applied locally only after the server accepts it: the row is taken out,
 * put back at the first slot below state 6, and that index goes out as event 11024.
 */
package com.gartazo.driver.ui.adapter

import android.view.View
import cn.sinata.xldutils.utils.callPhone
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.setDrawableNull
import cn.sinata.xldutils.utils.setDrawableTop
import cn.sinata.xldutils.utils.textColor
import com.gartazo.driver.R
import com.gartazo.driver.base.BaseEvent
import com.gartazo.driver.base.BaseRvAdapter
import com.gartazo.driver.base.BaseViewHolder
import com.gartazo.driver.bean.OrderCityBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny
import kotlinx.android.synthetic.main.item_trip_item.view.*
import org.greenrobot.eventbus.EventBus

/**
 * Passenger orders of one intercity run (TripCityActivity); moving a row up re-sorts the pickups on
 * the server and posts 11024 with the slot that becomes current.
 */
class TripItemAdapter : BaseRvAdapter<OrderCityBean.CityDataBean>() {
    //是否显示全部条目，否则只显示第一条
    var isShowAll = true
    override fun getDataItemCount(): Int {
        // When collapsed, only the first row is counted and bound.
        return if (isShowAll) super.getDataItemCount() else 1
    }

    override fun onBindItem(holder: BaseViewHolder?, view: View, item: OrderCityBean.CityDataBean?) {
        holder?.let {
            if (it.adapterPosition == 0) {
                it.itemView.tv_wait_up.setDrawableNull()
            } else {
                it.itemView.tv_wait_up.setDrawableTop(R.mipmap.icon_top)
            }
            it.itemView.tv_wait_up.clickDelay {
                // A passenger at state 5 or above cannot be moved while any passenger is still
                // below state 5.
                if (data[it.adapterPosition].orderState >= 5 && hasStateBelow(5)) {
                    toast("还有未上车的乘客")
                } else if (it.adapterPosition - 1 >= 0 && data[it.adapterPosition - 1].orderState < 6) {
                    callChangeLocation(item!!.orderId) {
                        // adapterPosition is read again inside the reply, so it is the row's
                        // position when the server answers, and the insert index is found after
                        // removal. For example, [7, 3, 4] moving row 2 removes it, finds index 1
                        // and inserts there, giving [7, 4, 3].
                        data.removeAt(it.adapterPosition)
                        data.add(getCurrentIndex(), item)
                        EventBus.getDefault().post(BaseEvent(11024, getCurrentIndex()))
                        notifyDataSetChanged()
                    }
                } else {
                    toast("无法操作")
                }
            }
            it.itemView.tv_number.text = "${it.adapterPosition + 1}"
            it.itemView.tv_name.text = item!!.nickName
            it.itemView.tv_time.text = item.travelTime
            it.itemView.tv_people_num.text = "${item.peopleNumber}人乘车"
            it.itemView.tv_start_address.text = item.startAddress
            it.itemView.tv_end_address.text = item.endAddress
            // The call button shows for states below 6 and above 10, and is hidden for 6 to 10.
            it.itemView.iv_phone.visibility = if (item.orderState < 6 || item.orderState > 10) View.VISIBLE else View.GONE
            it.itemView.iv_phone.clickDelay { context.callPhone(item.phone) }
            it.itemView.ll_end.gone()
            // Only the listed states set the label: 2 to 4 waiting to board, 5 and 6 boarded, 7 to
            // 9 delivered, 10 and 12 cancelled, 11 being reassigned.
            when (item.orderState) {
                2, 3, 4 -> {
                    it.itemView.tv_wait_up.text = "待上车"
                    it.itemView.tv_wait_up.textColor(context, R.color.color_F85460)
                }
                5, 6 -> {
                    it.itemView.tv_wait_up.text = "已上车"
                    it.itemView.tv_wait_up.textColor(context, R.color.color_3590FA)
                }
                7, 8, 9 -> {
                    it.itemView.tv_wait_up.text = "已送达"
                    it.itemView.tv_wait_up.textColor(context, R.color.main_blue)
                }
                10, 12 -> {
                    it.itemView.tv_wait_up.text = "已取消"
                    it.itemView.tv_wait_up.textColor(context, R.color.color_F85460)
                }
                11 -> {
                    it.itemView.tv_wait_up.text = "改派中"
                    it.itemView.tv_wait_up.textColor(context, R.color.color_F85460)
                }
            }
        }
    }

    //第一个未送达（状态小于6）的位置，没有则为0
    private fun getCurrentIndex(): Int {
        for (i in 0 until data.size) {
            if (data[i].orderState < 6) return i
        }
        return 0
    }

    /**
     * True when any passenger's state is below num; with 5, it asks whether anyone is still
     * waiting to board.
     */
    private fun hasStateBelow(num: Int) = data.any { it.orderState < num }

    private fun callChangeLocation(orderId: Int, function: () -> Unit) {
        val map = getMapByAny()
        map["orderId"] = orderId
        // The reply text is ignored; any success runs the local reorder.
        callNet(context, Api.setOrderCrossCitySort, map) { function() }
    }

    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.item_trip_item
    }
}
