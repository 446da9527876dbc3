/*
 * Runs the driver's screen for one small-cargo order in progress: callOrder loads the order from
 * queryOrderInfo, and showStatueMapUI turns its state into the title, the slider text and the map
 * markers that are shown. Three markers (pickup, drop-off, car) are created once in getAllMark and
 * reused; the location listener moves the car marker and refreshes its distance label, while in
 * state 4 a one-second ticker labels it with the waiting time instead. State changes go through
 * callStatue, sendCode, callNumberCargo and callseatmoney, each posting the order id and type
 * taken from the intent extras. The MapView lifecycle is forwarded by hand from onCreate,
 * onResume, onPause and onDestroy.
 */
package com.gartazo.driver.ui.main.small_cargo

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.doubleTwo
import cn.sinata.xldutils.utils.getContent
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.visible

import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.Poi
import com.amap.api.navi.AmapNaviPage
import com.amap.api.navi.AmapNaviParams
import com.amap.api.navi.AmapNaviType
import com.amap.api.navi.AmapPageType
import com.gartazo.driver.R
import com.gartazo.driver.base.BaseEvent
import com.gartazo.driver.base.MyApplication
import com.gartazo.driver.base.MyBaseActivity
import com.gartazo.driver.base.gaode.AMapKit
import com.gartazo.driver.bean.OrderBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.createView
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.ui.DialogUtil
import com.gartazo.driver.utils.DateUtil
import com.gartazo.driver.utils.MyUtils
import com.trello.rxlifecycle3.android.ActivityEvent

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_small_cargo.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.toast

import java.util.concurrent.TimeUnit

/**
 * Delivery of a small-cargo order (types 4/5): to the pickup point, pick up, deliver with the
 * recipient's code; the price difference can be set while delivering.
 */
class SmallCargoActivity : MyBaseActivity() {

    /**
     * Assigned in onCreate from the map_view layout; every marker and camera move goes through it.
     */
    lateinit var aMap: AMap
    /**
     * Both extras are required: the !! throws on first read if the starting intent left either
     * out.
     */
    val orderType by lazy { intent.getStringExtra("orderType")!! }
    val orderId by lazy { intent.getStringExtra("orderId")!! }
    /**
     * Assigned only in callOrder's response; the click handlers and the location listener read its
     * phone and orderState from here.
     */
    lateinit var orderBean: OrderBean
    /**
     * Registered with MyApplication in initView and removed again in finish; keep the two calls
     * paired.
     */
    private val orderStatueView = OrderStatueListener(this)

    /**
     * Created by getAllMark on the first order response and reused for every later refresh; null
     * before that.
     */
    var startMarker: Marker? = null
    var endMarker: Marker? = null
    var carMarker: Marker? = null
    private var timeDisposable: Disposable? = null
    /**
     * Set once by startTimeStart and never cleared, so only the first entry into state 4 starts a
     * ticker.
     */
    private var isTimeStart = false

    override fun setContentView() {
        setContentView(R.layout.activity_small_cargo)
    }

    override fun initView() {
        setTitleText("")
        // showStatueMapUI hides this title action once reassign is 1 and during the delivery
        // states 5, 6, 8 and 12.
        tv_Right.text = "申请改派"
        // callOrder marks this order as the application's current one, then requests it; the
        // screen fills in only when the response arrives.
        callOrder()
        initMineLocation()
        checkOrderStatue()
        MyApplication.addOrderView(orderStatueView)
        MyApplication.getInstance()!!.initUpPoint()
    }

    override fun setOnclick() {
        tv_Right.clickDelay(QueryReassignMoneyClick(this))
        tv_gap_money.clickDelay(ChangeCashDialogClick(this))
        slide_btn.setOnSwipeListener(OrderStateClickAction(this))
        iv_phone.clickDelay {
            MyUtils.getInstans().CallPhone(this, orderBean.data.phone)
        }
        // Navigation runs from the car to the pickup marker in states 2 and 3 and to the drop-off
        // marker in 5, 6, 8 and 12; in any other state the tap does nothing.
        iv_to_gd.clickDelay {
            when (orderBean.data.orderState) {
                2, 3 -> startNavi(carMarker!!.position, startMarker!!.position)
                5, 6, 8, 12 -> startNavi(carMarker!!.position, endMarker!!.position)
            }
        }
    }

