/*
 * Lets a driver create a private-car order on a passenger's behalf, then take payment for it.
 * `initView` fills in a default travel time, loads the driver's name and plate, and uses the first
 * location fix as the default start point. Start and end points come back from
 * `SelectStartPointActivity` as event 10028, and `currentSiteType` decides which side the event
 * fills. Every change to either point or to the carpool box asks the server for a new price
 * estimate. On submit the order is created, then the payment types open at the start point are
 * fetched, and the result either ends with a success dialog or leads to `downOrder` through a
 * payment-type popup.
 */
package com.gartazo.driver.ui.main.add_order

import android.app.Activity
import android.content.Intent
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.getContent
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.visible
import com.amap.api.location.AMapLocationListener
import com.gartazo.driver.R
import com.gartazo.driver.base.BaseAlipayActivity
import com.gartazo.driver.base.BaseEvent
import com.gartazo.driver.base.gaode.AMapKit
import com.gartazo.driver.bean.AddOrderBean
import com.gartazo.driver.bean.AlipayBean
import com.gartazo.driver.bean.PayTypeBean
import com.gartazo.driver.bean.SpecialMoneyBean
import com.gartazo.driver.bean.UserBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.ui.DialogUtil
import com.gartazo.driver.ui.adapter.PopPeopleNUmAdapter
import com.gartazo.driver.ui.main.MainActivity
import com.gartazo.driver.utils.Cache.CacheKey
import com.gartazo.driver.utils.DateUtil
import com.gartazo.driver.utils.PhoneCheckUtil
import com.gartazo.driver.utils.citypickerview.picker.widget.builder.TimePickerBuilder
import com.gartazo.driver.utils.citypickerview.picker.widget.listener.OnTimeSelectListener
import java.util.Calendar
import kotlinx.android.synthetic.main.activity_add_special_order.*
import kotlinx.android.synthetic.main.pop_select_car_num.view.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast

/**
 * The start, end, price and seat fields below are shared between the location callback, the event
 * handler, `getPrice` and the submit handler, so they hold whatever was set last.
 */
class AddSpecialOrderActivity : BaseAlipayActivity() {
    override fun setContentView() {
        setContentView(R.layout.activity_add_special_order)
    }


    override fun initView() {
        setTitleText("添加订单")

        // The default is the current minute, in the same dotted pattern that the submit step later
        // rewrites for the server.
        tv_select_time.text = DateUtil.getTime("yyyy.MM.dd HH:mm", System.currentTimeMillis())

        callMine()


        travelMode = 1

        // A successful fix always refreshes the placement fields, but it fills the start point
        // only while `startAddress` is still empty, so a point the user picked is never
        // overwritten by a later fix.
        AMapKit.initLocation(this,AMapLocationListener {
            if (it.errorCode == 0) {
                if (!it.address.isNullOrEmpty()) {
                    placementAddress = it.address
                }
                placementLat = it.latitude.toString()
                placementLon = it.longitude.toString()

                if (startAddress.isEmpty()) {
                    // The POI name is preferred for display, with the full address as the
                    // fallback.
                    startAddress = if (it.poiName.isNullOrEmpty()) it.address else it.poiName
                    startLat = placementLat
                    startLon = placementLon
                    tv_up_point.text = startAddress
                    // An end point picked before this fix could not be priced yet.
                    getPrice()
                }
            }

        },true)



    }

    //调用我的相关信息（车号）
    private fun callMine() {
        val body = getMapByAny()
        callNet(Api.queryInfo, body) {
            // The user data is cached before the name and plate are shown from the same parsed
            // object.
            val userBean = gson.fromJson<UserBean>(it, UserBean::class.java)
            CacheKey.saveUserInfo(userBean.data)
            tv_driver.text = userBean.data.name
            tv_car_num.text = userBean.data.licensePlate
        }
    }


