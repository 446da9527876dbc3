/*
 * Shows a pushed order's details over a map in a dialog-style screen, and lets the driver confirm
 * or close it. onCreate sets up the map and both buttons, then calls callOrderDetail.
 * callOrderDetail sends the order ids and the current location to the server and fills the views
 * and map from the reply. It also stores billingMode, which the confirm handler reads later. The
 * lifecycle overrides pass resume, pause and destroy on to map_view.
 */
package com.gartazo.driver.ui.to_city

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import cn.sinata.xldutils.activitys.DialogActivity
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.setDrawableLeft
import cn.sinata.xldutils.utils.sysErr

import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.google.gson.Gson
import com.gartazo.driver.R
import com.gartazo.driver.base.MyApplication
import com.gartazo.driver.base.gaode.AMapKit
import com.gartazo.driver.bean.OrderBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.createView
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.ui.UiUtil

import kotlinx.android.synthetic.main.item_get_order.*

import org.jetbrains.anko.startActivity

class GetCityFragment : DialogActivity() {
    override fun initView() {
    }

    override fun setContentLayout(): Int {
        return R.layout.item_get_order
    }

    /**
     * Assigned in onCreate before callOrderDetail adds markers to it; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var aMap: AMap

    /**
     * Read once from the launching intent and null when the extra is absent, in which case the !!
     * in callOrderDetail throws.
     */
    val orderId by lazy {
        intent?.getStringExtra("orderId")
    }

    val orderType by lazy {
        intent?.getStringExtra("orderType")
    }

    /**
     * Stays 0 until the order reply arrives, so a confirm tap before then still opens
     * TripCityActivity.
     */
    var billingMode = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before callOrderDetail, whose callback draws on aMap.
        aMap = AMapKit.initMap(savedInstanceState, map_view)
        tv_sure.text = "确定"
        tv_close.clickDelay {
            finish()
        }
        callOrderDetail()
        tv_sure.clickDelay {
            // Billing mode 2 closes without opening the trip screen
            when (billingMode != 2) {
                true -> startActivity<TripCityActivity>("orderId" to orderId, "orderType" to orderType)
                else -> {}
            }
            finish()
        }
    }


    private fun callOrderDetail() {
        val map = getMapByAny()
        // Both ids are required here; a missing extra crashes at these !! assertions.
        map["orderId"] = orderId!!
        map["orderType"] = orderType!!
        // The driver's last known location from MyApplication is sent with the request.
        map["lat"] = MyApplication.location.latitude
        map["lon"] = MyApplication.location.longitude
        callNet(this, Api.queryPushOrder, map) {
            val data = Gson().fromJson(it, OrderBean::class.java).data
            sysErr(data)
            // Kept in a field because the tv_sure handler decides on it after this callback
            // returns.
            billingMode = data.billingMode
            val startView = createView(R.layout.item_map_market, this@GetCityFragment)
            val endView = createView(R.layout.item_map_market, this@GetCityFragment)
            startView.findViewById<ImageView>(R.id.iv_img).setImageResource(R.mipmap.starting_yellow_point)
            endView.findViewById<ImageView>(R.id.iv_img).setImageResource(R.mipmap.end_point)
            AMapKit.addMarker(aMap, data.startLat, data.startLon, startView, "")
            AMapKit.addMarker(aMap, data.endLat, data.endLon, endView, "")
            tv_time.text = data.travelTime
            tv_car_type.text = "${UiUtil.getNameByType(orderType!!)}订单"
            // Only orderType "3" gets the people icon beside the passenger count.
            if (orderType!! == "3") {
                tv_money.setDrawableLeft(R.mipmap.icon_people_gray)
            }
            // A null or empty remark hides the view; otherwise it is shown and filled below.
            tv_remark.visibility = if (data.remark.isNullOrEmpty()) View.GONE else View.VISIBLE
            if (!(data.remark.isNullOrEmpty())) {
                tv_remark.text = data.remark
            }
            // tv_money is hidden for orderType "1" or travelMode 1, though its text is still set
            // below.
            if (orderType == "1" || data.travelMode == 1) {
                tv_money.gone()
            }
            tv_way.text = data.getTag(orderType!!.toInt())
            tv_start.text = data.startAddress
            tv_end.text = data.endAddress
            tv_money.text = "${data.people}人"
            tv_reassign.text = data.type
            AMapKit.drawLineAndMove(this@GetCityFragment, aMap, LatLng(data.startLat, data.startLon), LatLng(data.endLat, data.endLon), 100)
            // The first route runs from the order's start to its end, and only its distance is
            // used, for the total trip length.
            AMapKit.initRouteLine(this@GetCityFragment, LatLng(data.startLat, data.startLon), LatLng(data.endLat, data.endLon)) { latLngs: List<LatLng>, lineTance: Float, lineTime: Long ->
                tv_tance.text = "全程约${AMapKit.getTance(lineTance)}"
            }
            // The second route runs from the driver's current location to the order's start,
            // giving the pickup distance in the title.
            AMapKit.initRouteLine(this@GetCityFragment, LatLng(MyApplication.location.latitude, MyApplication.location.longitude), LatLng(data.startLat, data.startLon)) { latLngs: List<LatLng>, lineTance: Float, lineTime: Long ->
                tv_title.text = "距您约${AMapKit.getTance(lineTance)}"
            }

        }
    }

    /**
     * The MapView needs these lifecycle calls forwarded to it.
     */
    override fun onDestroy() {
        super.onDestroy()
        map_view.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        map_view.onResume()
    }

    override fun onPause() {
        super.onPause()
        map_view.onPause()
    }
}
