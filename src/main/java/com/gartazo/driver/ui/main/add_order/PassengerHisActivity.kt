/*
 * Shows the list of past riders from the server, optionally filtered by the text in the search
 * box. `initView` attaches one adapter to the list, loads once with no filter, and loads again on
 * each search tap. `getData` replaces the adapter's whole list with each response.
 */
package com.gartazo.driver.ui.main.add_order

import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gartazo.driver.R
import com.gartazo.driver.base.MyBaseActivity
import com.gartazo.driver.bean.PassengerBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.ui.adapter.PassengerAdapter

class PassengerHisActivity : MyBaseActivity() {

    /**
     * Holds the last submitted query. An empty query sends no filter.
     */
    var search: String? = null
    private val adapter = PassengerAdapter()

    override fun setContentView() {
        setContentView(R.layout.activity_passenger_his)
    }

    override fun initView() {
        setTitleText("历史乘车人")
        findViewById<RecyclerView>(R.id.rv_passenger).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_passenger).adapter = adapter
        getData()
        findViewById<TextView>(R.id.tv_search).setOnClickListener {
            val et = findViewById<EditText>(R.id.et_search)
            search = et.text.toString()
            getData();
        }
    }

    private fun getData() {
        val map = getMapByAny()
        if (!search.isNullOrEmpty()) {
            // The "content" key is added only for a non-empty query, so clearing the box and
            // searching again asks for the unfiltered list.
            map["content"] = search!!
        }
        callNet(Api.queryUserRiderList, map) {
            val data = gson.fromJson(it, PassengerBean::class.java)
            // Clearing first makes each response replace the list rather than append to it.
            adapter.data.clear()
            adapter.data.addAll(data.data)
            adapter.notifyDataSetChanged()
        }
    }

    override fun setOnclick() {
    }


}
