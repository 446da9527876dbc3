/*
 * Binds a list of PinData passengers to item_trip_item rows, picking the status label, its colour,
 * the phone button and the fare line from each item's orderState. Tapping a row's status label can
 * move that passenger forward to the first slot whose state is below 6. The move happens only
 * after callChangeLocation's server call succeeds; the adapter then reorders its data, posts a
 * BaseEvent on EventBus and redraws every row. With isEnd set, row numbers are hidden and rows in
 * state 7 toggle a check mark.
 */
package com.gartazo.driver.ui.adapter

import android.app.Activity
import android.view.View
import cn.sinata.xldutils.utils.callPhone
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.setDrawableNull
import cn.sinata.xldutils.utils.setDrawableTop
import cn.sinata.xldutils.utils.textColor
import cn.sinata.xldutils.utils.visible
import com.gartazo.driver.R
import com.gartazo.driver.base.BaseEvent
import com.gartazo.driver.base.BaseRvAdapter
import com.gartazo.driver.base.BaseViewHolder
import com.gartazo.driver.bean.PinData
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.ui.main.major.MajorMoneyDetailActivity
import kotlinx.android.synthetic.main.item_trip_item.view.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class TripPinItemAdapter : BaseRvAdapter<PinData>() {
    //结束上车 订单结束后，上下车序号，选中状态，总订单不显示序号
    var isEnd =false

    //是否显示全部条目，否则只显示第一条
    var isShowAll = true
    override fun getDataItemCount(): Int {
        // When isShowAll is false this returns 1 whatever the list size, so only the first row is
        // drawn.
        return if (isShowAll) {
            super.getDataItemCount()
        } else 1
    }
    override fun onBindItem(holder: BaseViewHolder?, view: View, item: PinData?) {
        holder?.let {
            // The first row gets no top icon, since no row sits above it to move ahead of.
            if (it.adapterPosition == 0) {
                it.itemView.tv_wait_up.setDrawableNull()
            } else {
                it.itemView.tv_wait_up.setDrawableTop(R.mipmap.icon_top)
            }
            it.itemView.tv_wait_up.clickDelay {
                // Refused when the tapped item's state is 5 or more while any item in the list is
                // still below 5.
                if (data[it.adapterPosition].orderState >= 5 && hasStateBelow(5)) {
                    toast("还有未上车的乘客")
                } else if (it.adapterPosition - 1 >= 0 && data[it.adapterPosition - 1].orderState < 6) {
                    callChangeLocation(item!!.orderId) {
                        // Example: states [6,3,2], tap row 2. After removal the list is [6,3], so
                        // getCurrentIndex gives 1 and the list becomes [6,2,3].
                        data.removeAt(it.adapterPosition)
                        data.add(getCurrentIndex(), item)
                        // getCurrentIndex is called again after the insert; in the example above
                        // it still returns 1, the moved item's new position.
                        EventBus.getDefault().post(BaseEvent(11024,getCurrentIndex()))
                        notifyDataSetChanged()
                    }
                } else {
                    toast("无法操作")
                }
            }
            if (isEnd) {
                it.itemView.tv_number.visibility = View.INVISIBLE
                // The tick shows only for items both marked ischeck and in state 7; every other
                // row hides it, so recycled views keep no stale tick.
                if (item != null && item.ischeck && item.orderState == 7) {
                    it.itemView.iv_check.visible()
                } else {
                    it.itemView.iv_check.gone()
                }
                // Only state-7 rows flip ischeck; the rebind from notifyItemChanged then shows or
                // hides the tick.
                it.itemView.setOnClickListener { _ ->
                    if (item!!.orderState == 7) {
                        item.ischeck = !item.ischeck
                        notifyItemChanged(it.adapterPosition)
                    }
                }
            }
            // Numbering follows the adapter position, so it changes after a reorder.
            it.itemView.tv_number.text = "${it.adapterPosition + 1}"
            it.itemView.tv_name.text = item!!.nickName
            it.itemView.tv_time.text = item.travelTime_
            it.itemView.tv_people_num.text = "${item.peopleNumber}人乘车"
            it.itemView.tv_start_address.text = item.startAddress
            it.itemView.tv_end_address.text = item.endAddress
            // The phone button is hidden for states 6 through 10 and shown for all others.
            it.itemView.iv_phone.visibility = if (6 > item.orderState || 10 < item.orderState) View.VISIBLE else View.GONE
            it.itemView.iv_phone.clickDelay { (context as Activity).callPhone(item.phone) }
            // Kept off the finished list, where it would replace the tick listener set above.
            if (!isEnd) it.itemView.clickDelay {
            }
            // Hidden first so that only states 7 to 9 show the fare line below. States outside the
            // when branches keep whatever label the recycled view already had.
            it.itemView.ll_end.gone()
            when (item.orderState) {
                2, 3, 4 -> {
                    it.itemView.tv_wait_up.text = "待上车"
                    it.itemView.tv_wait_up.textColor(context, R.color.color_F85460)
                }
                5 -> {
                    it.itemView.tv_wait_up.text = "已上车"
                    it.itemView.tv_wait_up.textColor(context, R.color.color_3590FA)
                }
                6, 7, 8, 9 -> {
                    it.itemView.tv_wait_up.text = "已送达"
                    it.itemView.tv_wait_up.textColor(context, R.color.main_blue)
                    if (item.orderState > 6) {
                        it.itemView.ll_end.visible()
                        // States 8 and 9 get the paid label and state 7 the unpaid one, e.g.
                        // payMoney 12.5 prints as ￥12.50｜ followed by that label.
                        it.itemView.tv_price.text = String.format("￥%.2f｜%s", item.payMoney, if (item.orderState == 8 || item.orderState == 9) "已支付" else "待支付")
                        it.itemView.tv_detail.setOnClickListener {
                            context.startActivity<MajorMoneyDetailActivity>( "orderId" to item.orderId.toString(),"orderType" to item.type,"isPin" to true)
                        }
                    }
                }
                10 -> {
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

    //第一个状态小于6（未送达）的位置，没有则为0
    fun   getCurrentIndex() :Int{
        // Linear scan. For states [6,7,3,5] it returns 2; if no item is below 6, it returns 0.
        for (i in 0 until data.size){
            if(data[i].orderState<6){
                return i
            }
        }
        return 0
    }
    fun   hasStateBelow(num: Int) :Boolean{
        // True as soon as any item's orderState is below num; an empty list gives false.
        for (i in 0 until data.size){
            if(data.get(i).orderState<num){
                return true
            }
        }
        return false
    }
    //上下车接口
    fun callChangeLocation(orderId: Int,function:()->Unit) {
        val map = getMapByAny()
        map.put("orderId",orderId)
        // The callback runs only from callNet's result handler, so the local reorder follows the
        // server call rather than preceding it.
        callNet(context, Api.setOrderPrivateCarSort, map) { function() }
    }
    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.item_trip_item
    }
}
