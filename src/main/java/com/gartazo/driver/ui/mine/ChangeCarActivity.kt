/*
 * Shows the driver's current car with its review state, and a list of cars, both loaded from
 * Api.queryMyCar. initView attaches the lazily created adapter to the RecyclerView and then starts
 * the first load. Each load fills the header and replaces the adapter's data in place. Taps open
 * AddCarActivity, and an event with code 10005 runs the load again.
 */
package com.gartazo.driver.ui.mine

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.textColor
import cn.sinata.xldutils.utils.visible

import com.gartazo.driver.R
import com.gartazo.driver.base.BaseEvent
import com.gartazo.driver.base.MyBaseActivity
import com.gartazo.driver.bean.MyCarBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.ui.adapter.ChangeCarAdapter

import kotlinx.android.synthetic.main.activity_change_car.*

import org.jetbrains.anko.startActivity

class ChangeCarActivity : MyBaseActivity() {
    override fun setContentView() {
        setContentView(R.layout.activity_change_car)
    }

    override fun initView() {
        setTitleText("更换车辆")
        rcy_car.layoutManager = LinearLayoutManager(this)
        rcy_car.adapter = adapter
        callcarAll()
    }

    val adapter by lazy {
        ChangeCarAdapter()
    }

    private fun callcarAll() {
        // Resets the status before each request, so a reload after state "2" hid it shows it
        // again; an authState other than 1, 2 or 4 leaves it visible with empty text.
        tv_statue.text = ""
        tv_statue.visible()
        tv_statue.textColor(this, R.color.color_F07207)
        callNet(Api.queryMyCar, getMapByAny()) {
            val bean = gson.fromJson(it, MyCarBean::class.java)
            if (!bean.data.car.isNullOrEmpty()) {
                tv_car_info.text = bean.data.car
                ll_car_now.visible()
                when (bean.data.authState) {
                    "1" -> {
                        tv_statue.text = "审核中"
                    }
                    "2" -> {
                        //审核成功
                        tv_statue.gone()
                    }
                    "4" -> {
                        tv_statue.text = "审核未通过"
                        // For state "4" this overrides the color set before the request.
                        tv_statue.textColor(this, R.color.color_F3F4F5)

                    }
                }
            } else {
                ll_car_now.gone()
            }
            // The data is cleared and refilled in place, so notifyDataSetChanged below is what
            // makes the RecyclerView redraw.
            adapter?.data?.clear()
            adapter?.data?.addAll(bean.data.list)

            tv_1.visibility = if (bean.data.list.isEmpty()) View.GONE else View.VISIBLE
            adapter.notifyDataSetChanged()
        }

    }

    override fun setOnclick() {
        tv_add_car.setOnClickListener {
            startActivity<AddCarActivity>()
        }
        // An item tap passes that row's id as "carId", while the add button opens AddCarActivity
        // without extras.
        adapter.setOnItemClickListener { view, position ->
            startActivity<AddCarActivity>(Pair("carId", adapter.data[position].id))
        }
    }


    override fun onEventMainThread(event: BaseEvent?) {
        super.onEventMainThread(event)
        // a car was added or changed elsewhere: reload the list
        if (event!!.code == 10005) {
            callcarAll()
        }
    }

}
