/*
 * Shows each XingchengData route as a row with its region pair and its start and end names, and
 * turns a tap on the row into the picker's result. The tapped item's id, code and region label go
 * back in an Intent with RESULT_OK, and then the host activity finishes. Both steps cast context
 * to SelectXingchengActivity, so any other host throws ClassCastException on the first tap.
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
import com.gartazo.driver.bean.XingchengData
import com.gartazo.driver.ui.xingcheng.SelectXingchengActivity

class XingchengAdapter : BaseRvAdapter<XingchengData>() {
    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.item_xingcheng
    }

    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: XingchengData) {
        holder?.let {
            it.itemView.findViewById<TextView>(R.id.lineName)!!.text = item.startRegion + " -> " + item.endRegion
            it.itemView.findViewById<TextView>(R.id.startAddress)!!.text="出发:"+item.startName
            it.itemView.findViewById<TextView>(R.id.endAddress)!!.text="抵达:"+item.endName

            it.itemView.findViewById<ConstraintLayout>(R.id.cl_main)!!.setOnClickListener {
                val intent= Intent()
                intent.putExtra("lineId",item.id)
                intent.putExtra("lineCode",item.code)
                // The returned label has no spaces around the arrow, unlike the ' -> ' shown in
                // the row, so a route from A to B comes back as 'A->B'.
                intent.putExtra("lineName",item.startRegion+"->"+item.endRegion)
                (context as SelectXingchengActivity).setResult(Activity.RESULT_OK,intent)
                (context as SelectXingchengActivity).finish()
            }
        }
    }
}
