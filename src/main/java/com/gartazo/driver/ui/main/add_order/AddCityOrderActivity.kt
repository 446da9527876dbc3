/*
 * Builds a scheduled-line order that the driver enters for a passenger. The public fields are a
 * shared draft. The pick actions (TravelModePickAction, PeopleCountPickAction, SeatPickAction,
 * SubmitOrderAction) read and write them. Start and end points arrive as BaseEvent 10028, and a
 * shift arrives as 10027. Each point change calls getLine, which sets lineId. A shift needs
 * lineId, and the people count needs the shift's free seats in hasPeopleNum. Once an order id
 * exists, showPatTypeDialog offers the payment types and downOrder sends the choice.
 */
package com.gartazo.driver.ui.main.add_order

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.Toast
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.gone
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.gartazo.driver.R
import com.gartazo.driver.base.BaseEvent
import com.gartazo.driver.base.MyBaseActivity
import com.gartazo.driver.base.gaode.AMapKit
import com.gartazo.driver.bean.AlipayBean
import com.gartazo.driver.bean.LineBean
import com.gartazo.driver.bean.OrderMoneyBean
import com.gartazo.driver.bean.PayTypeBean
import com.gartazo.driver.bean.SeatBean
import com.gartazo.driver.bean.SelectClassBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.ui.DialogUtil
import com.gartazo.driver.ui.main.MainActivity
import kotlinx.android.synthetic.main.activity_add_city_order.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * Scheduled-line order for a passenger: start and end points give the line, a shift of that line gives
 * the car and driver, then the people count, carpool or charter, seats (carpool), price and payment.
 */
class AddCityOrderActivity : MyBaseActivity() {

    /**
     * Set just before a point picker opens, so the next 10028 event writes the start (1) or the
     * end (2). With 0, neither is written and only getLine runs.
     */
    var currentSiteType = 0 //1起点 2终点
    var startProvince = ""
    var startCity = ""
    var startDistrict = ""
    var endProvince = ""
    var endCity = ""
    var endDistrict = ""
    var startAddress = ""
    var startLat = ""
    var startLon = ""
    var endAddress = ""
    var endLat = ""
    var endLon = ""
    /**
     * Last location fix. It is refreshed on every fix and kept separate from the start point the
     * user may pick.
     */
    var placementAddress = ""
    var placementLat = ""
    var placementLon = ""
    var lineId = ""
    var carId = ""
    var driverId = ""
    var lineShiftDriverId = ""
    var serverCarModelId = ""
    /**
     * -1 until a shift is chosen through event 10027.
     */
    var totalSeat = -1
    var laveSeatNumber = ""
    /** Free seats of the chosen shift; -1 until a shift is chosen. */
    var hasPeopleNum = -1
    /**
     * -1 until a count is confirmed. A new shift resets it to -1, and choosing 拼车 sets it to 1.
     */
    var peopleNumber = -1
    /**
     * 1 for 拼车 and 2 for 包车, as set by the travel-mode popups.
     */
    var travelMode = 1
    var seatNumber = ""
    val orderSource = 4
    /**
     * Fare from the latest callMoney reply, shown on the QR payment page.
     */
    private var money = 0.0
    val selectNumberAdapter by lazy(SelectNumberAdapterFactory)

    override fun setContentView() {
        setContentView(R.layout.activity_add_city_order)
    }

    override fun initView() {
        setTitleText("添加订单")
        tv_car_type.text = "拼车"
        AMapKit.initLocation(this, object : AMapLocationListener {
            override fun onLocationChanged(location: AMapLocation?) {
                // A null fix, or one with a non-zero errorCode, is ignored and the previous values
                // are kept.
                val loc = location ?: return
                if (loc.errorCode != 0) return
                // An empty address keeps the previous placementAddress, while the coordinates
                // still update.
                if (!loc.address.isNullOrEmpty()) placementAddress = loc.address
                placementLat = loc.latitude.toString()
                placementLon = loc.longitude.toString()
                // The fix is the default start point until the user picks one.
                if (startAddress.isEmpty()) {
                    startProvince = loc.province
                    startCity = loc.city
                    startDistrict = loc.district
                    // The POI name is preferred as the start label. Without one, the full address
                    // is used.
                    startAddress = if (loc.poiName.isNullOrEmpty()) loc.address else loc.poiName
                    startLat = placementLat
                    startLon = placementLon
                    tv_up_point.text = startAddress
                    // An end point picked before this fix could not find its line yet.
                    getLine()
                }
            }
        }, true)
    }

