/*
 * Drives the driver's screen for a carpool trip with several passengers. It loads every order of
 * the trip, makes the first unfinished one current, and draws a map with pickup markers, end
 * markers, a car marker and a route line that match that order's state. Loaded data flows from
 * callOrder into the adapter list, and changeCurrentOrder rebuilds the markers, updates the map UI
 * through showStatueMapUI and publishes the current order id to MyApplication. Location fixes
 * redraw the route, a three-second loop polls the order state, and a one-second Rx timer counts
 * the passenger's waiting time in state 4. Bus events can reload the trip, switch the current
 * order or close the screen.
 */
package com.gartazo.driver.ui.main

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.doubleTwo
import cn.sinata.xldutils.utils.getContent
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.setColorBuild
import cn.sinata.xldutils.utils.visible
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.Poi
import com.amap.api.maps.model.Polyline
import com.amap.api.navi.AmapNaviPage
import com.amap.api.navi.AmapNaviParams
import com.amap.api.navi.AmapNaviType
import com.amap.api.navi.AmapPageType
import com.amap.api.services.core.LatLonPoint
import com.gartazo.driver.R
import com.gartazo.driver.base.BaseEvent
import com.gartazo.driver.base.MyApplication
import com.gartazo.driver.base.MyBaseActivity
import com.gartazo.driver.base.gaode.AMapKit
import com.gartazo.driver.bean.OrderCityBean
import com.gartazo.driver.bean.PinData
import com.gartazo.driver.bean.PinOrderBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.createView
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.ui.DialogUtil
import com.gartazo.driver.ui.adapter.TripPinItemAdapter
import com.gartazo.driver.ui.to_city.SelectPeopleActivity
import com.gartazo.driver.utils.AudioRecoderUtils
import com.gartazo.driver.utils.DateUtil
import com.gartazo.driver.utils.MyUtils
import com.trello.rxlifecycle3.android.ActivityEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.Comparator
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_trip_pin.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * Uses orderState as its phase: 2 and 3 drive to the pickup, 4 waits at the pickup with a timer,
 * and 5 and 6 carry the passenger to the end point. getIsOver and getstartPosition(6) treat 6 or
 * more as done, and isAllChange tests for 11.
 */
class TripPinActivity : MyBaseActivity() {
    /**
     * Read once from the intent on first use. It is sent with every state, poll and reassign
     * request, and setCurrentApplication requires it to be non-null.
     */
    val orderType by lazy { intent.getStringExtra("orderType") }
    /**
     * Starts as the intent's order id, which callOrder uses to load the trip.
     * setCurrentApplication then overwrites it with the current order's id, so polling and
     * callStatue target that order from then on.
     */
    var orderId = ""
    /**
     * Parsed response of the last callOrder. haveGoing and changeTopOrder read its list, while the
     * rest of the screen works on the adapter's copy.
     */
    lateinit var orderBean: PinOrderBean
    /**
     * The order that the map and slide button act on. Only changeCurrentOrder sets it, and the
     * button handlers read it without checking, so it must be set before they fire.
     */
    lateinit var currentOrderBean: PinData
    lateinit var aMap: AMap
    val tripItemAdapter: TripPinItemAdapter by lazy {
        TripPinItemAdapterFactory()
    }
    /**
     * The route currently on the map. addline removes the old one before drawing, so only one line
     * is shown at a time.
     */
    var markerLine: Polyline? = null
    /**
     * Created once by getAllMark at the last known location and then moved by location fixes. Its
     * icon carries the distance, time or waiting text.
     */
    var carMarker: Marker? = null
    /**
     * Pickup markers, one per order in adapter order, each tagged with its orderId string so
     * getMakeById can find it.
     */
    val makeMarkerList: MutableList<Marker> = ArrayList()
    /**
     * After the first getAllMark this is the same list object as makeMarkerList, so clearing that
     * list empties this one too.
     */
    var startMarkerList: List<Marker> = ArrayList()
    /**
     * End-point markers, built alongside the pickup markers and tagged the same way.
     */
    val endMarkerList: MutableList<Marker> = ArrayList()
    /**
     * Adapter index of currentOrderBean. Plus one, it becomes the passenger number in titles and
     * button texts, e.g. index 0 shows 预约点1.
     */
    var currentPositionOrder = 0
    /**
     * 定时器
     * 用于计时
     */
    private var timeDisposable: Disposable? = null
    ////////////////////计时

