/*
 * Lists plan items, each row showing date, time window, seat counts and creation time, with two
 * row actions. Delete asks for confirmation, calls Api.delXingcheng with the plan id and, on
 * success, removes the item and redraws locally. Editing the seat count opens a popup picker and
 * sends Api.updatePlan. That path leaves local data untouched and instead posts BaseEvent 10032 on
 * the default EventBus, so any subscriber can react.
 */
package com.gartazo.driver.ui.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.sinata.xldutils.utils.clickDelay
import com.gartazo.driver.R
import com.gartazo.driver.base.BaseEvent
import com.gartazo.driver.base.BaseRvAdapter
import com.gartazo.driver.base.BaseViewHolder
import com.gartazo.driver.bean.XingchengListBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.ui.DialogUtil
import org.greenrobot.eventbus.EventBus

class XingchengListAdapter : BaseRvAdapter<XingchengListBean.DataBean>() {
    override fun getLayoutResId(viewType: Int): Int = R.layout.item_xingcheng_list

    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: XingchengListBean.DataBean?) {
        holder?.let {
            // item is force-unwrapped, so a null entry in the data throws here; the title is the
            // plan id, then '#', then the region pair.
            it.itemView.findViewById<TextView>(R.id.line_name)!!.text = "${item!!.id}#${item.startRegion} -> ${item.endRegion}"
            it.itemView.findViewById<TextView>(R.id.day)!!.text = "行程日期:${item.day}"
            it.itemView.findViewById<TextView>(R.id.period)!!.text = "出发时段:${item.startTime}-${item.endTime}"
            it.itemView.findViewById<TextView>(R.id.number)!!.text = "计划:${item.number}人 已接单:${item.orderCount}人 剩余:${item.leftCount}人"
            it.itemView.findViewById<TextView>(R.id.createTime)!!.text = "创建时间:${item.createTime}"
            it.itemView.findViewById<TextView>(R.id.btn_delete)!!.clickDelay {
                DialogUtil.getDelAndSureDialog(context, "是否删除此行程计划", {}) {
                    callNet(context, Api.delXingcheng, getMapByAny().apply {
                        put("id", item.id)

                    }) {
                        // Removal matches the bound item by equality and redraws everything, so no
                        // row position captured at bind time is needed.
                        data.remove(item)
                        notifyDataSetChanged()
                        toast("删除成功")
                    }
                }
            }
            it.itemView.findViewById<TextView>(R.id.btn_edit_number)!!.clickDelay {
                val pop = DialogUtil.getPopupwindow(context, R.layout.pop_select_car_num)
                pop.contentView.findViewById<RecyclerView>(R.id.recycler_view_people_num).layoutManager = LinearLayoutManager(context)
                val peopleNumAdapter = PopPeopleNUmAdapter(6)
                pop.contentView.findViewById<RecyclerView>(R.id.recycler_view_people_num).adapter = peopleNumAdapter
                peopleNumAdapter.selectPosition = 0
                // Tapping the view_top area closes the popup without sending anything.
                pop.contentView.findViewById<View>(R.id.view_top).clickDelay {
                    pop.dismiss()
                }
                peopleNumAdapter.setOnItemClickListener { _, position ->
                    peopleNumAdapter.selectPosition = position
                    peopleNumAdapter.notifyDataSetChanged()
                }
                pop.contentView.findViewById<TextView>(R.id.tv_pop_sure_people_num).clickDelay {
                    // The picker index is zero-based, so the default position 0 sends number 1 and
                    // position 3 sends 4.
                    val person = peopleNumAdapter.selectPosition + 1
                    callNet(context, Api.updatePlan, getMapByAny().apply {
                        put("id", item.id)
                        put("number", person)
                    }) {
                        toast("更新成功")
                        // dismiss runs only in the success block, so the popup stays open when the
                        // call fails.
                        EventBus.getDefault().post(BaseEvent(10032))
                        pop.dismiss()
                    }
                }
                pop.showDown(it.itemView)
            }
        }
    }
}