    override fun setOnclick() {
        ll_start_point.clickDelay {
            // currentSiteType must be set before the picker opens, because the 10028 event carries
            // the place but not which end it is for.
            currentSiteType = 1
            startActivity<SelectStartPointActivity>()
        }
        ll_end_point.clickDelay {
            currentSiteType = 2
            startActivity<SelectStartPointActivity>("isStart" to false)
        }
        ll_select_class.clickDelay {
            // lineId stays empty until getLine finds a line for both points.
            if (lineId.isEmpty()) {
                Toast.makeText(this, "请先选择起终点", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            startActivity<SelectClassActivity>("startCityName" to startCity, "endCityName" to endCity, "lineId" to lineId)
        }
        tv_choose_his.clickDelay {
            // Request code 1. onActivityResult copies the returned name and phone into the
            // passenger fields.
            startActivityForResult<PassengerHisActivity>(1)
        }
        ll_car_type.clickDelay(TravelModePickAction(this))
        ll_select_people_num.clickDelay(PeopleCountPickAction(this))
        ll_select_number.clickDelay(SeatPickAction(this))
        tv_sure_dan.clickDelay(SubmitOrderAction(this))
    }

    /** Seat numbers 1..count, as the seat picker shows them. */
    fun addSeat(count: Int, list: MutableList<String>) {
        // Example: count 3 adds "1", "2", "3". A count below 1 adds nothing.
        for (i in 1..count) list.add(i.toString())
    }

    /** Api.querySeat: the free seats of the shift right now. */
    fun callSeat(lineShiftDriverId: String, onSeat: (SeatBean.DataBean) -> Unit) {
        val map = getMapByAny()
        map["lineShiftDriverId"] = lineShiftDriverId
        callNet(Api.querySeat, map) {
            onSeat(gson.fromJson(it, SeatBean::class.java).data)
        }
    }

    /** Api.queryOrderMoney: the fare and distance of the order as filled in; the fare is kept for the QR page. */
    fun callMoney(onMoney: (OrderMoneyBean.DataBean) -> Unit) {
        val map = getMapByAny()
        map["lineId"] = lineId
        map["lineShiftDriverId"] = lineShiftDriverId
        map["peopleNumber"] = peopleNumber
        map["travelMode"] = travelMode
        map["startLat"] = startLat
        map["startLon"] = startLon
        map["endLat"] = endLat
        map["endLon"] = endLon
        callNet(Api.queryOrderMoney, map) {
            val data = gson.fromJson(it, OrderMoneyBean::class.java).data
            // The fare is stored before onMoney runs. That way the caller sees the same fare that
            // downOrder later passes to the QR page.
            money = data.money
            onMoney(data)
        }
    }

    /** Offers the payment types the start point allows; with none, the order is simply added. */
    fun showPatTypeDialog(orderId: String) {
        val params = getMapByAny()
        params["lat"] = startLat
        params["lon"] = startLon
        callNet(Api.queryPaymentType, params) {
            val type = gson.fromJson(it, PayTypeBean::class.java).data
            // All three flags at 0 means there is no payment step. A success dialog is shown, and
            // dismissing it opens MainActivity.
            if (type.cashPay == 0 && type.scanToPay == 0 && type.wechatPay == 0) {
                DialogUtil.getOnlySureDialog(this, "添加成功！") {}.setOnDismissListener {
                    startActivity<MainActivity>()
                }
                return@callNet
            }
            val pop = DialogUtil.getPopupwindow(this, R.layout.pop_pay_city)
            pop.showDown(window.decorView)
            val qr = pop.contentView.findViewById<Button>(R.id.btn_qr_code)
            val wx = pop.contentView.findViewById<Button>(R.id.btn_wx)
            val cash = pop.contentView.findViewById<Button>(R.id.btn_cash)
            // A button stays visible only when its flag is exactly 1.
            if (type.scanToPay != 1) qr.gone()
            if (type.wechatPay != 1) wx.gone()
            if (type.cashPay != 1) cash.gone()
            // Each choice sends its code and closes the popup right away, before the reply
            // arrives.
            qr.clickDelay { downOrder("1", orderId); pop.dismiss() }
            wx.clickDelay { downOrder("2", orderId); pop.dismiss() }
            cash.clickDelay { downOrder("3", orderId); pop.dismiss() }
            pop.contentView.findViewById<Button>(R.id.button_cancel).clickDelay(PayTypeCancelAction(pop))
        }
    }

    /** Payment codes: "1" QR (answers the pay URL), "2" WeChat, "3" cash. */
    private fun downOrder(paytype: String, orderId: String) {
        val params = getMapByAny()
        params["orderId"] = orderId
        params["paymentType"] = paytype
        callNet(Api.orderCrossCityPayment, params) {
            // Only the QR code path leaves through finish(). The other paths show the success
            // dialog and open MainActivity when it is dismissed.
            if (paytype == "1") {
                startActivity<PayQrCodeActivity>("url" to gson.fromJson(it, AlipayBean::class.java).data, "money" to money)
                finish()
            } else {
                DialogUtil.getOnlySureDialog(this, "添加成功！") {}.setOnDismissListener {
                    startActivity<MainActivity>()
                }
            }
        }
    }

    override fun onEventMainThread(event: BaseEvent?) {
        super.onEventMainThread(event)
        if (event?.code == 10028) {
            // msgfour holds province, city and district joined by "&&&&". For example,
            // "P&&&&C&&&&D" gives [P, C, D]. When msgfour is empty, the earlier region fields are
            // kept.
            val split = if (event.msgfour.isEmpty()) null else event.msgfour.split("&&&&")
            if (currentSiteType == 1) {
                startAddress = event.msg
                startLat = event.msgTwo
                startLon = event.msgthree
                if (split != null) {
                    startProvince = split[0]
                    startCity = split[1]
                    startDistrict = split[2]
                }
                tv_up_point.text = startAddress
            }
            if (currentSiteType == 2) {
                endAddress = event.msg
                endLat = event.msgTwo
                endLon = event.msgthree
                if (split != null) {
                    endProvince = split[0]
                    endCity = split[1]
                    endDistrict = split[2]
                }
                tv_down_point.text = endAddress
            }
            // Called for every 10028 event, so a change to either point can change the line.
            getLine()
        }
        if (event?.code == 10027) {
            // event.msg carries the chosen shift as SelectClassBean.DataBean JSON.
            val bean = gson.fromJson(event.msg, SelectClassBean.DataBean::class.java)
            carId = bean.carId
            driverId = bean.driverId
            lineShiftDriverId = bean.lineShiftDriverId
            serverCarModelId = bean.serverCarModelId
            totalSeat = bean.totalSeat
            laveSeatNumber = bean.laveSeatNumber
            // laveSeat, the free seat count, is what PeopleCountPickAction checks and offers.
            hasPeopleNum = bean.laveSeat
            tv_class.text = bean.allTime
            // A new shift has other free seats, so the count and seats are picked again.
            peopleNumber = -1
            seatNumber = ""
            tv_select_people_num.text = ""
            rv_select_zw.text = ""
        }
    }

    /** Api.queryLine: the line serving both points; a different line drops the chosen shift. */
    private fun getLine() {
        // Both points must have coordinates. So the first call that can succeed is the one made
        // after the second point is set.
        if (startLat.isEmpty() || endLat.isEmpty()) return
        val params = getMapByAny()
        // Coordinates are sent as "lon,lat". For example, lon 113.2 and lat 23.1 give
        // "113.2,23.1".
        params["startLonLat"] = "$startLon,$startLat"
        params["endLonLat"] = "$endLon,$endLat"
        params["startProvince"] = startProvince
        params["startCity"] = startCity
        params["startDistrict"] = startDistrict
        params["endProvince"] = endProvince
        params["endCity"] = endCity
        params["endDistrict"] = endDistrict
        callNet(Api.queryLine, params) {
            val id = gson.fromJson(it, LineBean::class.java).data.id
            // Getting the same line again keeps the chosen shift. A different line clears the
            // shift id, the free-seat count and the shift label, so a shift must be picked again
            // through ll_select_class.
            if (id != lineId) {
                lineId = id
                lineShiftDriverId = ""
                hasPeopleNum = -1
                tv_class.text = ""
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK with data fills the name and phone. A cancelled pick leaves the fields as
        // they were.
        if (resultCode == Activity.RESULT_OK && data != null) {
            et_name_c.setText(data.getStringExtra("name"))
            et_phone_c.setText(data.getStringExtra("phone"))
        }
    }
}