    var isTimeStart = false
    /**
     * Runs the checkOrderStatue polling loop. onDestroy clears its callbacks to stop the loop.
     */
    val handler: Handler? = Handler(Looper.getMainLooper())
    override fun setContentView() {
        setContentView(R.layout.activity_trip_pin)
    }


    /**
     * callOrder starts the asynchronous load while initMineLocation and the click handlers are
     * bound, and addSockectCancel starts polling with the intent's orderId. Throws if the intent
     * carries no orderId.
     */
    override fun initView() {
        setTitleText("已完成")
        tv_Right.text = "申请改派"
        orderId = intent.getStringExtra("orderId")!!
        recycler_view_order_list.layoutManager = LinearLayoutManager(this)
        recycler_view_order_list.adapter = tripItemAdapter

        callOrder()
        initMineLocation()
        onclick()
        addSockectCancel()
        MyApplication.getInstance()!!.initUpPoint()
    }

    /**
     * 订单状态监听
     *
     */
    val orderStatueView: MyApplication.OrderStatueView = TripPinOrderStatusListener(this)

    /**
     * Does one status check right away, which then keeps repeating itself, and registers the
     * listener for pushed order changes.
     */
    private fun addSockectCancel() {
        checkOrderStatue()
        MyApplication.addOrderView(orderStatueView)
    }

    /**
     * Sends the current orderId and orderType to the order-state endpoint, then schedules itself
     * again three seconds later. Each call therefore continues the loop until onDestroy removes
     * the handler's callbacks.
     */
    fun checkOrderStatue() {
        val maps = getMapByAny()
        maps["orderId"] = orderId
        maps["orderType"] = orderType
        //检查订单状态有否改变
        callNet(this, false, Api.orderStateSocket, maps, TripPinCheckOrderStatueHandler(this))
        handler?.postDelayed({
            checkOrderStatue()
        }, 1000 * 3)
    }

    /**
     * Unregisters the status listener, posts event 11020 and opens MainActivity before closing, so
     * finishing this screen always returns to the main screen.
     */
    override fun finish() {
        MyApplication.removeOrderView(orderStatueView)
        EventBus.getDefault().post(BaseEvent(11020))
        startActivity<MainActivity>()
        super.finish()

    }

    /**
     * Repeats finish's steps, then calls the base finish directly instead of the superclass's back
     * handling.
     */
    override fun onBackPressed() {
        MyApplication.removeOrderView(orderStatueView)
        EventBus.getDefault().post(BaseEvent(11020))
        startActivity<MainActivity>()
        super.finish()

    }

    /**
     * Binds all buttons. The map and navigation buttons use currentOrderBean, carMarker and the
     * markers unchecked, so they assume callOrder has loaded and getAllMark has built the markers.
     */
    private fun onclick() {
        tv_Right.clickDelay {
            startActivity<SelectPeopleActivity>(
                "orderId" to orderId,
                "orderType" to orderType
            )
        }
        // Toggles between showing all orders and the short list, but only when orders exist. The
        // arrow is flipped upside down while the full list is shown.
        iv_change_list.clickDelay {
            if (tripItemAdapter.data.size > 0) {
                tripItemAdapter.isShowAll = !tripItemAdapter.isShowAll
                tripItemAdapter.notifyDataSetChanged()
                if (tripItemAdapter.isShowAll) {
                    iv_change_list.rotationX = 180f
                } else {
                    iv_change_list.rotationX = 0f
                }
            }
        }
        // Frames the camera for the current phase: car and pickup in states 2 and 3, the car alone
        // while waiting in 4, and car and end point in 5 and 6. Other states do nothing.
        iv_move.setOnClickListener {
            when (currentOrderBean.orderState) {
                2, 3 -> {
                    AMapKit.moveCamera(
                        aMap,
                        getMakeById(makeMarkerList, currentOrderBean.orderId.toString())!!.position,
                        carMarker!!.position
                    )

                }

                4 -> {
                    AMapKit.moveCamera(aMap, carMarker!!.position)
                }
                5, 6 -> {
                    AMapKit.moveCamera(
                        aMap,
                        carMarker!!.position,
                        getMakeById(endMarkerList, currentOrderBean.orderId.toString())!!.position
                    )
                }
            }
        }
        iv_police.clickDelay {
            MyUtils.getInstans().CallPhone(this, currentOrderBean.emergencyCall)
        }
        // Opens navigation from the car to the pickup in states 2 and 3, or to the end point in 5
        // and 6. State 4 has no target, so only a toast is shown.
        iv_to_gd.clickDelay {
            when (currentOrderBean.orderState) {
                2, 3 -> {
                    startNavi(
                        carMarker!!.position.latitude,
                        carMarker!!.position.longitude,
                        getMakeById(makeMarkerList, currentOrderBean.orderId.toString())!!.position.latitude,
                        getMakeById(makeMarkerList, currentOrderBean.orderId.toString())!!.position.longitude
                    )
                }

                4 -> {
                    showToast("没有终点，无法导航")
                }
                5, 6 -> {
                    startNavi(
                        carMarker!!.position.latitude,
                        carMarker!!.position.longitude,
                        getMakeById(endMarkerList, currentOrderBean.orderId.toString())!!.position.latitude,
                        getMakeById(endMarkerList, currentOrderBean.orderId.toString())!!.position.longitude
                    )
                }
            }

        }
        // Swiping advances the current order's state, and tapping tv_sure completes the orders
        // ticked in the finished list.
        slide_btn.setOnSwipeListener(TripPinNextStateAction(this))

        tv_sure.clickDelay(TripPinCompleteOrdersAction(this))

    }

