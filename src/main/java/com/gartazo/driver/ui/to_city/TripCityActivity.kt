/*
 * Runs a driver's intercity trip that groups several passenger orders: it loads the trip, fills a
 * list adapter with its orders, picks one order as current and draws pickup, end and car markers
 * on an AMap map whose look follows that order's state. Swiping the slide button posts the next
 * state through callStatue. On the server's reply the local state is updated and the screen is
 * redrawn by showStatueMapUI, or replaced by the fare summary in allOver once every order has
 * reached state 6. currentOrderBean, orderId and the marker lists are shared by the map, click and
 * event code. callOrder must have succeeded before the clicks and swipes are used, because they
 * read currentOrderBean and orderBean without checks. A 3-second status poll and a pushed-status
 * listener run alongside until the activity ends.
 */
package com.gartazo.driver.ui.to_city

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.content
import cn.sinata.xldutils.utils.doubleTwo
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.setColorBuild
import cn.sinata.xldutils.utils.visible

import com.amap.api.location.AMapLocationListener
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
import com.gartazo.driver.base.BaseWebActivity
import com.gartazo.driver.base.MyApplication
import com.gartazo.driver.base.MyBaseActivity
import com.gartazo.driver.base.gaode.AMapKit
import com.gartazo.driver.bean.OrderCityBean
import com.gartazo.driver.bean.OrderCityBean.CityDataBean
import com.gartazo.driver.bean.SettingBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.createView
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.ui.DialogUtil
import com.gartazo.driver.ui.adapter.CityOverMoneyAdapter
import com.gartazo.driver.ui.adapter.TripItemAdapter
import com.gartazo.driver.utils.AudioRecoderUtils
import com.gartazo.driver.utils.DateUtil
import com.gartazo.driver.utils.MyUtils
import com.trello.rxlifecycle3.android.ActivityEvent

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Comparator
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_trip_city.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity

/**
 * Screen for one trip: the adapter holds the orders, and one of them at a time drives the map,
 * title and slide button.
 */
class TripCityActivity : MyBaseActivity() {

    /**
     * Created once in getAllMark at the stored application location, then moved by each location
     * fix; null until the first map draw.
     */
    var carMarker: Marker? = null
    lateinit var aMap: AMap
    /**
     * Wait-time ticker used only in state 4; isTimeStart keeps repeated redraws from restarting
     * it.
     */
    private var timeDisposable: Disposable? = null
    private var isTimeStart: Boolean = false
    /**
     * Set only by changeCurrentOrder; reading it before the first successful callOrder throws,
     * which is why the location listener checks isInitialized.
     */
    lateinit var currentOrderBean: CityDataBean
    private lateinit var orderBean: OrderCityBean
    /**
     * Adapter index of the current order; the slide button label shows it plus one.
     */
    var currentPositionOrder = 0

    override fun setContentView() = setContentView(R.layout.activity_trip_city)

    /**
     * Read from the intent and may be null; setCurrentApplication asserts it is not.
     */
    val orderType by lazy {
        intent.getStringExtra("orderType")
    }

    /**
     * Starts as the intent's id, then setCurrentApplication replaces it with the current order's
     * id, so polling, reloads and status posts follow whichever order is current.
     */
    var orderId = ""
    val tripItemAdapter by lazy {
        TripItemAdapter()
    }
    private val overAdapter by lazy {
        CityOverMoneyAdapter()
    }
    /**
     * Pickup markers, one per adapter order, each created with the order id as its tag so
     * getMakeById can find it.
     */
    var makeMarkerList: MutableList<Marker> = mutableListOf<Marker>()
    /**
     * After the first draw this refers to the same list object as makeMarkerList, so clearing one
     * clears both.
     */
    private var startMarkerList = mutableListOf<Marker>()
    /**
     * End markers, added in the same loop as the pickups, so both lists have the same size and
     * order.
     */
    var endMarkerList: MutableList<Marker> = mutableListOf<Marker>()
    /**
     * Carries the repeating status poll; onDestroy removes all of its callbacks.
     */
    var handler: Handler? = Handler(Looper.getMainLooper())
        private set
    /**
     * Only one route line is kept; addline removes the old one before drawing a new one.
     */
    private var markerLine: Polyline? = null