    /** One status check on opening; a cancelled order closes the screen. */
    fun checkOrderStatue() {
        val map = getMapByAny()
        map["orderId"] = orderId
        map["orderType"] = orderType
        callNet(this, false, Api.orderStateSocket, map, CheckOrderStatueCallback(this))
    }

    fun callOrder() {
        // Recorded before the request is sent; event 10004 here and SmallOverActivity reset both
        // to empty strings.
        MyApplication.currentOrderId = orderId
        MyApplication.currentOrderType = orderType
        val map = getMapByAny()
        map["orderId"] = orderId
        map["orderType"] = orderType
        callNet(Api.queryOrderInfo, map) {
            orderBean = gson.fromJson(it, OrderBean::class.java)
            showUi(orderBean)
        }
    }

    private fun showUi(bean: OrderBean) {
        val data = bean.data
        tv_name.text = data.nickName + "-" + data.phone
        // cargoType "1" gets the ordinary-parcel label and any other value the valuables label,
        // followed by peopleNumber as the count.
        tv_cargo_num.text = (if (data.cargoType == "1") "普通小件X" else "贵重物品X") + data.peopleNumber
        tv_time.text = data.travelTime
        tv_start_address.text = data.startAddress
        tv_end_address.text = data.endAddress
        tv_remark.text = data.remark
        // The text is set here, but showStatueMapUI, called just after, hides tv_gap_money except
        // in states 5, 6, 8 and 12; without a positive difference the view keeps its layout text.
        if (data.differenceMoney > 0) {
            tv_gap_money.text = "￥" + doubleTwo(data.differenceMoney) + "差价(点击修改)"
        }
        showStatueMapUI(bean)
    }

    /**
     * Each call first hides both end markers (in getAllMark) and tv_gap_money, so every branch
     * must show what its state needs; a state not listed below changes neither title nor slider.
     */
    internal fun showStatueMapUI(it: OrderBean) {
        getAllMark(it)
        if (it.data.reassign == 1) tv_Right.gone() else tv_Right.visible()
        tv_gap_money.gone()
        when (it.data.orderState) {
            2, 3 -> {
                // Stops a ticker left over from state 4 so it cannot overwrite the distance label.
                closeTimeStart()
                startMarker!!.isVisible = true
                showDistance(startMarker!!, "距预约点")
                if (it.data.orderState == 2) {
                    setTitleText("待出发")
                    slide_btn.changeButtonText("出发前往预约地点")
                } else {
                    setTitleText("待到达预约地点")
                    slide_btn.changeButtonText("到达预约地点")
                }
            }
            4 -> {
                setTitleText("待取货")
                slide_btn.changeButtonText("确认取货")
                // Seconds already waited, with the stamp treated as milliseconds like
                // currentTimeMillis: e.g. now 1,000,150,000 minus a waitTime stamp of
                // 1,000,000,000 gives 150, the ticker's starting count.
                startTimeStart(((System.currentTimeMillis() - DateUtil.dateToStamp("yyyy-MM-dd HH:mm:ss", it.data.waitTime)) / 1000).toInt())
                AMapKit.moveCamera(aMap, carMarker!!.position)
            }
            5, 6, 8, 12 -> {
                // Once delivery begins, reassignment is no longer offered and the price-difference
                // button appears instead.
                closeTimeStart()
                tv_Right.gone()
                tv_gap_money.visible()
                endMarker!!.isVisible = true
                showDistance(endMarker!!, "距送达点")
                when (it.data.orderState) {
                    8 -> {
                        setTitleText("需补差价")
                        slide_btn.changeButtonText("等待用户支付差价")
                    }
                    12 -> {
                        setTitleText("已支付差价")
                        slide_btn.changeButtonText("继续送货")
                    }
                    else -> {
                        setTitleText("送货中")
                        slide_btn.changeButtonText("确认送达")
                    }
                }
            }
            // States 7 and 9 only set the title; both end markers stay hidden and the slider keeps
            // its previous text.
            7 -> setTitleText("待支付")
            9 -> setTitleText("已取货")
        }
    }

