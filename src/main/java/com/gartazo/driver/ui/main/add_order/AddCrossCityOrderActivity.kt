/*
 * Builds a driver-entered cross-city order from a form and submits it, then leads into a payment
 * choice. The start point comes from the device location fix or from the point-picker screen, and
 * the end point comes only from the picker. The picker result arrives as event 10028, and
 * currentSiteType decides which end it fills. Each endpoint change calls getLine to look up a line
 * id and seat count, and getLine then calls getPrice. Submission needs a line id, and it chains
 * the order call, a payment-type query, and either a success dialog or the payment popup that
 * leads to downOrder.
 */
package com.gartazo.driver.ui.main.add_order

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.getContent
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.visible
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.gartazo.driver.R
import com.gartazo.driver.base.BaseAlipayActivity
import com.gartazo.driver.base.BaseEvent
import com.gartazo.driver.base.BaseRvAdapter
import com.gartazo.driver.base.gaode.AMapKit
import com.gartazo.driver.bean.AddOrderBean
import com.gartazo.driver.bean.AlipayBean
import com.gartazo.driver.bean.LineBean
import com.gartazo.driver.bean.MoneyBean
import com.gartazo.driver.bean.PayTypeBean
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
import kotlinx.android.synthetic.main.activity_add_cross_order.*
import kotlinx.android.synthetic.main.pop_select_car_num.view.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import java.util.Calendar

class AddCrossCityOrderActivity : BaseAlipayActivity() {

    /**
     * Set just before opening the picker screen, so the next event 10028 knows whether to fill the
     * start fields or the end fields. While it is still 0, that event fills neither end and only
     * triggers getLine.
     */
    var currentSiteType = 0; //1起点 2终点
    /**
     * Holds the amount from the last price query or from manual entry, and downOrder passes it to
     * the QR payment screen.
     */
    private var money = 0.0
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
    var placementAddress = ""
    var placementLat = ""
    var placementLon = ""
    /**
     * The value -1 means no passenger count has been picked yet. Outside carpool mode it blocks
     * submission and pricing.
     */
    var peopleNumber = -1
    var travelMode = -1
    /**
     * Stays empty until queryLine answers. Submission, pricing and the passenger picker all refuse
     * to run while it is empty.
     */
    private var lineId = ""
    /**
     * Starts at 6 so the picker has a size before any line is known. getLine replaces it with the
     * line's number, and 0 blocks the picker.
     */
    private var seat = 6
    override fun setContentView() {
        setContentView(R.layout.activity_add_cross_order)
    }

    override fun initView() {
        setTitleText("添加订单")

        // Defaults the travel time to now in the same pattern the time picker writes, so
        // submission can convert it either way.
        tv_select_time.text = DateUtil.getTime("yyyy.MM.dd HH:mm", System.currentTimeMillis())
        callMine()
        travelMode = 1
        //定位
        AMapKit.initLocation(this, object : AMapLocationListener {
            override fun onLocationChanged(location: AMapLocation?) {
                // Only a fix with error code 0 is used. It always updates the placement fields,
                // but it fills the start point only while startAddress is empty. Because of that,
                // a later fix never overwrites a start the driver picked.
                location!!.let {
                    if (it.errorCode == 0) {
                        if (!it.address.isNullOrEmpty()) {
                            placementAddress = it.address
                        }
                        placementLat = it.latitude.toString()
                        placementLon = it.longitude.toString()

                        if (startAddress.isEmpty()) {
                            startProvince = it.province
                            startCity = it.city
                            startDistrict = it.district
                            // Prefers the POI name for display and falls back to the full address.
                            startAddress = if (it.poiName.isNullOrEmpty()) it.address else it.poiName
                            startLat = placementLat
                            startLon = placementLon
                            tv_up_point.text = startAddress
                            // An end point picked before this fix could not find its line yet.
                            getLine()
                        }

                    }
                }

            }
        }, true)

    }