    override fun initView() {
        setTitleText("已完成")
        tv_Right.text = "申请改派"
        // The request is asynchronous, so needVerifyPhone keeps its default of true until the
        // reply arrives.
        getSetting()
        // Stays hidden until showStatueMapUI sees state 2 or 3 with reassign equal to 1.
        tv_Right.gone()
        // Throws if the intent carries no orderId.
        orderId = intent.getStringExtra("orderId")!!
        recycler_view_order_list.setMaxHeight(dip(300))
        recycler_view_order_list.layoutManager = LinearLayoutManager(this)
        recycler_view_order_list.adapter = tripItemAdapter
        callOrder()
        initMineLocation()
        onclick()
        // Starts polling and registers for pushed status changes before any order is loaded.
        addSockectCancel()
        MyApplication.getInstance()!!.initUpPoint()
    }

    /**
     * Status pushes 10 and 12 remove the order from the list (OrderInfoListener).
     */
    private val orderStatueView = OrderInfoListener(this)

    /**
     * Registers orderStatueView with MyApplication; finish and onBackPressed both unregister it.
     */
    private fun addSockectCancel() {
        checkOrderStatue()
        MyApplication.addOrderView(orderStatueView)
    }

    /**
     * Posts the current order's id and type and ignores the reply. It then schedules itself again
     * in 3000 ms, so the loop runs until onDestroy clears the handler.
     */
    fun checkOrderStatue() {
        val map = getMapByAny()
        map["orderId"] = orderId//订单id
        map["orderType"] = orderType//订单类型
        callNet(false, Api.orderStateSocket, map) {
        }
        handler?.postDelayed({
            checkOrderStatue()
        }, 3000)
    }

    /**
     * Calls super.finish directly, which skips the overridden finish; that is why the list-change
     * event and the listener removal are repeated here.
     */
    override fun onBackPressed() {
        val baseEvent = BaseEvent(11020)//列表更改
        EventBus.getDefault().post(baseEvent)
        MyApplication.removeOrderView(orderStatueView)
        super.finish()
    }

    override fun finish() {
        MyApplication.removeOrderView(orderStatueView)
        val baseEvent = BaseEvent(11020)//列表更改
        EventBus.getDefault().post(baseEvent)
        super.finish()
    }

