/*
 * Lists saved passengers with their name, phone and call count, and gives each row two actions.
 * Delete sends the passenger's id to Api.delUserRider through callNet, and the callback then
 * updates the list. A tap on the row hands the passenger back to the activity that opened the
 * list. Both actions run through the adapter's context, so the adapter must be used inside
 * PassengerHisActivity.
 */
package com.gartazo.driver.ui.adapter

import android.app.Activity
import android.content.Intent
import android.view.View

import com.gartazo.driver.R
import com.gartazo.driver.base.BaseRvAdapter
import com.gartazo.driver.base.BaseViewHolder
import com.gartazo.driver.bean.PassengerData
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.ui.main.add_order.PassengerHisActivity

import kotlinx.android.synthetic.main.item_passenger.view.*

class PassengerAdapter : BaseRvAdapter<PassengerData>() {

    override fun getLayoutResId(viewType: Int): Int = R.layout.item_passenger

    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: PassengerData) {
        holder?.itemView?.apply {
            tv_name.text = item.name
            tv_phone.text = item.phone
            tv_count.text = "已叫${item.number}次"

            // Each bind sets a new listener, so a reused view always deletes the item it was last
            // bound to.
            tv_del.setOnClickListener {
                val map = getMapByAny()
                map["id"] = item.id
                this@PassengerAdapter.context.callNet(Api.delUserRider, map) {
                    // Removes the deleted passenger itself (the holder may show another row by
                    // the time the call returns), then redraws the whole list.
                    data.remove(item)
                    toast("删除成功")
                    notifyDataSetChanged()
                }
            }

            // 选中乘客后把姓名和电话带回上一页
            cl_main.setOnClickListener {
                val intent = Intent().apply {
                    putExtra("name", item.name)
                    putExtra("phone", item.phone)
                }
                (this@PassengerAdapter.context as PassengerHisActivity).apply {
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }
    }
}
