/*
 * Shows a driver's active trip on a map and moves the order through its states. Loading the order
 * leads to showUi and showStatueMapUI, which build the pickup, start, end and car markers once and
 * then choose, by orderState (2/3 heading to pickup, 4 waiting, 5/6 carrying), which markers,
 * routes, title and slide-button text are shown. checkOrderStatue polls the order state every 3
 * seconds on a main-thread Handler until onDestroy clears it. Each location fix moves the car,
 * extends a gray trail and redraws the active route. State changes are sent through callStatue to
 * Api.process along with the current location.
 */
package com.gartazo.driver.ui.main

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.visible
import cn.sinata.xldutils.utils.getContent
import cn.sinata.xldutils.utils.setColorBuild

import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.Poi
import com.amap.api.maps.model.Polyline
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
import com.gartazo.driver.bean.SettingBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.createView
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.ui.DialogUtil
import com.gartazo.driver.utils.DateUtil
import com.gartazo.driver.utils.MyUtils
import com.gartazo.driver.utils.view.SlidingButton
import com.trello.rxlifecycle3.android.ActivityEvent

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_trip.*

import kotlin.jvm.internal.Ref

import org.greenrobot.eventbus.EventBus

import java.util.concurrent.TimeUnit

class TripActivity : MyBaseActivity() {
    //参数

    lateinit var aMap: AMap//地图
    /**
     * Route of the current leg; addline replaces it and closeLine removes it, so at most one
     * exists at a time.
     */
    var markerLine: Polyline? = null//路线
    //订单类型、订单id
    val orderType by lazy { intent.getStringExtra("orderType") }
    /**
     * Both ids come from the launching intent; callOrder force-unwraps them, so a missing extra
     * throws there.
     */
    val orderId by lazy { intent.getStringExtra("orderId") }
    lateinit var orderBean: OrderBean
    /**
     * Defaults to true and is set false only when the setting num3 equals 2.
     */
    var needVerifyPhone = true

    override fun setContentView() {
        setContentView(R.layout.activity_trip)
    }

    override fun initView() {
        setTitleText("")
        tv_Right.text = "申请改派"
        callOrder()
        getSetting()
        initMineLocation()
        onclick()
        addSockectCancel()
        MyApplication.getInstance()!!.initUpPoint()
    }


    //对订单进行页面跳转
    private fun addSockectCancel() {
        checkOrderStatue()
        MyApplication.addOrderView(AddSockectCancelListener(this))
    }


    /**
     * Runs on the main looper, so the polled status request is sent from the UI thread; onDestroy
     * clears every pending post.
     */
    val handler: Handler? = Handler(Looper.getMainLooper())
    /**
     * Sends one status request and then re-posts itself after 3000 ms, so a single call keeps
     * polling until the handler's callbacks are removed.
     */
    fun checkOrderStatue() {
        val map = getMapByAny()
        map["orderId"] = orderId
        map["orderType"] = orderType
        callNet(this, false, Api.orderStateSocket, map,
                CheckOrderStatueHandler(this)
        )
        handler?.postDelayed({
            checkOrderStatue()
        }, 3000)
    }

    private fun getSetting() {
        callNet(this, Api.querySystemSet, getMapByAny(), {
            val settingBean = gson.fromJson(it, SettingBean::class.java)
            // Any value of num3 other than 2, including a missing default, keeps verification on.
            needVerifyPhone = settingBean.data.num3 != 2

        })
    }

    override fun onBackPressed() {
        // finish() posts the 11020 event.
        super.onBackPressed()
    }

    /**
     * Posting BaseEvent 11020 here, before super.finish, means every exit emits it: back press,
     * event 10004 and event 11021.
     */
    override fun finish() {
        EventBus.getDefault().post(BaseEvent(11020))
        super.finish()
    }