    /** Markers are made once; each refresh hides them and showStatueMapUI shows what the state needs. */
    private fun getAllMark(it: OrderBean) {
        // Pickup and drop-off positions come from the first bean only; later beans with other
        // coordinates do not move these markers.
        if (startMarker == null) {
            val view = createView(R.layout.item_map_market, this)
            view.findViewById<ImageView>(R.id.iv_img).setImageResource(R.mipmap.starting_point)
            startMarker = AMapKit.addMarker(aMap, it.data.startLat, it.data.startLon, view, "")
        }
        startMarker!!.isVisible = false
        if (endMarker == null) {
            val view = createView(R.layout.item_map_market, this)
            view.findViewById<ImageView>(R.id.iv_img).setImageResource(R.mipmap.end_point)
            endMarker = AMapKit.addMarker(aMap, it.data.endLat, it.data.endLon, view, "")
        }
        endMarker!!.isVisible = false
        if (carMarker == null) {
            // Starts at the position stored in MyApplication when the order first loads; the
            // location listener moves it afterwards.
            carMarker = AMapKit.addMarker(aMap, MyApplication.location.latitude, MyApplication.location.longitude, creatCarView(""), "")
        }
    }

    /**
     * Builds a fresh marker view on every call; callers turn it into an icon with AMapKit.getIcon,
     * so the label text is fixed into that icon.
     */
    fun creatCarView(content: String): View {
        return createView(R.layout.item_map_market, this).apply {
            findViewById<ImageView>(R.id.iv_img).setImageResource(R.mipmap.car_trip)
            findViewById<TextView>(R.id.tv_hint).visible()
            findViewById<TextView>(R.id.tv_hint).text = content
        }
    }

    private fun initMineLocation() {
        AMapKit.initLocation(this, AMapLocationListener {
            // A null fix skips the move but still lets the distance refresh below run.
            it?.let {
                MyApplication.aMapLocation = it
                carMarker?.position = LatLng(it.latitude, it.longitude)
            }
            // Markers exist only once the order has loaded.
            if (carMarker != null) {
                // State 4 and all other states leave the label alone, so the waiting ticker's text
                // is not replaced.
                when (orderBean.data.orderState) {
                    2, 3 -> showDistance(startMarker!!, "距预约点")
                    5, 6, 8, 12 -> showDistance(endMarker!!, "距送达点")
                }
            }
        }, true)
    }

    /**
     * Requests a route from the car's position to the target and, once GetTanceCallback delivers
     * its distance, redraws the car icon as label plus that distance formatted by
     * AMapKit.getTance.
     */
    private fun showDistance(target: Marker, label: String) {
        getTance(carMarker!!.position, target.position) {
            carMarker!!.setIcon(AMapKit.getIcon(creatCarView(label + AMapKit.getTance(it))))
        }
    }

    fun getTance(startLatLng: LatLng, endLatLng: LatLng, function: (Float) -> Unit) {
        AMapKit.initRouteLine(this, startLatLng, endLatLng, GetTanceCallback(function))
    }

    private fun startNavi(start: LatLng, end: LatLng) {
        // Opens AMap's driving navigation page from start to end, with unnamed points and no
        // waypoints (the null).
        val para = AmapNaviParams(Poi("", start, ""), null, Poi("", end, ""), AmapNaviType.DRIVER, AmapPageType.NAVI)
        AmapNaviPage.getInstance().showRouteActivity(applicationContext, para, null)
    }

    /**
     * function receives the entered text only when it is exactly four characters long; otherwise a
     * toast is shown and the dialog stays open.
     */
    fun showNumDialog(function: (String) -> Unit) {
        val dialog = DialogUtil.getDialog(this, R.layout.dialog_input_num)
        val view = DialogUtil.getView(dialog)
        view.findViewById<ImageView>(R.id.view_hint_close_car).clickDelay(DismissNumDialogAction(dialog))
        view.findViewById<RelativeLayout>(R.id.rl_container_null).clickDelay(NoOpNumDialogAction)
        view.findViewById<TextView>(R.id.tv_sure_car_num).clickDelay {
            val num = view.findViewById<EditText>(R.id.et_login_phone).getContent()
            if (num.length != 4) {
                toast("请输入4位手机尾号")
            } else {
                dialog.dismiss()
                function(num)
            }
        }
    }

