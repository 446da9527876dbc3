/*
 * Shows the summary of a finished order. initView requests the order details for the id passed in
 * the intent. When the reply arrives, it parses it and fills in the time, addresses, passenger
 * count and paid amount. The request always sends order type 3 along with the location cached in
 * MyApplication.
 */
package com.gartazo.driver.ui.to_city

import android.widget.TextView
import com.gartazo.driver.R
import com.gartazo.driver.base.MyApplication
import com.gartazo.driver.base.MyBaseActivity
import com.gartazo.driver.bean.OrderBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny

class CityOrderOverActivity : MyBaseActivity() {

    val orderType by lazy { intent.getStringExtra("orderType") }
    val orderId by lazy { intent.getStringExtra("orderId") }
    val seatNumber by lazy { intent.getStringExtra("seatNumber") }
    val money by lazy { intent.getStringExtra("money") }

    /**
     * Assigned only inside the queryOrderInfo callback, so reading it before the reply arrives
     * throws.
     */
    lateinit var orderBean: OrderBean

    override fun setContentView() {
        setContentView(R.layout.activity_order_over_city)
    }


    override fun initView() {
        setTitleText("已完成")

        var map = getMapByAny()
        map["orderId"] = orderId
        map["orderType"] = 3
        map["lat"] = MyApplication.location.latitude
        map["lon"] = MyApplication.location.longitude

        // The views are filled only from this callback, so until the reply comes the labels keep
        // their layout values.
        callNet(Api.queryOrderInfo, map) { json ->
            orderBean = gson.fromJson(json, OrderBean::class.java)
            showUi(orderBean)
        }
    }


    private fun showUi(orderBean: OrderBean?) {
        if (orderBean != null) {
            findViewById<TextView>(R.id.tv_time).text = orderBean.data.travelTime_
            findViewById<TextView>(R.id.tv_start_address).text = orderBean.data.startAddress
            findViewById<TextView>(R.id.tv_end_address).text = orderBean.data.endAddress
            // The passenger count gets the 人 suffix, so 2 shows as "2人"; the paid amount below
            // gets a ￥ prefix.
            findViewById<TextView>(R.id.tv_red_money).text = orderBean.data.people.toString() + "人"
            var money = orderBean.data.payMoney
            findViewById<TextView>(R.id.tv_pay_result_money).text = "￥" + money
        }
    }

    private fun fetSeatStr(seatList: MutableList<String>): String {
        var result = ""
        seatList.forEach {
            if (seatList.first() == it) result = "$it" + "号"
            else result += "," + "$it" + "号"
        }
        return result
    }


    override fun onDestroy() {
        super.onDestroy()

    }


    override fun setOnclick() {

    }



}
