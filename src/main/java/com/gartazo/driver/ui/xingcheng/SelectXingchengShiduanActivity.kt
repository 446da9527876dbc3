/*
 * Fetches a list from Api.queryXingchengShiduanList for the lineCode and day passed in the
 * starting Intent and shows it in rv_list. The request runs only once, from initView, and no
 * screen action triggers another fetch.
 */
package com.gartazo.driver.ui.xingcheng

import androidx.recyclerview.widget.LinearLayoutManager

import com.gartazo.driver.R
import com.gartazo.driver.base.MyBaseActivity
import com.gartazo.driver.bean.XingchengShiduanBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.ui.adapter.XingchengShiduanAdapter

import kotlinx.android.synthetic.main.activity_select_xingcheng_shiduan.*

class SelectXingchengShiduanActivity : MyBaseActivity() {

    // Both extras are read lazily from the Intent the first time getData touches them. Their
    // values go into the request map unchanged.
    private val lineCode by lazy { intent.getStringExtra("lineCode") }
    val day by lazy { intent.getStringExtra("day") }
    private val adapter = XingchengShiduanAdapter()

    override fun setContentView() {
        setContentView(R.layout.activity_select_xingcheng_shiduan)
    }

    override fun initView() {
        setTitleText("选择时段")

        rv_list.layoutManager = LinearLayoutManager(this)
        rv_list.adapter = adapter

        getData()
    }

    override fun setOnclick() {

    }

    private fun getData() {
        val map = getMapByAny()
        map["lineCode"] = lineCode
        map["day"] = day
        callNet(this, Api.queryXingchengShiduanList, map) {
            val data = gson.fromJson(it, XingchengShiduanBean::class.java).data
            // Clearing before adding means the response replaces the rows instead of being
            // appended after earlier ones.
            adapter.data.clear()
            adapter.data.addAll(data)
            adapter.notifyDataSetChanged()
        }
    }
}
