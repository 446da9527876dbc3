/*
 * Validates the add-order form and submits it. Required fields are checked first, then the seat
 * choice for travel mode 1, then the passenger phone format, and any failure shows a toast and
 * stops. Only after that does callMoney supply a distance, which joins the activity's stored
 * fields in the request map. The order endpoint's response id is then passed to showPatTypeDialog.
 */
package com.gartazo.driver.ui.main.add_order

import android.widget.EditText
import android.widget.Toast

import cn.sinata.xldutils.utils.getContent

import com.gartazo.driver.R
import com.gartazo.driver.bean.AddOrderBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.utils.DateUtil
import com.gartazo.driver.utils.PhoneCheckUtil

class SubmitOrderAction(private val activity: AddCityOrderActivity) : () -> Unit {
    override fun invoke() {
        // Ids, addresses and coordinates must be non-empty strings, and peopleNumber and totalSeat
        // must not be -1, their unset value.
        if (activity.carId.isEmpty() || activity.driverId.isEmpty() || activity.endAddress.isEmpty() || activity.endLat.isEmpty() || activity.endLon.isEmpty() || activity.lineId.isEmpty() || activity.lineShiftDriverId.isEmpty() || activity.carId.isEmpty() || activity.findViewById<EditText>(R.id.et_phone_c).getContent().isEmpty() || activity.peopleNumber == -1 || activity.placementAddress.isEmpty() || activity.placementLat.isEmpty() || activity.placementLon.isEmpty() || activity.serverCarModelId.isEmpty() || activity.startAddress.isEmpty() || activity.startLat.isEmpty() || activity.startLon.isEmpty() || activity.totalSeat == -1
        ) {
            Toast.makeText(activity, "请填写完整信息", Toast.LENGTH_SHORT).show()
            return
        }

        // Mode 1 is the one set by CarTypeSelectAction, and it also needs the seats picked in
        // SeatPickAction.
        if (activity.travelMode == 1 && activity.seatNumber.isEmpty()) {
            Toast.makeText(activity, "请填写完整信息", Toast.LENGTH_SHORT).show()
            return

        }

        if (!PhoneCheckUtil.phoneCheck(activity.findViewById<EditText>(R.id.et_phone_c).getContent())) {
            Toast.makeText(activity, "请输入正确的乘车人电话", Toast.LENGTH_SHORT).show()
            return
        }
        // The request is built inside this callback because distance comes from the callMoney
        // result, so nothing is sent if that callback does not run.
        activity.callMoney {
            val map = getMapByAny()
            map["carId"] = activity.carId
            map["distance"] = it.distance
            map["driverId"] = activity.driverId
            map["endAddress"] = activity.endAddress
            map["endLat"] = activity.endLat
            map["endLon"] = activity.endLon
            map["lineId"] = activity.lineId
            map["lineShiftDriverId"] = activity.lineShiftDriverId
            map["orderSource"] = activity.orderSource
            // The passenger name is optional, and the key is left out when the field is blank.
            if (activity.findViewById<EditText>(R.id.et_name_c).getContent().isNotEmpty()) {
                map["passengers"] = activity.findViewById<EditText>(R.id.et_name_c).getContent()
            }
            map["passengersPhone"] = activity.findViewById<EditText>(R.id.et_phone_c).getContent()
            map["peopleNumber"] = activity.peopleNumber
            map["placementAddress"] = activity.placementAddress
            map["placementLat"] = activity.placementLat
            map["placementLon"] = activity.placementLon
            // This is empty when no seats were picked, which passes validation for modes other
            // than 1.
            map["seatNumber"] = activity.seatNumber
            map["serverCarModelId"] = activity.serverCarModelId
            map["startAddress"] = activity.startAddress
            map["startLat"] = activity.startLat
            map["startLon"] = activity.startLon
            map["totalSeat"] = activity.totalSeat
            map["travelMode"] = activity.travelMode
            // Travel time is the moment of submission, formatted to the second.
            map["travelTime"] = DateUtil.getTime("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis())
            val url = Api.orderCrossCity
            activity.callNet(url, map) { json ->
                val addOrderBean = activity.gson.fromJson(json, AddOrderBean::class.java)
                // The created order's id is turned into a string and passed to showPatTypeDialog.
                val id = addOrderBean.data.id.toString()
                activity.showPatTypeDialog(id)
            }
        }
    }

}