    override fun setOnclick() {
         // The carpool flag is sent as `carPooling` in the estimate request, so toggling it asks
         // for a new price.
         cb_pin.setOnCheckedChangeListener { _, _ ->
             getPrice()
         }
        //下单
        tv_sure_dan.clickDelay {
            // `peopleNumber` is -1 until the passenger-count popup is confirmed, so the order
            // cannot be sent without a count; the passenger name is not among the required fields.
            if (endAddress.isEmpty() || endLat.isEmpty() || endLon.isEmpty() || et_phone_c.getContent().isEmpty() || tv_select_time.text.isEmpty() || peopleNumber == -1 || startAddress.isEmpty() || startLat.isEmpty() || startLon.isEmpty()) {
                toast("请填写完整信息")
            } else {

                if (!PhoneCheckUtil.phoneCheck(et_phone_c.getContent())) {
                    toast("请输入正确的乘车人电话")
                    return@clickDelay
                }
                val body = getMapByAny()
                body["collage"] = if (cb_pin.isChecked) 1 else 0
                body["endAddress"] = endAddress
                body["endLat"] = endLat

                body["endLon"] = endLon
                body["note"] = et_remark.text.toString()
                body["number"] = peopleNumber
                body["passengers"] = et_name_c.getContent()
                body["passengersPhone"] = et_phone_c.getContent()
                body["startAddress"] = startAddress
                body["startLat"] = startLat
                body["startLon"] = startLon
                body["collage"] = if (cb_pin.isChecked) 1 else 0
                // The dotted display text "yyyy.MM.dd HH:mm" becomes "yyyy-MM-dd HH:mm:00" by
                // swapping the dots for dashes and adding zero seconds.
                body["travelTime"] = "${tv_select_time.text.toString().replace(".", "-")}:00"

                // The new order's id from this response is carried into the payment popup, and the
                // payment-type query is made only after the order exists.
                callNet(Api.orderPrivateCar, body) { it ->
                    val bean = gson.fromJson<AddOrderBean>(it, AddOrderBean::class.java)

                    val payTypeBody = getMapByAny()
                    payTypeBody["lat"] = startLat
                    payTypeBody["lon"] = startLon
                    //查询可用支付方式
                    callNet(Api.queryPaymentType, payTypeBody) {
                        val data = gson.fromJson<PayTypeBean>(it, PayTypeBean::class.java).data
                        // When all three payment flags are 0 there is nothing to pay, and
                        // dismissing the dialog returns to `MainActivity`.
                        if (data.cashPay == 0 && data.scanToPay == 0 && data.wechatPay == 0) {
                            //没有支付信息直接添加成功
                            DialogUtil.getOnlySureDialog(this, "添加成功！") {
                            }.setOnDismissListener {
                                startActivity<MainActivity>()
                            }
                        } else {
                            showPatTypeDialog(bean.data.id.toString(), data.cashPay == 1,
                                    data.scanToPay == 1,
                                    data.wechatPay == 1
                            )
                        }
                    }

                }
            }
        }

        //起点
        ll_start_point.clickDelay {
            // `currentSiteType` is set before the picker opens so the 10028 event knows which
            // point to fill; the start picker gets no `isStart` extra, while the end picker passes
            // false.
            currentSiteType = 1
            startActivity<SelectStartPointActivity>()
        }
        //终点
        ll_end_point.clickDelay {
            currentSiteType = 2
            startActivity<SelectStartPointActivity>("isStart" to false)
        }
        //选择历史乘客
        tv_choose_his.clickDelay {
            // Request code 1 is not checked in `onActivityResult`, which takes any OK result that
            // carries data.
            startActivityForResult<PassengerHisActivity>(1)
        }

        ll_select_car_people_num.clickDelay {
            // `money` stays 0.0 until a price estimate succeeds, which needs both points, so
            // `seat` has been read from the server before the list is built; otherwise it is 6.
            if (money == 0.0) {
                toast("请先选择起终点")
                return@clickDelay
            }
            val popView = DialogUtil.getPopupwindow(this, R.layout.pop_select_car_num)
            popView.contentView.run {
                recycler_view_people_num.layoutManager = LinearLayoutManager(this@AddSpecialOrderActivity)
            }

            val popAdapter = PopPeopleNUmAdapter(seat)
            popView.contentView.run {
                recycler_view_people_num.adapter = popAdapter
            }
            // The position is zero-based and is reset each time the popup opens, so an earlier
            // choice is not shown as selected.
            popAdapter.selectPosition = 0

            popView.contentView.view_top.clickDelay {
                popView.dismiss()
            }

            popAdapter.setOnItemClickListener { _, position ->
                popAdapter.selectPosition = position
                popAdapter.notifyDataSetChanged()
            }

            popView.contentView.run {
                tv_pop_sure_people_num.clickDelay {
                    // For example, position 2 shows "3人" and stores 3 in `peopleNumber`.
                    tv_select_people_num.text = "${popAdapter.selectPosition + 1}人"
                    peopleNumber = popAdapter.selectPosition + 1
                    popView.dismiss()
                }
            }
            popView.showDown(window.decorView)
        }

        ll_select_time.clickDelay {
            showTimePicker()
        }
    }