    private fun onclick() {
        //改派
        tv_Right.clickDelay(ReassignMoneyQuery(this))
        // Frames the camera for the current leg: pickup and car in states 2/3, the car alone in 4,
        // and car and destination in 5/6; other states do nothing. It relies on orderBean and the
        // markers set up by showStatueMapUI.
        iv_move.setOnClickListener {
            when (orderBean.data.orderState) {
                2, 3 -> {
                    AMapKit.moveCamera(aMap, makeMarker!!.position, carMarker!!.position)
                }
                4 -> {
                    AMapKit.moveCamera(aMap, carMarker!!.position)
                }
                5, 6 -> {
                    AMapKit.moveCamera(aMap, carMarker!!.position, endMarker!!.position)
                }
            }

        }
        //报警
        iv_police.clickDelay {
            MyUtils.getInstans().CallPhone(this, orderBean.data.emergencyCall)
        }
        //跳转高德
        iv_to_gd.clickDelay {
            // Navigation always starts at the car marker and goes to the pickup marker in states
            // 2/3 or to the end marker in 5/6. State 4 has no destination, so only a toast is
            // shown.
            when (orderBean.data.orderState) {
                2, 3 -> {
                    startNavi(carMarker!!.position.latitude,
                            carMarker!!.position.longitude,
                            makeMarker!!.position.latitude,
                            makeMarker!!.position.longitude)
                }
                4 -> {
                    showToast("没有终点，无法导航")
                }
                5, 6 -> {
                    startNavi(carMarker!!.position.latitude,
                            carMarker!!.position.longitude,
                            endMarker!!.position.latitude,
                            endMarker!!.position.longitude)
                }
            }

        }
        //滑动到达
        slide_btn.setOnSwipeListener(TripOnclickAction(this))
        iv_phone.clickDelay {
            MyUtils.getInstans().CallPhone(this, orderBean.data.phone)
        }
    }


    /**
     * Accepts exactly 4 characters, for example "1234". Shorter or longer input shows a toast and
     * keeps the dialog open. On success the dialog is dismissed before the text is handed to
     * function.
     */
    fun showNumDialog(function: (String) -> Unit) {
        val dialog = DialogUtil.getDialog(this, R.layout.dialog_input_num)
        val view = DialogUtil.getView(dialog)
        view.findViewById<ImageView>(R.id.view_hint_close_car).clickDelay(TripDismissDialogAction(dialog))
        view.findViewById<RelativeLayout>(R.id.rl_container_null).clickDelay(EmptyAction)
        view.findViewById<TextView>(R.id.tv_sure_car_num).clickDelay {
            if (view.findViewById<EditText>(R.id.et_login_phone).getContent().length != 4) {
                Toast.makeText(this, "请输入4位手机尾号", Toast.LENGTH_SHORT).show()
            } else {
                dialog.dismiss()
                function(view.findViewById<EditText>(R.id.et_login_phone).getContent())
            }
        }
    }


    fun startNavi(startLat: Double, startLon: Double, endLat: Double, endLon: Double) {
        // The Poi names are empty; only the coordinates matter for the route.
        val sPoint = Poi("", LatLng(startLat, startLon), "")
        val ePoint = Poi("", LatLng(endLat, endLon), "")
        // Sets no waypoints, driving mode, and opens straight into the navigation page rather than
        // route selection.
        val para = AmapNaviParams(sPoint, null, ePoint, AmapNaviType.DRIVER, AmapPageType.NAVI)
        AmapNaviPage.getInstance().showRouteActivity(applicationContext, para, null)

    }


    /**
     * Reports state i for this order, stamped with the position held in MyApplication.location;
     * click is wrapped by StatueClickCallback.
     */
    internal fun callStatue(i: Int, click: () -> Unit) {
        val map = getMapByAny()
        map["orderId"] = orderId
        map["orderType"] = orderType
        map["state"] = i
        map["lat"] = MyApplication.location.latitude
        map["lon"] = MyApplication.location.longitude
        callNet(this, Api.process, map, StatueClickCallback(click))
    }

    /**
     * Same request as the other overload, plus the passenger phone digits and a separate callback
     * for failure.
     */
    internal fun callStatue(phone: String, i: Int, click: () -> Unit, clickFail: () -> Unit) {
        val map = getMapByAny()
        map["orderId"] = orderId
        map["orderType"] = orderType
        map["state"] = i
        map["phone"] = phone
        map["lat"] = MyApplication.location.latitude
        map["lon"] = MyApplication.location.longitude
        callNet(this, Api.process, map,
                StatueConfirmCallback(click),
                StatueFailCallback(clickFail))
    }


