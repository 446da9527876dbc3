/*
 * Handles the add-car submit. If the tv_login view carries a tag, it just closes the screen.
 * Otherwise it checks the form in a fixed order, builds the request map from the activity's fields
 * and views, and posts it to Api.addCar, with SubmitCarResultHandler taking the reply. The model,
 * colour label, plate prefix, plate suffix and three images are required.
 */
package com.gartazo.driver.ui.mine

import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import cn.sinata.xldutils.utils.getContent
import com.gartazo.driver.R
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny

internal class SubmitCarAction(val activity: AddCarActivity) : () -> Unit {
    override fun invoke() {
        val textView = activity.findViewById<TextView>(R.id.tv_login)
        // A non-null tag on the submit view makes the button a plain close action, with no checks
        // and no request.
        if (textView.tag != null) {
            activity.finish()
        } else {
            // Checks run in order and stop at the first gap, so only one toast shows; modelId -1
            // means no model picked.
            if (activity.modelId == -1) {
                Toast.makeText(activity, "请选择车辆类型", Toast.LENGTH_SHORT).show()
                return
            }
            val tvText = activity.findViewById<TextView>(R.id.tv_color)
            if (tvText.text.isNullOrEmpty()) {
                Toast.makeText(activity, "请选择颜色", Toast.LENGTH_SHORT).show()
                return
            }
            if (activity.selectCarPai.isNullOrEmpty()) {
                Toast.makeText(activity, "请选择车牌号", Toast.LENGTH_SHORT).show()
                return
            }
            val editText = activity.findViewById<EditText>(R.id.et_name)
            if (editText.getContent().isNullOrEmpty()) {
                Toast.makeText(activity, "请填写车牌尾号", Toast.LENGTH_SHORT).show()
                return
            }
            if (activity.carPeopleImg.isEmpty()) {
                Toast.makeText(activity, "请上传车辆照片", Toast.LENGTH_SHORT).show()
                return
            }
            if (activity.drivingLicenceImg.isEmpty()) {
                Toast.makeText(activity, "请上传行驶证照片", Toast.LENGTH_SHORT).show()
                return
            }
            if (activity.transLicenseImg.isEmpty()) {
                Toast.makeText(activity, "请上传运输证照片", Toast.LENGTH_SHORT).show()
                return
            }
            val map = getMapByAny()
            // An id of 0 leaves the id key out of the map, and any other id is sent.
            if (activity.id != 0) {
                map["id"] = activity.id
            }
            map["carPhoto"] = activity.carPeopleImg
            val color = activity.findViewById<TextView>(R.id.tv_color)
            // The label's text itself is sent, so the server gets the colour name, not an id.
            map["color"] = color.text
            map["drivingLicensePhoto"] = activity.drivingLicenceImg
            // The insurance and carrier-insurance images are not checked above, so they may be
            // empty here.
            map["insurancePhoto"] = activity.insuranceImg
            map["carrierInsurance"] = activity.responsibilityImg
            map["trans"] = activity.transLicenseImg
            val editName = activity.findViewById<EditText>(R.id.et_name)
            // The plate is the prefix followed by the typed suffix: prefix "AB" and suffix "123"
            // give "AB123".
            map["licensePlate"] = "${activity.selectCarPai}${editName.getContent()}"
            map["modelId"] = activity.modelId
            callNet(activity, Api.addCar, map, SubmitCarResultHandler(activity))
        }
    }

}
