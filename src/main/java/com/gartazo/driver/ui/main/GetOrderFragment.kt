/*
 * Shows an incoming order in a dialog-style screen, lets the driver grab or confirm it, and then
 * opens the matching trip screen. Order id, type, travel mode, countdown and screen mode are read
 * from the launching intent. onCreate loads the order detail with the driver's current location
 * and draws it on the map and in the text views. The countdown label sits on the action button,
 * and the screen finishes when the countdown reaches zero. billingMode is filled in by the detail
 * response and read by both navigation paths, where the value 2 skips opening any trip screen.
 */
package com.gartazo.driver.ui.main

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View

import cn.sinata.xldutils.activitys.DialogActivity
import cn.sinata.xldutils.utils.Toast
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.doubleTwo
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.setDrawableLeft
import cn.sinata.xldutils.utils.sysErr
import cn.sinata.xldutils.utils.visible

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
import com.gartazo.driver.netUtls.timeOver
import com.gartazo.driver.ui.UiUtil
import com.gartazo.driver.ui.main.small_cargo.SmallCargoActivity
import com.gartazo.driver.ui.to_city.TripCityActivity
import com.gartazo.driver.utils.AudioRecoderUtils

import kotlinx.android.synthetic.main.item_get_order.*
import kotlinx.android.synthetic.main.item_map_market.view.*
import org.jetbrains.anko.startActivity

/**
 * The class extends DialogActivity, not a fragment, so it reads its input from intent and finishes
 * itself to close.
 */
class GetOrderFragment : DialogActivity() {
    override fun initView() {

    }

    override fun setContentLayout(): Int = R.layout.item_get_order
    /**
     * The request builders use orderId, orderType and timeDown with !!, so the launching intent
     * must supply them.
     */
    val orderId by lazy {
        intent?.getStringExtra("orderId")
    }
    val orderType by lazy {
        intent?.getStringExtra("orderType")
    }
    val travelMode by lazy {
        intent?.getStringExtra("travelMode")
    }

    private val timeDown by lazy {
        intent?.getIntExtra("time", -1)
    }
    /**
     * type selects the button's behaviour: 1 sends a grab request and 2 only confirms and
     * navigates. Any other value, including the -1 default, makes the button do nothing.
     */
    val type by lazy {
        intent?.getIntExtra("type", -1)
    }

    private lateinit var aMap: AMap
    lateinit var time: CountDownTimer


