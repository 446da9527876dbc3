/*
 * Loads a list from Api.queryXingchengList into rv_xingcheng and lets the user filter it by city.
 * It fetches once during initView, and each tap on tv_search stores the typed text and fetches
 * again.
 */
package com.gartazo.driver.ui.xingcheng

import androidx.recyclerview.widget.LinearLayoutManager

import com.gartazo.driver.R
import com.gartazo.driver.base.MyBaseActivity
import com.gartazo.driver.bean.XingchengBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.ui.adapter.XingchengAdapter

import kotlinx.android.synthetic.main.activity_select_xingcheng.*

class SelectXingchengActivity : MyBaseActivity() {

    // This holds the last searched text between requests. When it is null or empty, getData sends
    // no city key, so the full list is requested.
    private var search: String? = null
    private val adapter = XingchengAdapter()

    override fun setContentView() {
        setContentView(R.layout.activity_select_xingcheng)
    }

    override fun initView() {
        setTitleText("选择行程")

        rv_xingcheng.layoutManager = LinearLayoutManager(this)
        rv_xingcheng.adapter = adapter

        getData()

        tv_search.setOnClickListener {
            search = et_search.text.toString()
            getData()
        }
    }

    override fun setOnclick() {

    }

    private fun getData() {
        val map = getMapByAny()
        if (!search.isNullOrEmpty()) {
            map["city"] = search!!
        }
        callNet(this, Api.queryXingchengList, map) {
            val data = gson.fromJson(it, XingchengBean::class.java).data
            // Clearing first makes each response replace the shown rows instead of appending to
            // them.
            adapter.data.clear()
            adapter.data.addAll(data)
            adapter.notifyDataSetChanged()
        }
    }
}
