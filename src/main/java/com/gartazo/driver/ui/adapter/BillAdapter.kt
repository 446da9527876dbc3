/*
 * Renders billing rows that show the fee kind, time, payment way and amount, plus a colored status
 * label chosen from three status fields.
 */
package com.gartazo.driver.ui.adapter

import android.graphics.Color
import android.view.View

import com.gartazo.driver.R
import com.gartazo.driver.base.BaseRvAdapter
import com.gartazo.driver.base.BaseViewHolder
import com.gartazo.driver.bean.BillData
import kotlinx.android.synthetic.main.item_bill.view.*

class BillAdapter : BaseRvAdapter<BillData>() {
    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: BillData) {
        holder?.itemView?.apply {
            // Only type 3 gets the yearly-fee label; every other value, including unknown ones,
            // falls back to the monthly label.
            tv_name.text=when(item.type){
                3->"年管理费"
                else->"月管理费"
            }
            tv_time.text=item.createTime
            tv_way.text=item.getPayWay()
            tv_money.text=item.money
            // Each branch sets the color and also yields the text, so a recycled row never keeps
            // the previous item's color. payStatus "1" shows the red pay-now prompt.
            tv_state.text = if (item.payStatus == "1") {
                tv_state.setTextColor(Color.parseColor("#E74B3C"))
                "去支付"
            } else { //包含已支付 和 待审核
                // Only when payType is "3" does auditStatus matter: "1" shows pending review, "3"
                // shows rejected, and anything else shows settled in green.
                if (item.payType == "3") {
                    when (item.auditStatus) {
                        "1" -> {
                            tv_state.setTextColor(Color.parseColor("#E74B3C"))
                            "待审核"
                        }
                        "3" -> {
                            tv_state.setTextColor(Color.parseColor("#E74B3C"))
                            "已拒绝"
                        }
                        else -> {
                            tv_state.setTextColor(Color.parseColor("#45B494"))
                            "已结清"
                        }
                    }
                } else {
                    tv_state.setTextColor(Color.parseColor("#45B494"))
                    "已结清"
                }
            }
        }
    }

    override fun getLayoutResId(viewType: Int) = R.layout.item_bill
}