    /**
     * Builds unnamed start and end points with no waypoints and opens AMap's driving navigation
     * page directly.
     */
    fun startNavi(
        startlat: Double,
        startlong: Double,
        endLat: Double,
        endLong: Double
    ) {
        // 传入起点和终点坐标
        val start = Poi("", LatLng(startlat, startlong), "")
        val end = Poi("", LatLng(endLat, endLong), "")
        val naviPara = AmapNaviParams(start, null, end, AmapNaviType.DRIVER, AmapPageType.NAVI)
        // 调起高德地图导航
        AmapNaviPage.getInstance().showRouteActivity(applicationContext, naviPara, null)
    }


    /**
     * Asks for the last four digits of the passenger's phone. function runs only when exactly four
     * characters are entered; otherwise the dialog stays open and shows a hint. Taps on
     * rl_container_null are consumed with no action.
     */
    fun showNumDialog(function: (String) -> Unit) {
        val dialog = DialogUtil.getDialog(this, R.layout.dialog_input_num)
        val view = DialogUtil.getView(dialog)
        view.findViewById<ImageView>(R.id.view_hint_close_car).clickDelay(TripDismissDialogAction(dialog))
        view.findViewById<RelativeLayout>(R.id.rl_container_null).clickDelay(EmptyAction)
        view.findViewById<TextView>(R.id.tv_sure_car_num).clickDelay {
            if (view.findViewById<EditText>(R.id.et_login_phone).getContent().length == 4) {
                dialog.dismiss()
                function(view.findViewById<EditText>(R.id.et_login_phone).getContent())
            } else {
                toast("请输入4位手机尾号")

            }
        }

    }

    /**
     * True when at least one loaded order is still at state 4 or below, i.e. not yet picked up. It
     * reads orderBean, not the adapter list.
     */
    internal fun haveGoing(): Boolean {
        return orderBean.data.find {
            it.orderState <= 4
        } != null
    }

    /**
     * An empty list means the orders were withdrawn, so the screen closes with a toast. If every
     * order is state 11, it just closes. Otherwise it hides the map controls and turns the list
     * into the completed view.
     */
    private fun allOver() {
        if (tripItemAdapter.data?.size == 0) {
            toast("订单已取消")
            finish()
        } else {
            if (isAllChange()) {
                finish()
            } else {

                tv_Right.gone()
                setTitleText("已完成")
                // The finished list lets the driver tick the unpaid orders for tv_sure.
                tripItemAdapter.isEnd = true
                tripItemAdapter.notifyDataSetChanged()
                map_view.gone()
                slide_btn.gone()
                iv_move.gone()
                iv_to_gd.gone()

            }
        }
    }

    /**
     * True only if every order is state 11. An empty list also gives true, but allOver checks for
     * empty first.
     */
    private fun isAllChange(): Boolean {

        tripItemAdapter.data.forEach {
            if (it.orderState != 11) {
                return false
            }
        }
        return true

    }