    override fun aliPaySuccess() {
        super.aliPaySuccess()
        // After a successful Alipay payment the screen is left through the back action.
        onBackPressed()
    }

    fun showTimePicker() {

        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        startDate.timeInMillis = System.currentTimeMillis()
        // 1000*60*60*24*7 = 604,800,000 ms (seven days), which still fits in an Int before it is
        // added to the Long clock value.
        endDate.timeInMillis = System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 7

        val pvTime = TimePickerBuilder(this, OnTimeSelectListener { date, _ ->
            if (date.time < startDate.timeInMillis) {
                toast("不能选择过去时间")
            } else {
                tv_select_time.text = DateUtil.getTime("yyyy.MM.dd HH:mm", date.time)
            }
        })
                .setTitleText("")
                .setBgColor(ContextCompat.getColor(this, R.color.white))
                .setCancelColor(ContextCompat.getColor(this, R.color.black_666666))
                .setSubmitColor(ContextCompat.getColor(this, R.color.main_blue_shen))
                .setRangDate(startDate, endDate)
                .setDate(startDate)
                //年月日时分秒 的显示与否，不设置则默认全部显示
                .setType(false, false, true, true, true, false)
                .setSubmitText("确认")
                .setLineSpacingMultiplier(2f)
                .build()
        pvTime.show()
    }

    private fun showPatTypeDialog(orderId: String, cash: Boolean, qrcode: Boolean, wx: Boolean) {
        val pop = DialogUtil.getPopupwindow(this, R.layout.pop_pay_city)
        pop.showDown(window.decorView)
        // Each button is hidden when its payment type is not offered; the visible ones send "1"
        // for QR code, "2" for WeChat and "3" for cash to `downOrder`, while cancel just closes
        // the popup and leaves the created order in place.
        if (!qrcode) {
            pop.contentView.findViewById<Button>(R.id.btn_qr_code).gone()
        }
        if (!cash) {
            pop.contentView.findViewById<Button>(R.id.btn_cash).gone()
        }
        if (!wx) {
            pop.contentView.findViewById<Button>(R.id.btn_wx).gone()
        }

        pop.contentView.findViewById<Button>(R.id.btn_qr_code).clickDelay {
            downOrder("1", orderId)
            pop.dismiss()
        }
        pop.contentView.findViewById<Button>(R.id.btn_wx).clickDelay {
            downOrder("2", orderId)
            pop.dismiss()
        }

        pop.contentView.findViewById<Button>(R.id.btn_cash).clickDelay {
            downOrder("3", orderId)
            pop.dismiss()
        }
        pop.contentView.findViewById<Button>(R.id.button_cancel).clickDelay {
            pop.dismiss()
        }

    }