    //金额类型弹框
    internal fun showMoneyTypeDialog() {
        // The select listeners and the confirm listener all receive the same payType holder, so
        // confirm reads whichever type was tapped last. It starts at 1 if nothing is tapped.
        val popupwindow = DialogUtil.getPopupwindow(this, R.layout.dialog_select_pay_type)
        //所选类型，由各按钮共享
        val payType = Ref.IntRef()
        payType.element = 1
        popupwindow.showDown(window.decorView)
        val contentView = popupwindow.contentView
        //取消
        contentView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener(TripDismissPopListener(popupwindow))
        //确定
        contentView.findViewById<TextView>(R.id.tv_ok).setOnClickListener(TripPayConfirmListener(this, popupwindow, payType))
        //选择类型
        contentView.findViewById<TextView>(R.id.tv_select_ok).setOnClickListener(TripPayTypeOneListener(popupwindow, payType))
        contentView.findViewById<TextView>(R.id.tv_select_or).setOnClickListener(TripPayTypeTwoListener(popupwindow, payType))
    }

    //-------------------------------------------------------地图部分
    //位置信息
    var startMarker: Marker? = null
    var makeMarker: Marker? = null
    var endMarker: Marker? = null
    var carMarker: Marker? = null
    /**
     * On every fix the fix is stored globally, the car marker moves, and the gray trail gains a
     * point and is redrawn in full: the old polyline is removed, then a new one is drawn from
     * graylist.
     */
    private fun initMineLocation() {
        AMapKit.initLocation(this, AMapLocationListener {
            it?.let {
                MyApplication.aMapLocation = it
                carMarker?.position = LatLng(it.latitude, it.longitude)
                graylist.add(LatLng(it.latitude, it.longitude))
                grayline?.remove()
                grayline = AMapKit.drawLine(this, aMap, graylist, R.color.gray)

            }
            // A fix can come before the order info; it then only moves the car.
            if (::orderBean.isInitialized) when (orderBean.data.orderState) {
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
     * Returns early until both the pickup and car markers exist. It requests a route from car to
     * pickup, labels the car with the distance, replaces the route line, and moves the camera only
     * when isMove is true, which is the case for the call from showStatueMapUI.
     */
    private fun changeCarThree(isMove: Boolean) {
        if (makeMarker == null || carMarker == null) return
        AMapKit.initRouteLine(this,
                carMarker!!.position,
                makeMarker!!.position,
                { all, tan, _ ->
                    carMarker!!.icon = AMapKit.getIcon(creatCarView("距预约点" + AMapKit.getTance(tan)))
                    addline(all)
                    if (isMove) {
                        AMapKit.moveCamera(aMap, carMarker!!.position, 25F)
                    }
                })
    }

    /**
     * Like changeCarThree but toward the destination. The label shows remaining distance and whole
     * minutes, since time.toInt() truncates: 12.7 becomes 12.
     */
    private fun changeCarFive(isMove: Boolean) {
        if (carMarker == null || endMarker == null) return
        AMapKit.initRouteLine(this,
                carMarker!!.position,
                endMarker!!.position,
                { all, tan, time ->
                    addline(all)
                    carMarker!!.icon = AMapKit.getIcon(creatCarView("剩余" + AMapKit.getTance(tan) + "\n预计还需" + time.toInt() + "分钟"))
                    if (isMove) {
                        AMapKit.moveCamera(aMap, carMarker!!.position, 25F)

                    }
                }
        )
    }

    //更新订单
    fun callOrder(isChangeEnd: Boolean = false) {
        // The ids are stored globally before the request, so they are set even if the request
        // fails.
        MyApplication.currentOrderId = orderId!!
        MyApplication.currentOrderType = orderType!!
        val map = getMapByAny()
        map["orderId"] = orderId
        map["orderType"] = orderType
        callNet(this, Api.queryOrderInfo, map, CallOrderResponseHandler(this, isChangeEnd))
    }

    /**
     * A null bean leaves the screen unchanged.
     */
    internal fun showUi(orderBean: OrderBean?) {
        orderBean?.let {
            tv_name.text = it.data.nickName
            tv_car_num.text = it.data.historyNum.toString() + "次乘车"
            tv_time.text = it.data.travelTime_
            tv_start_address.text = it.data.startAddress
            tv_end_address.text = it.data.endAddress
            // For orderType "1" the tip view is hidden, though its text is still updated on the
            // next line.
            if (orderType == "1") {
                tv_red_money.gone()
            }
            tv_red_money.text = it.data.tipMoney.toString() + "元红包"
            showStatueMapUI(it)
            val list = mutableListOf<LatLng>()
            it.data.orderPositionList.forEach {
                list.add(LatLng(it.lat, it.lon))
            }
            // The trail is reset to the server's position history, so later fixes append to that
            // history instead of to the local points.
            graylist.clear()
            graylist.addAll(list)
            grayline?.remove()
            grayline = AMapKit.drawLine(this, aMap, graylist, R.color.gray)
        }
    }

    //根据订单数据创建
    private fun getAllMark(it: OrderBean) {

        // Each marker is created only on the first call, with positions from that order. Later
        // calls do not move them and only hide them, leaving showStatueMapUI to re-show the ones
        // the state needs.
        if (makeMarker == null) {
            val startView = createView(R.layout.item_map_market_make, this)
            startView.findViewById<ImageView>(R.id.iv_img).setImageResource(R.mipmap.trip_yuyue)

            makeMarker = AMapKit.addMarker(aMap, it.data.startLat, it.data.startLon, startView, "")
        }
        makeMarker!!.isVisible = false

        //更新起点
        if (startMarker == null) {
            val startView = createView(R.layout.item_map_market, this)
            startView.findViewById<ImageView>(R.id.iv_img).setImageResource(R.mipmap.starting_point)

            startMarker = AMapKit.addMarker(aMap, it.data.startLat, it.data.startLon, startView, "")
        }
        startMarker!!.isVisible = false

        //更新终点
        if (endMarker == null) {
            val startView = createView(R.layout.item_map_market, this)
            startView.findViewById<ImageView>(R.id.iv_img).setImageResource(R.mipmap.end_point)
            endMarker = AMapKit.addMarker(aMap, it.data.endLat, it.data.endLon, startView, "")
        }
        endMarker!!.isVisible = false
        if (carMarker == null) {
            val carView = creatCarView("")
            // The car starts at the last known global location; location fixes then move it.
            carMarker = AMapKit.addMarker(aMap, MyApplication.location.latitude, MyApplication.location.longitude, carView, "")
        }
        carMarker!!.isVisible = false
        markerLine?.isVisible = false

    }
    /**
     * Car icon with a visible caption; the caption is built as a new view each time because the
     * marker icon is made from a view.
     */
    fun creatCarView(content: String): View {
        return createView(R.layout.item_map_market, this).apply {
            findViewById<ImageView>(R.id.iv_img).setImageResource(R.mipmap.car_trip)
            findViewById<TextView>(R.id.tv_hint).visible()
            findViewById<TextView>(R.id.tv_hint).text = content

        }
    }

    /**
     * Colors the caption in main_yellow from index 4 to its end. With the four-character prefix
     * used in startTimeStart, only the elapsed-time part is highlighted.
     */
    fun creatCarViewHint(content: String): View {
        return createView(R.layout.item_map_market, this).apply {
            findViewById<ImageView>(R.id.iv_img).setImageResource(R.mipmap.car_trip)
            findViewById<TextView>(R.id.tv_hint).visible()
            findViewById<TextView>(R.id.tv_hint).setColorBuild(this@TripActivity,
                    content, R.color.main_yellow, 4, content.length)
        }

    }


    /**
     * Hides every marker first, then shows the ones for this state. tv_Right is shown by default,
     * hidden in 2/3/4 only when reassign is 1, and always hidden in 5/6.
     */
    internal fun showStatueMapUI(it: OrderBean) {
        getAllMark(it)
        tv_Right.visible()
        when (it.data.orderState) {
            2, 3 -> {
                if(it.data.reassign==1){
                    tv_Right.gone()
                }
                iv_to_gd.visible()
                makeMarker?.isVisible = true
                carMarker?.isVisible = true
                //画线
                changeCarThree(true)
                closeTimeStart()
                if(it.data.orderState==2){
                    slide_btn.changeButtonText("出发前往预约地点")
                    setTitleText("准备出发")
                }else{
                    slide_btn.changeButtonText("到达预约地点")
                    setTitleText("去接客户")
                }
            }
            4 -> {
                if(it.data.reassign==1){
                    tv_Right.gone()
                }
                //等待乘客
                iv_to_gd.gone()
                closeLine()
                carMarker?.isVisible = true
                // Starting wait = (now in ms − parsed waitTime) / 1000; for example 90000 ms apart
                // gives 90.
                startTimeStart(((System.currentTimeMillis() - DateUtil.dateToStamp("yyyy-MM-dd HH:mm:ss", it.data.waitTime)) / 1000).toInt())
                // Centers on the car alone, since no route is drawn while waiting.
                AMapKit.moveCamera(aMap, carMarker!!.position)
                setTitleText("等待客户")
                slide_btn.changeButtonText("乘客已上车")
            }

            5, 6 -> {
                closeTimeStart()
                iv_to_gd.visible()
                tv_Right.gone()
                startMarker?.isVisible = true
                endMarker?.isVisible = true
                carMarker?.isVisible = true
                changeCarFive(true)
                setTitleText("服务中")
                slide_btn.changeButtonText("送达该乘客")
            }
        }

    }

    /**
     * Keeps repeated state-4 refreshes, such as those from polling, from restarting the wait
     * counter.
     */
    var isTimeStart = false
    private var timeDisposable: Disposable? = null
    private fun startTimeStart(waitTime: Int) {
        if (!isTimeStart) {
            isTimeStart = true
            refreshTime(waitTime) {
                val cTime = AMapKit.getTimeType(it)
                carMarker!!.setIcon(AMapKit.getIcon(creatCarViewHint("您已等待${cTime}")))
            }
        }
    }

    /**
     * Disposes any live timer first so only one ticks. Ticks are produced on the computation
     * scheduler, delivered on the main thread and ended on DESTROY; each tick goes to
     * TripRefreshTimeConsumer together with waitTime and click.
     */
    private fun refreshTime(waitTime: Int, click: (Int) -> Unit) {
        if (timeDisposable != null && !timeDisposable!!.isDisposed) {
            timeDisposable!!.dispose()
        }
        timeDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .take(100000000)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(TripRefreshTimeConsumer<Long>(waitTime, click))
    }

    private fun closeTimeStart() {
        timeDisposable?.dispose()
    }


    /**
     * Removes the previous route before drawing, so routes redrawn on each fix never stack.
     */
    private fun addline(allLine: List<LatLng>) {
        closeLine()
        markerLine = AMapKit.drawLine(this, aMap, allLine)
    }

    fun closeLine() {
        markerLine?.remove()
    }

    /**
     * Runs a route query only to report its distance through function; nothing is drawn here.
     */
    fun getTance(startLatLng: LatLng, endLatLng: LatLng, function: (Float) -> Unit) {
        AMapKit.initRouteLine(this, startLatLng, endLatLng, TanceResultCallback(function))
    }

    var graylist = arrayListOf<LatLng>()
    var grayline: Polyline? = null


    //-------------------------------------------------------地图部分

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The map is created after super.onCreate from the inflated map_view; code that touches
        // aMap needs this to have run.
        aMap = AMapKit.initMap(savedInstanceState, findViewById(R.id.map_view))
    }

    override fun setOnclick() {

    }

    /**
     * 10004 clears the globally stored current order before closing; 11021 only closes.
     */
    override fun onEventMainThread(event: BaseEvent?) {
        super.onEventMainThread(event)
        when (event!!.code) {
            10004 -> {
                MyApplication.currentOrderId = ""
                MyApplication.currentOrderType = ""
                finish()
            }
            11021 -> {
                finish()
            }

        }
    }

    /**
     * Stops the map, drops every pending status poll and disposes the wait timer.
     */
    override fun onDestroy() {
        super.onDestroy()
        findViewById<MapView>(R.id.map_view).onDestroy()
        handler?.removeCallbacksAndMessages(null)
        closeTimeStart()
    }

    /**
     * MapView needs the activity's resume and pause forwarded to it, which these two overrides do.
     */
    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.map_view).onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.map_view).onPause()
    }


}