    /**
     * Adds up payMoney over all orders and formats the total with doubleTwo, e.g. 12.5 and 30 give
     * 42.5 before formatting.
     */
    private fun getAllByOrder(): String {
        var money = 0.0
        tripItemAdapter.data.forEach {
            money += it.payMoney
        }

        return money.doubleTwo()

    }

    /**
     * Returns the first marker whose tag string equals the given order id, or null. Callers apply
     * !!, so a missing marker throws.
     */
    private fun getMakeById(data: List<Marker>, toString: String): Marker? {

        data.forEach {
            if (it.`object`.toString() == toString) {
                return it
            }
        }
        return null
    }

    /**
     * True when no order is below state 6. An empty list also counts as over, which lets
     * removeItem reach allOver's cancelled case.
     */
    private fun getIsOver(): Boolean {
        tripItemAdapter.data.forEach {
            if (it.orderState < 6) {
                return false
            }
        }

        return true
    }

    /**
     * Reports the new state i for the current order along with the app's last location. click is
     * handed to StatueClickCallback for the reply.
     */
    internal fun callStatue(i: Int, click: () -> Unit) {
        val maps = getMapByAny()
        maps["orderId"] = orderId
        maps["orderType"] = orderType
        maps["state"] = i
        maps["lat"] = MyApplication.location.latitude
        maps["lon"] = MyApplication.location.longitude
        callNet(
            this, Api.process, maps, StatueClickCallback(click)
        )
    }

    /**
     * Same request with the phone tail from showNumDialog added. The reply goes to
     * StatueConfirmCallback instead.
     */
    internal fun callStatue(phone: String, i: Int, click: () -> Unit) {
        val maps = getMapByAny()
        maps["orderId"] = orderId
        maps["orderType"] = orderType
        maps["state"] = i
        maps["phone"] = phone
        maps["lat"] = MyApplication.location.latitude
        maps["lon"] = MyApplication.location.longitude
        callNet(
            this, Api.process, maps, StatueConfirmCallback(click)
        )
    }

    /**
     * Each fix updates the shared location and moves the car marker. It then redraws the route for
     * states 2, 3, 5 and 6 with isMove false, so the camera is not moved.
     */
    private fun initMineLocation() {
        AMapKit.initLocation(this, {
            if (it != null) {
                MyApplication.aMapLocation = it
                carMarker?.position =
                    LatLng(it.latitude, it.longitude)
            }
            // A fix can come before the orders: the car marker is then placed at it when they load.
            if (!::currentOrderBean.isInitialized) return@initLocation
            when (currentOrderBean.orderState) {

                2, 3 -> {

                    changeCarThree(false)

                }

                5, 6 -> {


                    changeCarFive(false)
                }
            }
        }, true)

    }

    /**
     * Plans a route from the car to the current pickup, using the other orders' pickups as
     * waypoints. It labels the car with the remaining distance and redraws the line, and isMove
     * also frames car and pickup. Does nothing until the pickup markers and the car exist.
     */
    private fun changeCarThree(isMove: Boolean) {
        if (makeMarkerList.isNotEmpty()) {
            //更改小车的距离
            if (carMarker != null) {
                AMapKit.initRouteLine(
                    this,
                    carMarker!!.position,
                    getMakeById(
                        makeMarkerList,
                        currentOrderBean.orderId.toString()
                    )!!.position,
                    getAllMarkPointStartByCurrent(),

                    ) { allLine: List<LatLng>, juli: Float, time: Long ->
                    setCarMarkerText("距预约点${AMapKit.getTance(juli)}")
                    addline(allLine)
                    if (isMove) {
                        AMapKit.moveCamera(
                            aMap,
                            getMakeById(
                                makeMarkerList,
                                currentOrderBean.orderId.toString()
                            )!!.position,
                            carMarker!!.position
                        )
                    }
                }
            }


        }
    }

    /**
     * Collects the pickup points of every order other than the current one, in list order and
     * whatever their state. startLat and startLon must parse as doubles.
     */
    private fun getAllMarkPointStartByCurrent(): List<LatLonPoint> {
        val latlonpoint = ArrayList<LatLonPoint>()
        tripItemAdapter.data.forEach {
            if (it != currentOrderBean) {
                latlonpoint.add(LatLonPoint(it?.startLat!!.toDouble(), it?.startLon!!.toDouble()))
            }
        }
        return latlonpoint
    }