    private fun callMine() {
        val params = getMapByAny()
        // Loads the driver profile, caches it, and shows the name and plate in the header.
        callNet(Api.queryInfo, params, {
            val userBean = gson.fromJson<UserBean>(it, UserBean::class.java)
            CacheKey.saveUserInfo(userBean.data)
            tv_driver.text = userBean.data.name
            tv_car_num.text = userBean.data.licensePlate
        })
    }


    override fun setOnclick() {
        // Toggling carpool reprices and hides the passenger-count row, because carpool orders are
        // always sent with one passenger.
        cb_pin.setOnCheckedChangeListener { buttonView, isChecked ->
            getPrice()
            if (isChecked) ll_select_car_people_num.gone() else ll_select_car_people_num.visible()
        }
        tv_sure_dan.clickDelay {
            // Validation runs in order: missing fields, then no line, then phone format, then
            // amount. In carpool mode an unpicked count (-1) is allowed.
            if (endAddress.isEmpty() || endLat.isEmpty() || endLon.isEmpty() || et_phone_c.getContent()
                            .isEmpty() || tv_select_time.text.isEmpty() || !cb_pin.isChecked && peopleNumber == -1
                    || startAddress.isEmpty() || startLat.isEmpty() || startLon.isEmpty()) {
                Toast.makeText(this@AddCrossCityOrderActivity, "请填写完整信息", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            if (lineId.isEmpty()) {
                Toast.makeText(this@AddCrossCityOrderActivity, "暂无可服务线路", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            if (!PhoneCheckUtil.phoneCheck(et_phone_c.getContent())) {
                Toast.makeText(this@AddCrossCityOrderActivity, "请输入正确的乘车人电话", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            val params = getMapByAny()

            // The manual amount box is visible only when the last price query returned an empty
            // price. In that case the typed value is required, must parse as a double, and must
            // not be 0. When the box is hidden, no orderMoney is sent.
            if (ll_input.visibility == View.VISIBLE) {
                val s = et_money.text.toString()
                if (s.isEmpty()) {
                    showToast("请填写订单金额")
                    return@clickDelay
                }
                try {
                    money = s.toDouble()
                    if (money == 0.0) {
                        showToast("订单金额不能为0")
                        return@clickDelay
                    }
                    params["orderMoney"] = money
                } catch (e: Exception) {
                    showToast("金额输入错误")
                    return@clickDelay
                }
            }
            params["travelMode"] = if (cb_pin.isChecked) 2 else 1
            params["endAddress"] = endAddress
            params["endLat"] = endLat
            params["endLon"] = endLon
            params["lineId"] = lineId
            params["note"] = et_remark.text.toString()
            // Mirrors getPrice, so carpool is sent as one passenger.
            params["peopleNumber"] = if (cb_pin.isChecked) 1 else peopleNumber
            params["passengers"] = et_name_c.getContent()
            params["passengersPhone"] = et_phone_c.getContent()
            params["startAddress"] = startAddress
            params["startLat"] = startLat
            params["startLon"] = startLon
            params["collage"] = if (cb_pin.isChecked) 1 else 0
            params["orderSource"] = 4
            params["placementAddress"] = placementAddress
            params["placementLat"] = placementLat
            params["placementLon"] = placementLon
            // Converts the display pattern yyyy.MM.dd HH:mm into yyyy-MM-dd HH:mm:ss by swapping
            // dots for dashes and appending seconds.
            params["travelTime"] = tv_select_time.text.toString().replace(".", "-") + ":00"

            params["version"] = "6103"
            params["startProvince"] = startProvince
            params["startCity"] = startCity
            params["startDistrict"] = startDistrict
            params["endProvince"] = endProvince
            params["endCity"] = endCity
            params["endDistrict"] = endDistrict
            // Runs only after the order is created. It then asks, for the start coordinates, which
            // payment types are enabled (0 unavailable, 1 available).
            callNet(Api.orderCrossCity, params, {
                val addOrderBean = gson.fromJson<AddOrderBean>(it, AddOrderBean::class.java)
                //0不可用，1可用
                val params = getMapByAny()
                params["lat"] = startLat
                params["lon"] = startLon
                callNet(Api.queryPaymentType, params, {
                    val payTypeBean: PayTypeBean = gson.fromJson(it, PayTypeBean::class.java)
                    // When every payment type is disabled, the order is treated as done.
                    // Dismissing the success dialog returns to MainActivity.
                    if (payTypeBean.data.cashPay == 0 && payTypeBean.data.scanToPay == 0 && payTypeBean.data.wechatPay == 0) {
                        DialogUtil.getOnlySureDialog(this@AddCrossCityOrderActivity, "添加成功！") {}.setOnDismissListener {
                            startActivity<MainActivity>()
                        }
                    } else {
                        // Passes the new order id and one flag per payment type. The popup hides
                        // the button for each type that is off.
                        showPatTypeDialog(
                                addOrderBean.data.id.toString(),
                                payTypeBean.data.cashPay == 1,
                                payTypeBean.data.scanToPay == 1,
                                payTypeBean.data.wechatPay == 1
                        )
                    }
                })
            })

        }
        ll_start_point.clickDelay {
            currentSiteType = 1
            startActivity<SelectStartPointActivity>()
        }
        ll_end_point.clickDelay {
            currentSiteType = 2
            startActivity<SelectStartPointActivity>("isStart" to false)
        }
        tv_choose_his.clickDelay {
            startActivityForResult<PassengerHisActivity>(1)
        }
        // Needs a line first, because the seat count that sizes the list comes from getLine.
        ll_select_car_people_num.clickDelay {
            if (lineId.isEmpty()) {
                Toast.makeText(this, "请先选择起终点", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            if (seat == 0) {
                Toast.makeText(this, "没有空闲座位", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            val popupwindow = DialogUtil.getPopupwindow(this, R.layout.pop_select_car_num)
            popupwindow.contentView.recycler_view_people_num.layoutManager =
                    LinearLayoutManager(this)
            // The adapter is built with the current seat count, so the list offers 1 to seat
            // passengers.
            val adapter = PopPeopleNUmAdapter(seat)
            popupwindow.contentView.recycler_view_people_num.adapter = adapter
            // Positions are zero-based, and the count is position + 1. Preselecting 0 means
            // confirming without a tap picks one person.
            adapter.selectPosition = 0
            popupwindow.contentView.view_top.clickDelay {
                popupwindow.dismiss()
            }
            adapter.setOnItemClickListener(object : BaseRvAdapter.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    adapter.selectPosition = position
                    adapter.notifyDataSetChanged()
                }
            })
            popupwindow.contentView.tv_pop_sure_people_num.clickDelay {
                // For example, position 2 gives "3人" and peopleNumber 3, then the price is
                // re-queried for that count.
                tv_select_people_num.text = "${adapter.selectPosition + 1}人"
                peopleNumber = adapter.selectPosition + 1
                getPrice()
                popupwindow.dismiss()
            }
            popupwindow.showDown(window.decorView)
        }
        ll_select_time.clickDelay {
            showTimePicker()
        }
    }

    /**
     * After an Alipay payment reported as successful, leaves this screen.
     */
    override fun aliPaySuccess() {
        super.aliPaySuccess()
        onBackPressed()
    }

    /**
     * Opens a date-time picker limited to the next seven days and writes the choice to
     * tv_select_time in the same pattern initView uses.
     */
    fun showTimePicker() {
        val startCalendar = Calendar.getInstance()
        val endCalendar = Calendar.getInstance()
//设置时间
        startCalendar.timeInMillis = System.currentTimeMillis()
        // The offset is 7 * 24 * 3600 * 1000 = 604,800,000 ms. That still fits in an Int, since it
        // is below 2,147,483,647.
        endCalendar.timeInMillis = System.currentTimeMillis() + 7 * 24 * 3600 * 1000
        //时间选择器
        TimePickerBuilder(this, OnTimeSelectListener { date, v ->
            //选中事件回调
            if (date.time < startCalendar.timeInMillis) {
                Toast.makeText(this@AddCrossCityOrderActivity, "不能选择过去时间", Toast.LENGTH_SHORT).show()
            } else {
                tv_select_time.text = DateUtil.getTime("yyyy.MM.dd HH:mm", date.time)

            }
        }).apply {
            setTitleText("")
            setBgColor(ContextCompat.getColor(this@AddCrossCityOrderActivity, R.color.white))
            setCancelColor(
                    ContextCompat.getColor(
                            this@AddCrossCityOrderActivity,
                            R.color.black_666666
                    )
            )
            setSubmitColor(
                ContextCompat.getColor(
                    this@AddCrossCityOrderActivity,
                    R.color.main_blue_shen
                )
            )
            // Limits the selectable range to the seven-day window and opens on the current time.
            setRangDate(startCalendar, endCalendar)
            setDate(startCalendar)
            setType(
                    false, false,
                    true, true, true, false
            )
            setSubmitText("确认")
            setLineSpacingMultiplier(2f)
        }.build()
            .show()
    }

    /**
     * Shows the payment popup for a created order. Each visible button calls downOrder with its
     * code: QR "1", WeChat "2", cash "3". Each button then closes the popup.
     */
    fun showPatTypeDialog(orderId: String, cash: Boolean, qrcode: Boolean, wx: Boolean) {
        val popupwindow = DialogUtil.getPopupwindow(this, R.layout.pop_pay_city)
        popupwindow.showDown(window.decorView)
        if (!qrcode) popupwindow.contentView.findViewById<Button>(R.id.btn_qr_code).gone()
        if (!cash) popupwindow.contentView.findViewById<Button>(R.id.btn_cash).gone()
        if (!wx) popupwindow.contentView.findViewById<Button>(R.id.btn_wx).gone()
        popupwindow.contentView.findViewById<Button>(R.id.btn_qr_code).clickDelay {

            downOrder("1", orderId)
            popupwindow.dismiss()

        }
        popupwindow.contentView.findViewById<Button>(R.id.btn_wx).clickDelay {
            downOrder("2", orderId)
            popupwindow.dismiss()

        }
        popupwindow.contentView.findViewById<Button>(R.id.btn_cash).clickDelay {
            downOrder("3", orderId)
            popupwindow.dismiss()

        }
        popupwindow.contentView.findViewById<Button>(R.id.button_cancel).clickDelay {
            popupwindow.dismiss()
        }
    }

    /**
     * Sends the chosen payment type for the order. Code "1" is read as an AlipayBean whose data
     * goes to PayQrCodeActivity as "url", and this screen then finishes. Other codes show a
     * success dialog that leads to MainActivity. The second callback, used when the call is not
     * successful, also opens MainActivity.
     */
    private fun downOrder(paytype: String, orderId: String) {
        val params = getMapByAny()
        params["orderId"] = orderId
        params["paymentType"] = paytype
        callNet(Api.orderCrossCityPayment, params, {
            if (paytype == "1") {
                val alipay = gson.fromJson<AlipayBean>(it, AlipayBean::class.java)
                startActivity<PayQrCodeActivity>("url" to alipay.data, "money" to money)
                finish()
            } else {
                DialogUtil.getOnlySureDialog(this@AddCrossCityOrderActivity, "添加成功！") {}.setOnDismissListener {
                    startActivity<MainActivity>()
                }
            }
        }, {
            startActivity<MainActivity>()
        })
    }

    override fun onEventMainThread(event: BaseEvent?) {
        super.onEventMainThread(event)
        // Event 10028 carries a picked point: msg is the address, msgTwo the latitude and msgthree
        // the longitude.
        if (event!!.code == 10028) {
            if (currentSiteType == 1) {
                startAddress = event.msg
                startLat = event.msgTwo
                startLon = event.msgthree
                // msgfour holds province&&&&city&&&&district
                if (!event.msgfour.isNullOrEmpty()) {
                    // For example, "A&&&&B&&&&C" splits into province A, city B and district C.
                    val split = event.msgfour.split("&&&&")
                    startProvince = split[0]
                    startCity = split[1]
                    startDistrict = split[2]
                }
                tv_up_point.text = startAddress
                // Shows at most 15 characters and then an ellipsis. The full address is still kept
                // for submission.
                if (startAddress.length > 15) {
                    tv_up_point.text = "${startAddress.substring(0, 15)}..."
                }
            }
            if (currentSiteType == 2) {
                endAddress = event.msg
                endLat = event.msgTwo
                endLon = event.msgthree
                if (!event.msgfour.isNullOrEmpty()) {
                    val split = event.msgfour.split("&&&&")
                    endProvince = split[0]
                    endCity = split[1]
                    endDistrict = split[2]
                }
                tv_down_point.text = endAddress
                if (endAddress.length > 15) {
                    tv_down_point.text = "${endAddress.substring(0, 15)}..."
                }
            }
            // Runs after either end changes. getLine returns early until both latitudes are set.
            getLine()
        }


    }


    /**
     * Quotes the fare when both ends, a line, and either carpool or a picked count are present. An
     * empty price opens the manual amount box. Otherwise the price is stored in money and shown
     * with two decimals, so "35" becomes "￥35.00".
     */
    fun getPrice() {
        if (startLat.isEmpty() || endLat.isEmpty() || lineId.isEmpty() || !cb_pin.isChecked && peopleNumber == -1) {
            return
        }
        val params = getMapByAny()
        params["travelMode"] = if (cb_pin.isChecked) 2 else 1
        params["endLat"] = endLat
        params["lineId"] = lineId
        // As in submission, carpool is priced for one person, and so is a count not yet picked.
        params["peopleNumber"] = if (!cb_pin.isChecked && peopleNumber != -1) peopleNumber else 1
        params["endLon"] = endLon
        params["startLat"] = startLat
        params["startLon"] = startLon
        params["startProvince"] = startProvince
        params["startCity"] = startCity
        params["startDistrict"] = startDistrict
        params["endProvince"] = endProvince
        params["endCity"] = endCity
        params["endDistrict"] = endDistrict
        callNet(Api.queryOrderCrossCityMoney, params, {
            val moneyBean = gson.fromJson<MoneyBean>(it, MoneyBean::class.java)
            ll_price.visible()
            if (moneyBean.data.isEmpty()) {
                ll_input.visible()
                tv_price.gone()
            } else {
                ll_input.gone()
                tv_price.visible()
                money = moneyBean.data.toDouble()
                tv_price.text = "￥%.2f".format(moneyBean.data.toDouble())
            }
        })
    }

    /**
     * Looks up the line that serves the two endpoints. The coordinates are sent as "lon,lat"
     * strings together with both region triples. The reply sets lineId and seat and then reprices,
     * so the picker and submission always use the latest line.
     */
    private fun getLine() {
        if (startLat.isEmpty() || endLat.isEmpty()) {
            return
        }
        val params = getMapByAny()
        params["startLonLat"] = "$startLon,$startLat"
        params["endLonLat"] = "$endLon,$endLat"
        params["startProvince"] = startProvince
        params["startCity"] = startCity
        params["startDistrict"] = startDistrict
        params["endProvince"] = endProvince
        params["endCity"] = endCity
        params["endDistrict"] = endDistrict
        callNet(Api.queryLine, params, {
            lineId = gson.fromJson<LineBean>(it, LineBean::class.java).data.id
            seat = gson.fromJson<LineBean>(it, LineBean::class.java).data.number
            getPrice()
        })
    }

    /**
     * The only activity started for a result here is the passenger history screen, with request
     * code 1. Any OK result that has data fills in the passenger name and phone.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            et_name_c.setText(data.getStringExtra("name"))
            et_phone_c.setText(data.getStringExtra("phone"))
        }
    }
}
