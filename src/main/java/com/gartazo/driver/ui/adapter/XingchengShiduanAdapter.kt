/*
 * Shows each XingchengShiduanData as a 'start~end' time window and returns the tapped window to
 * SelectXingchengShiduanActivity. A row click packs that same string as the 'period' extra, sets
 * RESULT_OK and finishes the activity, which is cast from context.
 */
package com.gartazo.driver.ui.adapter

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.gartazo.driver.R
import com.gartazo.driver.base.BaseRvAdapter
import com.gartazo.driver.base.BaseViewHolder
import com.gartazo.driver.bean.XingchengShiduanData
import com.gartazo.driver.ui.xingcheng.SelectXingchengShiduanActivity

class XingchengShiduanAdapter : BaseRvAdapter<XingchengShiduanData>() {
    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.item_xingcheng_shiduan
    }

    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: XingchengShiduanData) {
        holder?.let {
            it.itemView.findViewById<TextView>(R.id.period)!!.text = item.startTime + "~" + item.endTime
            it.itemView.findViewById<ConstraintLayout>(R.id.cl_main)!!.setOnClickListener {
                val intent= Intent()
                // Start and end are not sent separately; the receiver gets one string such as
                // '08:00~10:00'.
                intent.putExtra("period",item.startTime + "~" + item.endTime)
                (context as SelectXingchengShiduanActivity).setResult(Activity.RESULT_OK,intent)
                (context as SelectXingchengShiduanActivity).finish()
            }
        }
    }
}