    /**
     * Replaces the car icon with a car view carrying text. carMarker must already exist.
     */
    fun setCarMarkerText(text: String) {
        val view = creatCarView(
            text
        )
        carMarker!!.setIcon(AMapKit.getIcon(view))
    }

    /**
     * Routes from the car to the current order's end point and labels the car with the remaining
     * distance and estimated minutes, e.g. a time of 12 shows 预计还需12分钟. isMove also frames car and
     * end point.
     */
    private fun changeCarFive(isMove: Boolean) {
        if (carMarker != null && endMarkerList != null && endMarkerList.isNotEmpty()) {
            AMapKit.initRouteLine(
                this,
                carMarker!!.position,
                getMakeById(
                    endMarkerList,
                    currentOrderBean.orderId.toString()
                )!!.position,

                ) { allLine: List<LatLng>, juli: Float, time: Long ->
                addline(allLine)
                val view2 = creatCarView(
                    "剩余${AMapKit.getTance(juli)}\n预计还需${time.toInt()}分钟"
                )
                carMarker!!.setIcon(AMapKit.getIcon(view2))
                if (isMove) {
                    AMapKit.moveCamera(
                        aMap,
                        carMarker!!.position,
                        getMakeById(
                            endMarkerList,
                            currentOrderBean.orderId.toString()
                        )!!.position
                    )
                }
            }

        }

    }


    /**
     * Loads all orders of the trip, shows the passenger total, refills the adapter and makes the
     * first unfinished order current. With no orders it closes with a toast. If every order is at
     * state 6 or above, it switches to the completed view.
     */
    fun callOrder() {
        val maps = getMapByAny()
        maps["orderId"] = orderId
        callNet(
            this,
            Api.queryCarpoolOrderPrivateCar,
            maps,

            ) {
            orderBean = gson.fromJson(it, PinOrderBean::class.java)
            // A null or blank peopleNumber counts as zero, e.g. "2", "" and "1" show 3.
            tv_people_num.text =
                orderBean.data.sumBy { if ((it.peopleNumber != null && it.peopleNumber.isNotEmpty())) it.peopleNumber.toInt() else 0 }
                    .toString()
            tripItemAdapter.data.clear()
            tripItemAdapter.data.addAll(orderBean.data)
            tripItemAdapter.notifyDataSetChanged()
            // getstartPosition returns -1 only when the list is empty.
            val position = getstartPosition(6)
            if (position == -1) {
                finish()
                toast("暂无订单")
            } else {
                changeCurrentOrder(position)
                if (getIsOver()) {
                    this.allOver()
                }
            }

        }
    }

    /**
     * Returns the index of the first order below statue, or the last index if there is none. For
     * example, states [6, 4, 2] give 1, [6, 6] give 1, and an empty list gives -1.
     */
    private fun getstartPosition(statue: Int): Int {
        for (i in tripItemAdapter.data.indices) {
            if (tripItemAdapter.data[i].orderState < statue) {
                return i

            }
        }
        return tripItemAdapter.data.size - 1
    }

