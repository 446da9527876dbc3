/*
 * Lets the user pick one city from the server's list of open cities. The cities are shown in a
 * RecyclerView ordered by initial letter, with a side index bar that jumps to a letter and a
 * search box that filters by name. initView wires up the list and the side bar, then calls
 * getData. getData fills datasAll in A–Z order and copies it into datas, which is the list the
 * adapter shows. A search rebuilds datas from datasAll, and tapping a row returns that city's
 * name, lat and lon in the launching intent with RESULT_OK.
 */
package com.gartazo.driver.ui.main.add_order

import android.app.Activity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.sinata.xldutils.adapter.BaseRecyclerAdapter
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.visible
import com.gartazo.driver.R
import com.gartazo.driver.base.MyBaseActivity
import com.gartazo.driver.bean.OpenCity
import com.gartazo.driver.bean.OpenCityBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.ui.adapter.OpenCityAdapter
import com.gartazo.driver.utils.view.WaveSideBar

class ChooseCityActivity : MyBaseActivity() {


    /**
     * City name passed in by the caller under "city" and shown as the current choice; it may be
     * null.
     */
    private val current by lazy<String?> { intent.getStringExtra("city") }
    /**
     * Sets the order getData uses, and any city whose initial is not one of these uppercase
     * letters is left out of the list.
     */
    private val index = arrayListOf("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z")
    private val datasAll = ArrayList<OpenCity>() //所有的城市
    private val datas = ArrayList<OpenCity>()//当前显示的城市
    /**
     * The adapter is built on datas itself, so changes to datas appear only after
     * notifyDataSetChanged.
     */
    private val adapter = OpenCityAdapter(datas)

    override fun setContentView() {
        setContentView(R.layout.activity_choose_city)
    }

    override fun initView() {
        setTitleText("切换城市")
        findViewById<TextView>(R.id.tv_current).text = String.format("当前选择：%s", current)

        findViewById<RecyclerView>(R.id.lv_city).apply {
            layoutManager = LinearLayoutManager(this@ChooseCityActivity)
            adapter = this@ChooseCityActivity.adapter
        }

        findViewById<WaveSideBar>(R.id.side_bar).setOnSelectIndexItemListener(object : WaveSideBar.OnSelectIndexItemListener {
            override fun onSelectIndexItem(s: String?) {
                // Scans datas, which may be filtered, and scrolls the first city with the tapped
                // initial to the top; if none matches, nothing scrolls.
                for (i in 0 until datas.size) {
                    if (s == datas[i].initial) {
                        findViewById<RecyclerView>(R.id.lv_city).run {
                            (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(i, 0)
                        }
                        break
                    }
                }
            }
        })
        getData()
    }

    override fun setOnclick() {

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            finish()
        }
        findViewById<EditText>(R.id.et_search).setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                closeSoftKeybord(findViewById<EditText>(R.id.et_search), this)
                //软键盘点搜索后按名称过滤城市
                val word = findViewById<EditText>(R.id.et_search).text.toString()
                // Filtering always starts again from datasAll, so searches do not narrow each
                // other; an empty word keeps every city, since contains("") is true.
                datas.clear()
                datasAll.forEach {
                    if (it.name.contains(word))
                        datas.add(it)
                }
                adapter.notifyDataSetChanged()
                if (datas.isEmpty()) findViewById<TextView>(R.id.tv_empty).visible()
                else findViewById<TextView>(R.id.tv_empty).gone()
            }
            // Returning false leaves the editor action unconsumed.
            false
        }

        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // position indexes datas, the filtered list, which is the same list the adapter
                // shows.
                setResult(Activity.RESULT_OK, intent.putExtra("name", datas[position].name).putExtra("lat", datas[position].lat).putExtra("lon", datas[position].lon))
                finish()
            }

        })
    }


    private fun getData() {
        callNet(this, Api.queryOpenCities, getMapByAny()) {
            val response = gson.fromJson(it, OpenCityBean::class.java).data
            datas.clear()
            if (!response.isEmpty()) {

                // Letters form the outer loop, so cities are grouped by initial and keep server
                // order within a group. For example, X(B), Y(A), Z(B) becomes Y, X, Z, and cities
                // with an empty name are skipped.
                index.forEach { letter ->
                    response.filter {
                        it.name.isNotEmpty()
                    }.forEach { city ->
                        if (letter == city.initial) datasAll.add(city)
                    }
                }

            } else findViewById<TextView>(R.id.tv_empty).visible()
            datas.addAll(datasAll)
            adapter.notifyDataSetChanged()
        }
    }

}