    private fun onclick() {
        tv_Right.clickDelay {
            startActivity<SelectPeopleActivity>(
                "orderId" to orderId,
                "orderType" to orderType
            )
        }
        // Toggles the adapter between its full and collapsed list, and flips the arrow to match;
        // nothing happens when the list is empty.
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
        // Frames the camera for the current state: car and pickup for 2 or 3, car only for 4, car
        // and end point for 5 to 8. A marker that was never drawn makes the !! throw.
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
                7, 8 -> {
                    AMapKit.moveCamera(
                        aMap,
                        carMarker!!.position,
                        getMakeById(endMarkerList, currentOrderBean.orderId.toString())!!.position
                    )
                }
            }
        }
        // Dials the emergency number carried in the loaded trip data.
        iv_police.clickDelay {
            MyUtils.getInstans().CallPhone(this, orderBean.data.emergencyCall)
        }
        // Opens the detail web page for the current order id.
        iv_to_xq.clickDelay {
            BaseWebActivity.to(
                mContext,
                "https://portal.example/user/order/info_driver?order_id=${currentOrderBean.orderId}&type=3",
                "订单详情",
                "1"
            )
        }
        // Starts turn-by-turn navigation from the car to the pickup for states 2 and 3, and to the
        // end point for 5 and 6. State 4 only shows a toast, and states 7 and 8 only frame the
        // camera.
        iv_to_gd.clickDelay {
            when (currentOrderBean.orderState) {
                2, 3 -> {
                    startNavi(
                        carMarker!!.position.latitude,
                        carMarker!!.position.longitude,
                        getMakeById(makeMarkerList, currentOrderBean.orderId.toString())!!.position.latitude,
                        getMakeById(
                            makeMarkerList,
                            currentOrderBean.orderId.toString()
                        )!!.position.longitude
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
                7, 8 -> {
                    AMapKit.moveCamera(
                        aMap,
                        carMarker!!.position,
                        getMakeById(endMarkerList, currentOrderBean.orderId.toString())!!.position
                    )
                }
            }
        }
        slide_btn.setOnSwipeListener {
            // -1 once no order is left before its pickup (getstartPosition gives the last index then).
            val waitPointIndex = tripItemAdapter.data.indexOfFirst { it.orderState < 3 }
            // No order is still before its pickup, so the current order moves forward: 4 goes to
            // 5, 5 or 6 goes to 7 or 11, and 7 or 8 goes to 8 or 9.
            if (waitPointIndex == -1) {
                when (currentOrderBean.orderState) {
                    4 -> {
                        callStatue(5) {
                            //更改订单状态
                            currentOrderBean.orderState = 5
                            showStatueMapUI(currentOrderBean)
                        }
                    }
                    // haveGoing decides between 7 (some order is still at 4 or below) and 11 (none
                    // is). needVerifyPhone decides whether the passenger's four phone digits must
                    // be entered first.
                    5, 6 -> {
                        if (haveGoing()) {
                            if (needVerifyPhone) {
                                showNumDialog {
                                    callStatue(it, 7) {
                                        //有单没处理
                                        currentOrderBean.orderState = 7
                                        // The local state is changed before this check. If every
                                        // adapter order is now at 6 or above, the summary replaces
                                        // the map.
                                        if (getIsOver()) {
                                            allOver()
                                            return@callStatue
                                        }
                                        showStatueMapUI(currentOrderBean)
                                    }
                                }
                            } else {
                                callStatue(7) {
                                    //有单没处理
                                    currentOrderBean.orderState = 7
                                    if (getIsOver()) {
                                        allOver()
                                        return@callStatue
                                    }
                                    showStatueMapUI(currentOrderBean)
                                }
                            }
                        } else {
                            if (needVerifyPhone) {
                                showNumDialog {
                                    callStatue(it, 11) {
                                        //没单了
                                        allOver()
                                    }
                                }
                            } else {
                                // Removing the current order before allOver means an emptied list
                                // leads to the cancel toast and closing the screen.
                                callStatue(11) {
                                    showToast("行程已完成")
                                    tripItemAdapter.data.remove(currentOrderBean)
                                    tripItemAdapter.notifyDataSetChanged()
                                    allOver()
                                }
                            }
                        }
                    }
                    // Posts 8 while any order is still at 4 or below, otherwise 9 and the summary.
                    7, 8 -> {
                        if (haveGoing()) {
                            //有单没处理
                            callStatue(8) {
                                currentOrderBean.orderState = 8
                                if (getIsOver()) {
                                    allOver()
                                    return@callStatue
                                }
                                showStatueMapUI(currentOrderBean)
                            }

                        } else {
                            //没单了
                            callStatue(9) {
                                allOver()
                            }
                        }
                    }
                }
            } else {//去过预约点
                // Some order still awaits pickup. A current order in state 2 or 3 is moved to 4,
                // one in state 4 is left as it is, and any other state switches the screen to the
                // first waiting order. For example, states [5, 2] with order 0 current give
                // waitPointIndex 1, so the swipe makes order 1 current.
                when (currentOrderBean.orderState) {
                    2, 3 -> {
                        callStatue(4) {
                            currentOrderBean.orderState = 4
                            //更改地图状态
                            showStatueMapUI(currentOrderBean)
                        }
                    }
                    4 -> {
                    }
                    else -> {
                        if (waitPointIndex == tripItemAdapter.data.size) {
                            showToast("已经到过所有预约点")
                        } else {
                            changeCurrentOrder(waitPointIndex)
                        }
                    }
                }
            }
        }
    }

    /**
     * Start and end are built as unnamed Poi points, and no waypoints are given. AMap's route page
     * opens in driving mode on the application context.
     */
    private fun startNavi(
        sLatitude: Double,
        sLongitude: Double,
        eLatitude: Double,
        eLongitude: Double
    ) {
        val start = Poi("", LatLng(sLatitude, sLongitude), "")
        val end = Poi("", LatLng(eLatitude, eLongitude), "")
        val params = AmapNaviParams(
            start, null, end,
            AmapNaviType.DRIVER, AmapPageType.NAVI
        )

        AmapNaviPage.getInstance().showRouteActivity(
            applicationContext, params, null
        )
    }

    /**
     * Calls function only when exactly four characters were typed, and closes the dialog first;
     * otherwise it shows a toast and stays open.
     */
    internal fun showNumDialog(function: (num: String) -> Unit) {
        val dialog = DialogUtil.getDialog(this@TripCityActivity, R.layout.dialog_input_num)
        val view = DialogUtil.getView(dialog)
        view.findViewById<ImageView>(R.id.view_hint_close_car)
            .clickDelay { dialog.dismiss() }
        view.findViewById<RelativeLayout>(R.id.rl_container_null) //空布局
            .clickDelay { }
        view.findViewById<TextView>(R.id.tv_sure_car_num).clickDelay {
            if (view.findViewById<EditText>(R.id.et_login_phone).content.length != 4) {
                Toast.makeText(this@TripCityActivity, "请输入4位手机尾号", Toast.LENGTH_SHORT).show()
            } else {
                dialog.dismiss()
                function(view.findViewById<EditText>(R.id.et_login_phone).content)
            }
        }
    }

    /**
     * Checks the orders from the last load, not the adapter list. The adapter holds the same
     * objects, so local state changes show up here, but removals from the adapter do not.
     */
    internal fun haveGoing(): Boolean {
        var haveGoing = false
        for (orderBean in orderBean.data.orders) {
            if (orderBean.orderState <= 4) {
                haveGoing = true
            }
        }
        return haveGoing
    }

    /**
     * An empty adapter shows a toast and leaves, and a list where every order is in state 11
     * leaves quietly. Otherwise the map and controls are hidden and the fare summary is shown.
     */
    private fun allOver() {
        if (tripItemAdapter.data.size == 0) {
            Toast.makeText(this, "订单已取消", Toast.LENGTH_SHORT).show()
            onBackPressed()
        } else {
            if (isAllChange()) {
                onBackPressed()
                return
            }
            //没有订单啦
            tv_Right.gone()
            setTitleText("已完成")
            map_view.gone()
            slide_btn.gone()
            iv_move.gone()
            iv_to_gd.gone()
            cl_over_view.visible()
            recycler_view_money.layoutManager = LinearLayoutManager(this)
            recycler_view_money.adapter = overAdapter
            if (orderBean.data.serverMoney.isNullOrEmpty() || orderBean.data.serverMoney.toDouble() == 0.0) {
                ll_platform.gone()
            } else {
                tv_money_pint.text = "${orderBean.data.serverMoney}元"
            }
            overAdapter.data.clear()
            overAdapter.data.addAll(orderBean.data.orders)
            overAdapter.notifyDataSetChanged()
            tv_all_money_num.text = getAllByOrder()
        }
    }

    /**
     * True when every adapter order is in state 11; also true for an empty list, but allOver
     * checks for that case first.
     */
    private fun isAllChange(): Boolean {
        var isAllChange = true
        for (orderBase in tripItemAdapter.data) {
            if (orderBase.orderState != 11) {
                isAllChange = false
            }
        }
        return isAllChange
    }

    /**
     * Adds payMoney over the adapter's orders, so orders already removed from the adapter are not
     * counted. For example, 12.5 and 30 sum to 42.5 before doubleTwo formats it.
     */
    private fun getAllByOrder(): String {
        var orderBudget = 0.0
        for (orderBase in tripItemAdapter.data) {
            orderBudget += orderBase.payMoney
        }
        return orderBudget.doubleTwo()
    }

    /**
     * Returns the first marker whose attached object's string equals orderId, or null. Callers use
     * !!, so a missing marker throws.
     */
    private fun getMakeById(data: List<Marker>, orderId: String): Marker? {
        for (marker in data) {
            if (marker.`object`.toString() == orderId) {
                return marker
            }
        }
        return null
    }

    /**
     * True when no adapter order is below state 6, and also for an empty list. For example, [6, 7]
     * gives true and [6, 5] gives false.
     */
    internal fun getIsOver(): Boolean {
        var isOver = true
        for (bean in tripItemAdapter.data) {
            if (bean.orderState < 6) {
                isOver = false
            }
        }
        return isOver
    }

    /**
     * Sends the new state with the current orderId and the application's stored location; click
     * runs in callNet's result callback.
     */
    internal fun callStatue(state: Int, click: () -> Unit) {
        val map = getMapByAny()
        map["orderId"] = orderId//订单id
        map["orderType"] = orderType//订单类型
        map["state"] = state//订单状态
        map["lat"] = MyApplication.location.latitude//纬度
        map["lon"] = MyApplication.location.longitude//经度
        callNet(Api.process, map) {
            click()
        }
    }

    /**
     * Same request as the other overload, plus the four phone digits entered in showNumDialog.
     */
    internal fun callStatue(phone: String, state: Int, click: () -> Unit) {
        val map = getMapByAny()
        map["orderId"] = orderId//订单id
        map["orderType"] = orderType//订单类型
        map["state"] = state//订单状态
        map["phone"] = phone
        map["lat"] = MyApplication.location.latitude//纬度
        map["lon"] = MyApplication.location.longitude//经度
        callNet(Api.process, map) {
            click()
        }
    }

    /**
     * Each fix is stored on MyApplication and moves the car marker. In states 2, 3, 5 and 6 it
     * also redraws the route and label without moving the camera.
     */
    private fun initMineLocation() {
        AMapKit.initLocation(this, AMapLocationListener {
            if (it != null) {
                MyApplication.aMapLocation = it
                carMarker?.setPosition(LatLng(it.latitude, it.longitude))
            }
            // A fix can come before the orders: the car marker is then placed at it when they load.
            if (!::currentOrderBean.isInitialized) return@AMapLocationListener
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
     * Routes from the car to the current pickup, through every other order's pickup as a waypoint.
     * It then labels the car with the distance and draws the line, and frames both points only
     * when isMove is true.
     */
    private fun changeCarThree(isMove: Boolean) {
        //计算自己的位置到预约点的距离
        if (!makeMarkerList.isNullOrEmpty() && carMarker != null) {
            AMapKit.initRouteLine(
                this,
                carMarker!!.position,
                getMakeById(makeMarkerList, currentOrderBean.orderId.toString())!!.position,
                getAllMarkPointStartByCurrent()
            ) { allLine, alldistince, _ ->
                setCarMarkerText("距预约点${AMapKit.getTance(alldistince)}")
                //画线
                addline(allLine)
                if (isMove) {
                    //移动
                    AMapKit.moveCamera(
                        aMap,
                        getMakeById(makeMarkerList, currentOrderBean.orderId.toString())!!.position,
                        carMarker!!.position
                    )
                }
            }
        }
    }

    /**
     * Includes every adapter order except the current one, whatever its state.
     */
    private fun getAllMarkPointStartByCurrent(): List<LatLonPoint> {
        val list = mutableListOf<LatLonPoint>()
        for (bean in tripItemAdapter.data) {
            if (bean != currentOrderBean) {
                list.add(LatLonPoint(bean.startLat, bean.startLon))
            }
        }
        return list
    }

    fun setCarMarkerText(text: String) {
        val carView = creatCarView(text)
        carMarker!!.setIcon(AMapKit.getIcon(carView))
    }

    /**
     * Routes from the car to the current end point and labels the car with the remaining distance
     * and minutes; toInt truncates, so 12.8 minutes shows as 12.
     */
    private fun changeCarFive(isMove: Boolean) {
        //计算自己的位置到终点的距离
        if (carMarker != null && !endMarkerList.isNullOrEmpty()) {
            AMapKit.initRouteLine(
                this,
                carMarker!!.position,
                getMakeById(endMarkerList, currentOrderBean.orderId.toString())!!.position
            ) { allLine, alldistince, time ->
                addline(allLine)
                val carView =
                    creatCarView("剩余${AMapKit.getTance(alldistince)}\n预计还需${time.toInt()}分钟")
                carMarker!!.setIcon(AMapKit.getIcon(carView))
                if (isMove) {
                    AMapKit.moveCamera(
                        aMap,
                        carMarker!!.position,
                        getMakeById(endMarkerList, currentOrderBean.orderId.toString())!!.position
                    )
                }
            }
        }
    }

    /**
     * Reloads the trip and refills the adapter, then makes the first order below state 6 current.
     * For example, states [7, 3, 5] give index 1, [7, 8] gives the last index 1, and an empty list
     * gives -1 and closes the screen. If all orders are at 6 or above, the summary follows.
     */
    fun callOrder() {
        val map = getMapByAny()
        map["orderId"] = orderId
        callNet(Api.queryCityOrderInfo, map) {
            orderBean = gson.fromJson(it, OrderCityBean::class.java)
            tv_line.text = orderBean.data.line
            tv_people_num.text = "(${orderBean.data.orders.size}单)${orderBean.data.peopleNumber}人"
            tripItemAdapter.data.clear()
            tripItemAdapter.data.addAll(orderBean.data.orders)
            tripItemAdapter.notifyDataSetChanged()
            val startPositon = getstartPosition(6)
            if (startPositon == -1) {
                onBackPressed()
                Toast.makeText(this@TripCityActivity, "暂无订单", Toast.LENGTH_SHORT).show()
                return@callNet
            }
            changeCurrentOrder(startPositon)
            if (getIsOver()) {
                allOver()
            }
        }
    }

    /**
     * Returns the first index whose state is below i, or size minus one; that is -1 only when the
     * list is empty.
     */
    private fun getstartPosition(i: Int): Int {
        for (i1 in tripItemAdapter.data.indices) {
            if (tripItemAdapter.data[i1].orderState < i) {
                return i1
            }
        }
        return tripItemAdapter.data.size - 1
    }

    /**
     * Redraws the map for a non-null order and ignores null.
     */
    private fun showUi(it: CityDataBean?) {
        if (it != null) {
            showStatueMapUI(it)
        }
    }

    /**
     * The first call creates one numbered pickup marker and one numbered end marker per adapter
     * order. Later calls only show them again. changeCurrentOrder empties makeMarkerList just
     * before drawing, so that path always rebuilds the markers.
     */
    private fun getAllMark() {
        //展示所有的点
        if (makeMarkerList.isNullOrEmpty()) {
            //第一次显示
            for ((i, orderBase) in tripItemAdapter.data.withIndex()) {
                val makeView = createView(R.layout.item_map_market_make, this)
                makeView.findViewById<ImageView>(R.id.iv_img)
                    .setImageResource(R.mipmap.trip_yuyue)
                makeView.findViewById<TextView>(R.id.tv_hint).text = "预约点" + (i + 1)
                val makeMarker = AMapKit.addMarker(
                    aMap,
                    orderBase.startLat,
                    orderBase.startLon,
                    makeView,
                    orderBase.orderId.toString()
                )
                makeMarker.isVisible = true
                makeMarkerList.add(makeMarker)
                val endView = createView(R.layout.item_map_market, this)
                endView.findViewById<ImageView>(R.id.iv_img)
                    .setImageResource(R.mipmap.end_point)
                endView.findViewById<TextView>(R.id.tv_hint).text = "终点${i + 1}"
                endView.findViewById<TextView>(R.id.tv_hint).visible()
                val endMarker = AMapKit.addMarker(
                    aMap,
                    orderBase.endLat,
                    orderBase.endLon,
                    endView,
                    orderBase.orderId.toString()
                )
                endMarker.isVisible = true
                endMarkerList.add(endMarker)
            }
            startMarkerList = makeMarkerList
        } else {
            //第2-n次
            for (marker in makeMarkerList) {//所有的起点隐藏了
                marker.isVisible = false
            }
            for (marker in startMarkerList) {
                marker.isVisible = true
            }
            // Indexes the pickup list by the end list's indices; both are filled pairwise, so the
            // sizes match.
            for (i in endMarkerList.indices) {
                makeMarkerList[i].isVisible = true
            }
        }
        // The car marker is created only once and survives clearAllMarker, which removes only the
        // pickup and end markers.
        if (carMarker == null) {
            //车
            val carView = creatCarView("")
            carMarker = AMapKit.addMarker(
                aMap,
                MyApplication.location.latitude,
                MyApplication.location.longitude,
                carView,
                ""
            )
        }
        // The car and route are hidden here, and showStatueMapUI shows again whatever the current
        // state needs.
        carMarker!!.isVisible = false
        markerLine?.isVisible = false
    }

    /**
     * Replaces a marker's icon with a pickup-style view carrying the given label.
     */
    fun setMakeMarkerText(text: String, marker: Marker) {
        val carView = createMarkView(text)
        marker.setIcon(AMapKit.getIcon(carView))
    }

    /**
     * Builds the car icon view with a visible label; the location and route code pass an empty
     * label or route text.
     */
    fun creatCarView(content: String): View {
        val carView = createView(R.layout.item_map_market, this)
        carView.findViewById<ImageView>(R.id.iv_img)
            .setImageResource(R.mipmap.car_trip)
        carView.findViewById<TextView>(R.id.tv_hint)
            .visible()
        carView.findViewById<TextView>(R.id.tv_hint).text = content
        return carView
    }

    private fun createMarkView(text: String): View {
        val carView = createView(R.layout.item_map_market_make, this)
        carView.findViewById<ImageView>(R.id.iv_img)
            .setImageResource(R.mipmap.trip_yuyue)
        carView.findViewById<TextView>(R.id.tv_hint).text = text
        return carView
    }

    /**
     * Colors the label from index 4 to its end; the prefix passed by startTimeStart is four
     * characters, so only the elapsed time is highlighted.
     */
    private fun creatCarViewHint(text: String): View {
        val carView = createView(R.layout.item_map_market, this)
        carView.findViewById<ImageView>(R.id.iv_img)
            .setImageResource(R.mipmap.car_trip)
        carView.findViewById<TextView>(R.id.tv_hint)
            .visible()
        carView.findViewById<TextView>(R.id.tv_hint)
            .setColorBuild(
                this, text, R.color.main_yellow,
                4,
                text.length
            )
        return carView
    }

    /**
     * Redraws the markers, then sets the title, button text, navigation button and car label for
     * states 2 to 6; other states get only the markers. nextNum is the 1-based list position of
     * the current order.
     */
    internal fun showStatueMapUI(it: CityDataBean) {
        tv_Right.gone()
        getAllMark()
        val nextNum = (currentPositionOrder + 1).toString()
        when (it.orderState) {
            2, 3 -> {
                //去预约点
                if (orderBean.data.reassign == 1)
                    tv_Right.visible()
                iv_to_gd.visible()
                allMarkVisible()
                carMarker?.isVisible = true
                changeCarThree(true)
                closeTimeStart()
                if (it.orderState == 2) {//准备出发
                    slide_btn.changeButtonText("出发前往预约点${nextNum}")
                    setTitleText("准备出发")
                } else {
                    slide_btn.changeButtonText("到达预约地点${nextNum}")
                    setTitleText("去接客户")
                }
            }
            // The wait start time is parsed as "yyyy-MM-dd HH:mm:ss", and the counter starts at
            // the seconds already passed. If waiting began 90 s ago, the first tick after one
            // second shows 90, then 91, and so on.
            4 -> {
                //等待
                iv_to_gd.gone()
                closeLine()
                carMarker?.isVisible = true
                val waitTime = it.waitTime
                val stamp = DateUtil.dateToStamp("yyyy-MM-dd HH:mm:ss", waitTime)
                val passTime = System.currentTimeMillis() - stamp
                startTimeStart((passTime / 1000).toInt())
                AMapKit.moveCamera(aMap, carMarker!!.position)
                setTitleText("等待客户")
                slide_btn.changeButtonText("乘客${nextNum}已上车")
            }
            5, 6 -> {
                //服务中
                closeTimeStart()
                iv_to_gd.visible()
                allStartVisible()
                allEndVisible()
                carMarker?.isVisible = true
                changeCarFive(true)
                setTitleText("服务中")
                slide_btn.changeButtonText("送达乘客${nextNum}")
            }
        }
    }

    private fun allMarkVisible() {
        for (mMarker in makeMarkerList) {
            mMarker.isVisible = true
        }
    }

    private fun allStartVisible() {
        for (mMarker in startMarkerList) {
            mMarker.isVisible = true
        }
    }

    private fun allEndVisible() {
        for (mMarker in endMarkerList) {
            mMarker.isVisible = true
        }
    }

    /**
     * Does nothing while a ticker is already running; closeTimeStart clears the flag.
     */
    private fun startTimeStart(waitTime: Int) {
        if (!isTimeStart) {
            isTimeStart = true
            refreshTime(waitTime) {
                val carView = creatCarViewHint("您已等待" + AMapKit.getTimeType(it))
                carMarker!!.setIcon(AMapKit.getIcon(carView))
            }
        }
    }

    /**
     * Disposes any previous ticker, then emits once per second until the activity is destroyed. It
     * passes waitTime plus the tick index, which starts at 0.
     */
    private fun refreshTime(waitTime: Int, click: (Int) -> Unit) {
        if (timeDisposable != null && !timeDisposable!!.isDisposed)
            timeDisposable!!.dispose()
        timeDisposable = Observable.interval(1, TimeUnit.SECONDS)
            .take(100000000).subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .compose<Long>(this.bindUntilEvent<Long>(ActivityEvent.DESTROY))
            .subscribe {
                click(waitTime + it.toInt())
            }
    }

    /**
     * Called on leaving state 4 and in onDestroy, so the wait label stops updating.
     */
    private fun closeTimeStart() {
        timeDisposable?.dispose()
        isTimeStart = false
    }

    private fun addline(allLine: List<LatLng>) {
        closeLine()
        markerLine = AMapKit.drawLine(this, aMap, allLine)
    }

    /**
     * Removes the polyline from the map but keeps the reference until addline replaces it.
     */
    fun closeLine() {
        markerLine?.remove()
    }

    /**
     * Computes only the driving distance between two points and hands it to onclick; the route
     * points and time are discarded.
     */
    fun getTance(startLatLng: LatLng, endLatLng: LatLng, onclick: (Float) -> Unit) {
        AMapKit.initRouteLine(
            this,
            startLatLng,
            endLatLng
        ) { _, alldistince, _ -> onclick(alldistince) }
    }

    /**
     * The map is set up right after the base onCreate, and aMap is read only afterwards.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        aMap = AMapKit.initMap(savedInstanceState, map_view)
    }

    override fun onEventMainThread(messageEvent: BaseEvent?) {
        super.onEventMainThread(messageEvent)
        // Codes 10004 and 10031 reload the trip, and 11021 closes the screen. Code 11024 makes the
        // adapter item at the event's type index current, unless it is already current.
        when (messageEvent!!.code) {
            10004 -> {
                callOrder()
            }
            11024 -> {
                val item = tripItemAdapter.data[messageEvent.type]
                if (item != currentOrderBean) {//不是同一个订单
                    changeCurrentOrder(messageEvent.type)
                }
            }
            10031 -> {
                callOrder()
            }
            11021 -> {
                finish()
            }
        }
    }

    override fun setOnclick() {
    }

    /**
     * Phone-digit checks stay required unless the setting num4 equals 2.
     */
    private fun getSetting() {
        callNet(Api.querySystemSet, getMapByAny()) {
            val settingBean = gson.fromJson(it, SettingBean::class.java)
            needVerifyPhone = settingBean.data.num4 != 2
        }
    }

    var needVerifyPhone = true;

    /**
     * Picks the last order with state 4 or below, since later matches overwrite earlier ones. It
     * then posts that order to the sort endpoint, reloads and plays a sound; if no such order
     * exists, nothing happens.
     */
    fun changeTopOrder() {
        var orderId = ""
        for (i in 0 until orderBean.data.orders.size) {
            if (orderBean.data.orders[i].orderState <= 4) {
                orderId = orderBean.data.orders[i].orderId.toString()
            }
        }
        if (orderId.isNotEmpty()) {
            callChangeLocation(orderId) {
                callOrder()
                AudioRecoderUtils.getInstance(mContext)
                    .startplayMusic(R.raw.jiexiayiweichengke)
            }
        }
    }

    /**
     * Order matters: markers are cleared before showStatueMapUI so getAllMark rebuilds them, and
     * setCurrentApplication comes last to switch orderId for later requests.
     */
    fun changeCurrentOrder(position: Int) {
        currentOrderBean = tripItemAdapter.data[position]
        currentPositionOrder = position
        clearAllMarker()
        showStatueMapUI(currentOrderBean)
        setCurrentApplication()
    }

    /**
     * Publishes the current order id and type on MyApplication for code outside this screen.
     */
    private fun setCurrentApplication() {
        MyApplication.currentOrderId = currentOrderBean.orderId.toString()
        MyApplication.currentOrderType = orderType!!
        orderId = currentOrderBean.orderId.toString()
    }

    /**
     * Runs on the main looper so that the adapter and views are touched on the UI thread. It
     * removes only the first matching order, then shows the summary or reloads.
     */
    internal fun removeItem(orderId: String) {
        Handler(Looper.getMainLooper()).post {
            for ((index, bean) in tripItemAdapter.data.withIndex()) {
                if (bean.orderId.toString() == orderId) {
                    tripItemAdapter.data.removeAt(index)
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
     * Removes the pickup and end markers from the map and empties both lists; startMarkerList
     * shares makeMarkerList's object, so it empties too.
     */
    private fun clearAllMarker() {
        for (marker in makeMarkerList) {
            marker.remove()
        }
        for (marker in endMarkerList) {
            marker.remove()
        }
        makeMarkerList.clear()
        endMarkerList.clear()
    }

    private fun callChangeLocation(orderId: String, function: () -> Unit) {
        val map = getMapByAny()
        map["orderId"] = orderId
        callNet(Api.setOrderCrossCitySort, map) {
            function()
        }
    }

    /**
     * Stops the status poll and the wait ticker along with the map view.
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

    /**
     * Puts higher states first; it never returns 0, so equal states compare as 1 in either order.
     */
    class MyComparator : Comparator<CityDataBean> {
        override fun compare(o1: CityDataBean?, o2: CityDataBean?) = if (o1!!.orderState > o2!!.orderState) {
            -1
        } else {
            1
        }
    }
}