    /**
     * Builds a pickup marker and an end marker per order only when no pickup markers exist, which
     * is the case after changeCurrentOrder's clearAllMarker. The car marker is made once, at the
     * last known location. Car and route end up hidden, and showStatueMapUI shows them again for
     * each state.
     */
    private fun getAllMark() {
        if (makeMarkerList.isEmpty()) {
            tripItemAdapter.data.forEachIndexed { num, it ->
                //输出出发地的点
                var view =
                    createView(
                        R.layout.item_map_market_make,
                        this
                    )
                view.findViewById<ImageView>(R.id.iv_img).setImageResource(R.mipmap.trip_yuyue)
                view.findViewById<TextView>(R.id.tv_hint).text = "预约点${num + 1}"
                val marker = AMapKit.addMarker(
                    aMap,
                    it.startLat.toDouble(),
                    it.startLon.toDouble(),
                    view,
                    it.orderId.toString()
                )
                marker!!.isVisible = true
                makeMarkerList.add(marker)
                view =
                    createView(
                        R.layout.item_map_market,
                        this
                    )
                view.findViewById<ImageView>(R.id.iv_img).setImageResource(R.mipmap.end_point)
                view.findViewById<TextView>(R.id.tv_hint).text = "终点${num + 1}"
                view.findViewById<TextView>(R.id.tv_hint).visible()
                val endmarker = AMapKit.addMarker(
                    aMap,
                    it.endLat.toDouble(),
                    it.endLon.toDouble(),
                    view,
                    it.orderId.toString()
                )
                endmarker!!.isVisible = true
                endMarkerList.add(endmarker)
                //输入终点
            }
            // Assigns the same list object, not a copy.
            startMarkerList = makeMarkerList
        } else {

            for (i in makeMarkerList.indices) {
                makeMarkerList[i].isVisible = false
            }
            for (i in startMarkerList.indices) {
                makeMarkerList[i].isVisible = true
            }
            for (i in endMarkerList.indices) {
                makeMarkerList[i].isVisible = true
            }
        }
        // Created with an empty tag, so getMakeById never matches it.
        if (carMarker == null) {
            val view = creatCarView(
                ""
            )
            carMarker = AMapKit.addMarker(
                aMap,
                MyApplication.location.latitude,
                MyApplication.location.longitude,
                view,
                ""
            )

        }
        carMarker!!.isVisible = false
        markerLine?.isVisible = false

    }

    /**
     * Puts a pickup-style icon with text on the given marker.
     */
    fun setMakeMarkerText(text: String, marker: Marker) {
        val view3 = createMarkView(
            text
        )
        marker.setIcon(AMapKit.getIcon(view3))
    }

    /**
     * Builds the car icon view with its hint label visible and holding content.
     */
    fun creatCarView(content: String): View {
        val view = createView(
            R.layout.item_map_market,
            this
        )
        view.findViewById<ImageView>(R.id.iv_img).setImageResource(R.mipmap.car_trip)
        view.findViewById<TextView>(R.id.tv_hint).visible()
        view.findViewById<TextView>(R.id.tv_hint).text = content
        return view

    }

    fun createMarkView(content: String): View {
        val view = createView(
            R.layout.item_map_market_make,
            this
        )
        view.findViewById<ImageView>(R.id.iv_img).setImageResource(R.mipmap.trip_yuyue)
        view.findViewById<TextView>(R.id.tv_hint).text = content
        return view

    }

    /**
     * Colours content from index 4 to the end in main_yellow. With 您已等待 as the four-character
     * prefix, only the waiting time is highlighted.
     */
    fun creatCarViewHint(content: String): View {
        val view = createView(
            R.layout.item_map_market,
            this
        )
        view.findViewById<ImageView>(R.id.iv_img).setImageResource(R.mipmap.car_trip)

        view.findViewById<TextView>(R.id.tv_hint).visible()
        view.findViewById<TextView>(R.id.tv_hint).setColorBuild(
            this,
            content,
            R.color.main_yellow,
            4,
            content.length
        )

        return view

    }

    /**
     * getAllMark runs first so the markers exist before the route code looks them up. The
     * reassignment button is shown only in states 2 and 3 when reassign is "1", and i is the list
     * position plus one.
     */
    internal fun showStatueMapUI(it: PinData?) {
        getAllMark()
        tv_Right.gone()
        val i = (currentPositionOrder + 1).toString()
        when (it?.orderState) {
            2, 3 -> {
                if (it?.reassign == "1") {
                    tv_Right.visible()
                }
                iv_to_gd.visible()
                allMarkVisible()
                carMarker?.isVisible = true
                changeCarThree(true)
                // Leaving state 4 stops the wait timer, so a later wait starts fresh.
                closeTimeStart()
                if (it.orderState == 2) {
                    slide_btn.changeButtonText("出发前往预约点${i}")
                    setTitleText("准备出发")
                } else {
                    slide_btn.changeButtonText("到达预约地点${i}")
                    setTitleText("去接客户")
                }

            }

            4 -> {
                if (it?.reassign == "1") {

                }
                iv_to_gd.gone()
                closeLine()

                carMarker?.isVisible = true
                // Seconds since arriveTime, e.g. an arrival 90000 ms ago gives 90. This is the
                // starting count for the wait timer.
                startTimeStart(((System.currentTimeMillis() - DateUtil.dateToStamp("yyyy-MM-dd HH:mm:ss", it?.arriveTime)) / 1000).toInt())
                AMapKit.moveCamera(aMap, carMarker!!.position)
                setTitleText("等待客户")
                slide_btn.changeButtonText("乘客${i}已上车")
            }
            5, 6 -> {
                closeTimeStart()
                iv_to_gd.visible()
                allStartVisible()
                allEndVisible()
                carMarker?.isVisible = true
                changeCarFive(true)
                setTitleText("服务中")
                slide_btn.changeButtonText("送达乘客${i}")
            }
        }

    }