    /**
     * aMap must be set before callOrderDetail, because the response callback adds markers and the
     * route to it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        aMap = AMapKit.initMap(savedInstanceState, map_view)
        callOrderDetail()
        var strBtn = "抢单"
        if (type == 2) {
            strBtn = "确定"
        }
        // The countdown gets milliseconds, for example a "time" extra of 30 gives 30 * 1000 =
        // 30000. Each callback value is added to the label, as in strBtn + value + "S", and a
        // value of 0 closes the screen.
        time = timeOver(timeDown!! * 1000.toLong()) {
            if (it == 0)
                finish()
            else
                tv_sure.text = strBtn + it.toString() + "S"
        }
        tv_close.clickDelay {
            finish()
        }
        tv_sure.clickDelay {
            if (type == 1) {
                showGetOrder()
            } else if (type == 2) {
                // The dialog closes first, and the trip screen is then started from its context.
                onBackPressed()
                // billingMode still holds 0 until the detail response arrives, so a tap before
                // that always takes the navigation branch.
                if (billingMode == 2) return@clickDelay
                if (travelMode == "2") {
                    startActivity<TripPinActivity>("orderId" to orderId, "orderType" to orderType)
                } else {
                    startActivity<TripActivity>("orderId" to orderId, "orderType" to orderType)
                }
            }
        }
    }

    /**
     * The map view gets its lifecycle calls forwarded here, and the timer is cancelled so it stops
     * calling finish or changing the label after destroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        map_view.onDestroy()
        time.cancel()
    }

    override fun onResume() {
        super.onResume()
        map_view.onResume()
    }

    override fun onPause() {
        super.onPause()
        map_view.onPause()
    }

    private var billingMode = 0

    //接到订单详情
    private fun callOrderDetail() {
        // The request sends the driver's last known coordinates from MyApplication.location, and
        // the server's startDistance shown in tv_title depends on them.
        val params = getMapByAny().apply {
            put("orderId", orderId!!)
            put("orderType", orderType!!)
            put("lat", MyApplication.location.latitude)
            put("lon", MyApplication.location.longitude)

        }
        callNet(Api.queryPushOrder, params) {
            val bean = Gson().fromJson(it, OrderBean::class.java)
            val data = bean.data
            data.sysErr()
            // 新订单语音提示
            if (data.orderType == 1 && data.bizType == 1) {
                AudioRecoderUtils.getInstance(MyApplication.appContext)
                        .startplayMusic(R.raw.shoudaoxindingdan1)
            }

            if (data.orderType == 1 && data.bizType == 6) {
                AudioRecoderUtils.getInstance(MyApplication.appContext)
                        .startplayMusic(R.raw.shoudaoxindingdan16)
            }
            if (data.orderType == 3) {
                AudioRecoderUtils.getInstance(MyApplication.appContext)
                        .startplayMusic(R.raw.shoudaoxindingdan3)
            }
            // billingMode is saved for the later button or grab callbacks.
            billingMode = data.billingMode
            // Two marker views are built from one layout and differ only in their image: the start
            // point and the end point.
            val startViewYuan = createView(R.layout.item_map_market, this@GetOrderFragment).apply {
                iv_img.setImageResource(R.mipmap.starting_point)
            }
            val startViewFang = createView(R.layout.item_map_market, this@GetOrderFragment).apply {
                iv_img.setImageResource(R.mipmap.end_point)
            }
            AMapKit.addMarker(aMap, data.startLat, data.startLon, startViewYuan, "")
            AMapKit.addMarker(aMap, data.endLat, data.endLon, startViewFang, "")
            tv_time.text = data.travelTime
            // The label first comes from the intent's orderType, then is replaced with a fixed
            // text when the response has orderType 1 and bizType 6.
            tv_car_type.text = UiUtil.getNameByType(orderType!!) + "订单"
            if (data.orderType == 1 && data.bizType == 6) {
                tv_car_type.text = "顺风车订单"
            }
            tv_remark.visibility = if (data.remark.isNullOrEmpty()) View.GONE else View.VISIBLE
            if (!data.remark.isNullOrEmpty()) {
                tv_remark.text = data.remark
            }


            // The passenger count is hidden only when the intent's orderType is "1" and the
            // response travelMode is 1. For example, "1" with travelMode 2 shows people plus the
            // suffix.
            if (orderType != "1" || data.travelMode != 1) {
                tv_money.visible()
                tv_money.setDrawableLeft(R.mipmap.icon_people_gray)
                tv_money.text = data.people.toString() + "人"
            } else {
                tv_money.gone()
            }

            tv_start.text = data.startAddress
            tv_end.text = data.endAddress
            tv_reassign.text = data.type
            tv_way.text = data.getTag(orderType!!.toInt())
            tv_title.text = "距您" + data.startDistance + "公里"
            tv_tance.text = "全程" + data.totalDistance + "公里"
            // The route line is drawn between start and end, using 100 as the padding passed to
            // drawLineAndMove.
            AMapKit.drawLineAndMove(this@GetOrderFragment, aMap, LatLng(data.startLat, data.startLon),
                    LatLng(data.endLat, data.endLon), 100)
            // Cargo orders (types 4 and 5) override the earlier choices: money and remark are
            // hidden again, and the sender, cargo count and tip rows are shown instead.
            if (orderType == "5" || orderType == "4") {
                tv_money.gone()
                tv_remark.gone()
                tv_name.visible()
                tv_cargo_num.visible()
                tv_cargo_money.visible()
                tv_name.text = data.nickName + "-" + data.phone
                // cargoType "1" selects the first label, and every other value, null included,
                // selects the second.
                val cargoTypeStr = if (data.cargoType == "1") ("普通小件X") else ("贵重物品X")
                tv_cargo_num.text = cargoTypeStr + data.peopleNumber
                // A tip of null, zero or below hides the row. Otherwise the amount is formatted by
                // doubleTwo and the fee suffix is added.
                if (data.tipMoney == null || data.tipMoney <= 0) {
                    tv_cargo_money.gone()
                } else {
                    tv_cargo_money.text = data.tipMoney.doubleTwo() + "元加急费"
                }
            }
        }
    }

    /**
     * The grab request sends only the id and type. The success callback shows a toast, closes the
     * dialog and opens the next screen.
     */
    fun showGetOrder() {
        val params = getMapByAny().apply {
            put("orderId", orderId!!)
            put("orderType", orderType!!)
        }
        callNet(Api.grabOrder, params) {
            Toast.create(this@GetOrderFragment).show("抢单成功")
            onBackPressed()
            if (billingMode == 2) return@callNet
            // Types 1 and 2 choose TripPinActivity when the intent's travelMode is "2" and
            // TripActivity otherwise. Types 4 and 5 both open SmallCargoActivity, and an unknown
            // type opens nothing.
            when (orderType) {
                "1" -> {
                    if (travelMode == "2") {
                        startActivity<TripPinActivity>("orderId" to orderId, "orderType" to orderType)
                    } else {
                        startActivity<TripActivity>("orderId" to orderId, "orderType" to orderType)
                    }
                }
                "2" -> {
                    if (travelMode == "2") {
                        startActivity<TripPinActivity>("orderId" to orderId, "orderType" to orderType)
                    } else {
                        startActivity<TripActivity>("orderId" to orderId, "orderType" to orderType)
                    }
                }
                "3" -> {
                    startActivity<TripCityActivity>("orderId" to orderId, "orderType" to orderType)
                }
                "4" -> {
                    startActivity<SmallCargoActivity>("orderId" to orderId, "orderType" to orderType)
                }
                "5" -> {
                    startActivity<SmallCargoActivity>("orderId" to orderId, "orderType" to orderType)
                }
            }
        }
    }
}