    /**
     * Reports a new order state together with the device's current latitude and longitude taken
     * from MyApplication.location.
     */
    internal fun callStatue(state: Int, click: () -> Unit) {
        val map = getMapByAny()
        map["orderId"] = orderId
        map["orderType"] = orderType
        map["state"] = state
        map["lat"] = MyApplication.location.latitude
        map["lon"] = MyApplication.location.longitude
        callNet(this, Api.process, map, CallStatueCallback(click))
    }

    /**
     * Same request as the form above with phone added; CallStatuePhoneCallback ignores the
     * response text and just runs click.
     */
    internal fun callStatue(phone: String, state: Int, click: () -> Unit) {
        val map = getMapByAny()
        map["orderId"] = orderId
        map["orderType"] = orderType
        map["state"] = state
        map["phone"] = phone
        map["lat"] = MyApplication.location.latitude
        map["lon"] = MyApplication.location.longitude
        callNet(this, Api.process, map, CallStatuePhoneCallback(click))
    }

    /** Has the server send the recipient the delivery code. */
    fun sendCode(click: () -> Unit) {
        val map = getMapByAny()
        map["orderId"] = orderId
        map["orderType"] = orderType
        callNet(this, Api.sendVerificationCode, map, SendCodeCallback(click))
    }

    /** Checks the code the recipient gave the driver. */
    fun callNumberCargo(code: String, click: () -> Unit) {
        val map = getMapByAny()
        map["orderId"] = orderId
        map["orderType"] = orderType
        map["code"] = code
        callNet(this, Api.fillInPickUpCode, map, CallNumberCargoCallback(click))
    }

    /** Sets the price difference the user has to pay. */
    fun callseatmoney(money: String, click: () -> Unit) {
        val map = getMapByAny()
        map["orderId"] = orderId
        map["orderType"] = orderType
        map["money"] = money
        callNet(this, Api.makeUpTheDifference, map, CallSeatMoneyCallback(click))
    }

    /**
     * Ticks once a second on the computation scheduler and delivers on the main thread; it ends at
     * DESTROY through bindUntilEvent or earlier through closeTimeStart, and RefreshTimeConsumer
     * starts from waitTime, handing values that AMapKit.getTimeType formats.
     */
    private fun startTimeStart(waitTime: Int) {
        if (!isTimeStart) {
            isTimeStart = true
            timeDisposable = Observable.interval(1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(RefreshTimeConsumer(waitTime) {
                        carMarker!!.setIcon(AMapKit.getIcon(creatCarView("您已等待" + AMapKit.getTimeType(it))))
                    })
        }
    }

    private fun closeTimeStart() {
        // Does nothing when no ticker was ever started.
        timeDisposable?.dispose()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created after super.onCreate because it needs the map_view of the layout.
        aMap = AMapKit.initMap(savedInstanceState, findViewById(R.id.map_view))
    }

    override fun finish() {
        MyApplication.removeOrderView(orderStatueView)
        // Runs on every close, including the ones triggered by events 10004 and 11021 below.
        EventBus.getDefault().post(BaseEvent(11020))
        super.finish()
    }

    override fun onEventMainThread(event: BaseEvent?) {
        super.onEventMainThread(event)
        when (event!!.code) {
            10004 -> {
                // Event 10004 clears the current-order marks before closing; 11021 closes without
                // clearing them.
                MyApplication.currentOrderId = ""
                MyApplication.currentOrderType = ""
                finish()
            }
            11021 -> finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The ticker is disposed here as well as by bindUntilEvent at DESTROY.
        findViewById<MapView>(R.id.map_view).onDestroy()
        closeTimeStart()
    }

    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.map_view).onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.map_view).onPause()
    }
}