    private fun allMarkVisible() {
        makeMarkerList.forEach {
            it.isVisible = true
        }
    }

    private fun allStartVisible() {
        startMarkerList.forEach {
            it.isVisible = true
        }
    }

    private fun allEndVisible() {
        endMarkerList.forEach {
            it.isVisible = true
        }
    }

    private fun startTimeStart(waitTime: Int) {
        // Does nothing once isTimeStart is set (closeTimeStart clears it), so repeated state-4
        // refreshes do not restart the counter.
        if (!isTimeStart) {
            isTimeStart = true
            // Each tick redraws the car icon with the formatted waiting time.
            refreshTime(waitTime) { time ->

                val view = creatCarViewHint("您已等待${AMapKit.getTimeType(time)}")
                carMarker!!.setIcon(AMapKit.getIcon(view))
            }
        }
    }

    /**
     * 计时
     */
    private fun refreshTime(waitTime: Int, click: (Int) -> Unit) {
        // Disposes any previous timer first, so only one counter ticks.
        timeDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        // Ticks every second off the main thread, delivers on it, and stops when the activity is
        // destroyed. TripRefreshTimeConsumer receives waitTime and click.
        timeDisposable = Observable.interval(
            1,
            TimeUnit.SECONDS
        ).take(100000000)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(TripRefreshTimeConsumer<Long>(waitTime, click))
    }


    /**
     * Clears isTimeStart so the next visit to state 4 starts a new counter.
     */
    private fun closeTimeStart() {
        timeDisposable?.dispose()
        isTimeStart = false
    }

    /**
     * Removes the old route first, so only one line is drawn.
     */
    private fun addline(allLine: List<LatLng>) {
        closeLine()
        markerLine = AMapKit.drawLine(
            this, aMap, allLine
        )
    }

    fun closeLine() {
        markerLine?.remove()
    }

    /**
     * Plans a route between two points and hands onclick to TanceResultCallback.
     */
    fun getTance(startLatLng: LatLng, endLatLng: LatLng, onclick: (Float) -> Unit) {
        AMapKit.initRouteLine(
            this,
            startLatLng,
            endLatLng,
            TanceResultCallback(onclick)
        )
    }

    override fun setOnclick() {

    }

    /**
     * The map is created after the base onCreate, using the saved state. map_view's lifecycle is
     * forwarded in onResume, onPause and onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        aMap = AMapKit.initMap(savedInstanceState, map_view)
    }

    /**
     * Event 11021 closes the screen, 10004 reloads the trip, and 11024 switches to the order at
     * index event.type unless it is already current. Separately, a code equal to any loaded order
     * id shows the changed-destination dialog.
     */
    override fun onEventMainThread(event: BaseEvent?) {
        super.onEventMainThread(event)
        when (event!!.code) {
            11021 -> {
                finish()
            }
            10004 -> {
                callOrder()
            }
            11024 -> {
                val selectItem = tripItemAdapter.data[event.type]
                if (selectItem != currentOrderBean) {
                    changeCurrentOrder(event.type)
                }

            }

        }

        // The event code is compared against order ids. msgTwo, msgthree and msg fill the start,
        // end and time fields.
        if (::orderBean.isInitialized && orderBean.data.map { it.orderId }.contains(event.code)) {
            val dialog = DialogUtil.getDialog(this, R.layout.dialog_change_end)
            val window = dialog.window
            val dcl = window?.decorView
            dcl?.let {
                if (it != null) {
                    it.findViewById<TextView>(R.id.tv_start).text = event.msgTwo
                    it.findViewById<TextView>(R.id.tv_end).text = event.msgthree
                    it.findViewById<TextView>(R.id.tv_datetime).text = event.msg
                    it.findViewById<ImageView>(R.id.iv_close)
                        .setOnClickListener(TripPinDismissDialogListener(event, dialog))
                    it.findViewById<TextView>(R.id.tv_close)
                        .setOnClickListener(TripPinDismissDialogListener(event, dialog))
                }
            }
        }
    }

