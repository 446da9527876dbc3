/*
 * Lists the driver's lines and, on a tap, the shifts of that line as plain text in tv_shift under
 * the list. initView sets up the RecyclerView and fills the adapter from queryLines_by_line;
 * setOnclick attaches the item listener that asks queryLineShiftInfo for the tapped line's id.
 * tv_shift is shared: it first holds the empty-list notice and is overwritten by each shift
 * answer.
 */
package com.gartazo.driver.ui.mine

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gartazo.driver.R
import com.gartazo.driver.base.BaseRvAdapter
import com.gartazo.driver.base.BaseViewHolder
import com.gartazo.driver.base.MyBaseActivity
import com.gartazo.driver.bean.LineClassBean
import com.gartazo.driver.bean.LineShiftBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny

/**
 * 线路班次管理: the driver's lines (Api.queryLines_by_line); a tapped line shows its shifts
 * (Api.queryLineShiftInfo) below the list.
 */
class LineClassManagerActivity : MyBaseActivity() {
    /**
     * Binds only each line's name.
     */
    private val lineAdapter = object : BaseRvAdapter<LineClassBean.DataBean>() {
        override fun getLayoutResId(viewType: Int): Int = R.layout.item_server_mode

        override fun onBindItem(holder: BaseViewHolder?, view: View?, item: LineClassBean.DataBean?) {
            holder?.itemView?.findViewById<TextView>(R.id.tv_name)?.text = item!!.name
        }
    }

    override fun setContentView() {
        setContentView(R.layout.activity_line_class_manager)
    }

    override fun initView() {
        setTitleText("线路班次")
        val rv = findViewById<RecyclerView>(R.id.rv_line)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = lineAdapter
        callNet(Api.queryLines_by_line, getMapByAny()) {
            // Clearing before adding makes any further response replace the list rather than
            // append to it.
            lineAdapter.data.clear()
            lineAdapter.data.addAll(gson.fromJson(it, LineClassBean::class.java).data)
            lineAdapter.notifyDataSetChanged()
            // An empty list shows the no-lines notice; otherwise the text is blanked until a line
            // is tapped.
            findViewById<TextView>(R.id.tv_shift).text = if (lineAdapter.data.isEmpty()) "暂无线路" else ""
        }
    }

    override fun setOnclick() {
        lineAdapter.setOnItemClickListener(object : BaseRvAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val line = lineAdapter.data[position]
                callNet(Api.queryLineShiftInfo, getMapByAny().apply { put("lineId", line.id) }) {
                    val shifts = gson.fromJson(it, LineShiftBean::class.java).data
                    // A line A with shifts 08:00-09:00 and 10:00-11:00 shows A, then one range per
                    // row; with no shifts the name is followed by the no-shift notice.
                    findViewById<TextView>(R.id.tv_shift).text =
                        if (shifts.isEmpty()) "${line.name}：暂无班次"
                        else "${line.name}\n" + shifts.joinToString("\n") { s -> "${s.startTime}-${s.endTime}" }
                }
            }
        })
    }
}