    private fun downOrder(paytype: String, orderId: String) {
        val body = getMapByAny()
        body["orderId"] = orderId
        body["paymentType"] = paytype
        callNet(Api.orderPrivateCarPayment, body,
                {
                    // For the QR type the response's `data` is passed to `PayQrCodeActivity` as
                    // the url, together with the estimated `money`, and this screen finishes.
                    if (paytype == "1") {
                        val bean = gson.fromJson<AlipayBean>(it, AlipayBean::class.java)
                        startActivity<PayQrCodeActivity>("url" to bean.data, "money" to money)
                        finish()
                    } else {
                        DialogUtil.getOnlySureDialog(this, "添加成功！") {
                        }.setOnDismissListener {
                            startActivity<MainActivity>()
                        }
                    }
                }
                , {
            // The second callback given to `callNet` also returns to `MainActivity`.
            startActivity<MainActivity>()
        }
        )
    }

    /**
     * This is the last estimated price; 0.0 means no estimate has succeeded yet.
     */
    private var money = 0.0

    /**
     * The value is not reset after an event, so any later 10028 event fills the side that was
     * chosen last.
     */
    var currentSiteType = 0//0未操作 1起点 2终点
    var startAddress = ""
    var startLat = ""
    var startLon = ""
    var endAddress = ""
    var endLat = ""
    var endLon = ""
    var placementAddress = ""
    var placementLat = ""
    var placementLon = ""
    /**
     * -1 means no passenger count has been chosen yet.
     */
    var peopleNumber = -1

    var travelMode = -1

    /**
     * The number of seats offered in the passenger-count popup; 6 is used until an estimate
     * supplies one.
     */
    private var seat = 6
    override fun onEventMainThread(event: BaseEvent?) {
        super.onEventMainThread(event)
        // 接收到消息后处理
        when (event!!.code) {
            // The event carries the address in `msg`, the latitude in `msgTwo` and the longitude
            // in `msgthree`.
            10028 -> {

                if (currentSiteType == 1) {
                    startAddress = event.msg
                    startLat = event.msgTwo
                    startLon = event.msgthree
                    getPrice()
                    tv_up_point.text = startAddress
                    // Only the label is shortened: a 20-character address shows its first 15
                    // characters plus "...", while the full text is still sent with the order.
                    if (startAddress.length > 15) {
                        tv_up_point.text = startAddress.substring(0, 15) + "..."
                    }
                }

                if (currentSiteType == 2) {
                    endAddress = event.msg
                    endLat = event.msgTwo
                    endLon = event.msgthree
                    getPrice()
                    tv_down_point.text = endAddress
                    if (endAddress.length > 15) {
                        tv_down_point.text = endAddress.substring(0, 15) + "..."
                    }
                }


            }
        }
    }


    //获取金额
    private fun getPrice() {
        // Only the latitudes are checked; before an end point is chosen no request is made, and
        // the price row stays hidden.
        if (startLat.isNotEmpty() && endLat.isNotEmpty()) {

            val body = getMapByAny()
            body["carPooling"] = if (cb_pin.isChecked) 1 else 0
            body["endLat"] = endLat
            body["endLon"] = endLon
            body["startLat"] = startLat
            body["startLon"] = startLon
            callNet(Api.queryPrivateCarEstimatedCost, body) {
                val bean = gson.fromJson<SpecialMoneyBean>(it, SpecialMoneyBean::class.java)
                ll_price.visible()
                money = bean.data.price
                seat = bean.data.seat
                // For example, a price of 23.5 is shown as "￥23.50".
                tv_price.text = String.format("￥%.2f", money)

            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result or a result without data leaves the passenger fields as they were.
        if (resultCode == Activity.RESULT_OK && data != null) {
            et_name_c.setText(data.getStringExtra("name"))
            et_phone_c.setText(data.getStringExtra("phone"))
        }
    }
}