    /**
     * Takes the last order in the list still at state 4 or below and asks the server to re-sort
     * it. On success it moves that order to the first unfinished slot, makes it current and plays
     * a prompt. For example, with states [6, 3, 2], index 2 is removed to leave [6, 3], then
     * reinserted at 1 to give [6, 2, 3], and index 1 becomes current.
     */
    fun changeTopOrder() {
        var currentOrderTopPosition: Int = -1
        var order: PinData? = null
        var s = ""
        for (i in 0 until orderBean.data.size) {
            if (orderBean.data[i].orderState <= 4) {
                order = orderBean.data[i]
                s = orderBean.data[i].orderId.toString()
                currentOrderTopPosition = i
            }
        }
        if (s.length > 0) {
            callChangeLocation(s) {
                tripItemAdapter.data.removeAt(currentOrderTopPosition)

                tripItemAdapter.data.add(getstartPosition(6), order!!)
                changeCurrentOrder(getstartPosition(6))
                tripItemAdapter.notifyDataSetChanged()
                AudioRecoderUtils.getInstance(mContext)
                    .startplayMusic(R.raw.jiexiayiweichengke)
            }
        }
    }

    /**
     * Puts higher orderState first. It never returns 0, so equal states are never reported as
     * equal.
     */
    class MyComparator : Comparator<OrderCityBean.CityDataBean?> {
        override fun compare(o1: OrderCityBean.CityDataBean?, o2: OrderCityBean.CityDataBean?): Int {
            return if (o1!!.orderState > o2!!.orderState) {
                -1
            } else 1
        }

    }

    /**
     * Switches the current order: it drops the old pickup and end markers, rebuilds the map for
     * the new order and publishes its id.
     */
    fun changeCurrentOrder(position: Int) {
        currentOrderBean = tripItemAdapter.data[position]
        currentPositionOrder = position
        clearAllMarker()
        showStatueMapUI(currentOrderBean)
        setCurrentApplication()
    }

    /**
     * After this, orderId, MyApplication.currentOrderId and currentOrderType all refer to the
     * current order. orderType must be non-null.
     */
    private fun setCurrentApplication() {
        MyApplication.currentOrderId = currentOrderBean.orderId.toString()
        MyApplication.currentOrderType = orderType!!
        orderId = currentOrderBean.orderId.toString()
    }

    /**
     * Posted to the main thread. It removes the first order with that id, then shows the completed
     * view if none is below state 6, or reloads otherwise. Removing the last order leads through
     * allOver to the cancelled toast and finish.
     */
    internal fun removeItem(orderId: String) {
        Handler(Looper.getMainLooper()).post {
            for (i in tripItemAdapter.data.indices) {
                if (tripItemAdapter.data[i].orderId.toString() == orderId) {
                    tripItemAdapter.data.removeAt(i)
                    tripItemAdapter.notifyDataSetChanged()
                    if (getIsOver()) {
                        allOver()
                    } else {
                        callOrder()
                    }
                    break
                }
            }
        }

    }

    /**
     * Removes the markers from the map and empties both lists, which also empties startMarkerList.
     * The car marker is kept.
     */
    private fun clearAllMarker() {
        makeMarkerList.forEach {
            it.remove()
        }
        endMarkerList.forEach {
            it.remove()
        }
        makeMarkerList.clear()
        endMarkerList.clear()
    }

    /**
     * Asks the server to re-sort the given order. function runs through
     * TripPinChangeLocationCallback.
     */
    private fun callChangeLocation(orderId: String, function: () -> Unit) {
        val maps = getMapByAny()
        maps["orderId"] = orderId
        callNet(
            this,
            Api.setOrderPrivateCarSort,
            maps,
            TripPinChangeLocationCallback(function)

        )
    }

    /**
     * Any screen that returns RESULT_OK triggers a reload of the trip.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            callOrder()
        }
    }

    /**
     * Stops the polling loop and the wait timer along with the map.
     */
    override fun onDestroy() {
        super.onDestroy()
        map_view.onDestroy()
        handler?.removeCallbacksAndMessages(null)
        closeTimeStart()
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
