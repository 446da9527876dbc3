/*
 * Handles taps on the vehicle-model field of the car registration screen. Nothing happens beyond a
 * toast until a brand is chosen; then the models of that brand are queried over the network. The
 * parsed list is shown in a single-choice dialog, and the chosen model's id and name are written
 * back to the activity.
 */
package com.gartazo.driver.ui.mine

import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.gartazo.driver.R
import com.gartazo.driver.bean.AllCarBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.ui.DialogUtil

class ModeClickListener(private val activity: AddCarRegisterActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // A brandId of -1 means no brand has been picked yet, so there is nothing to query models
        // for.
        if (activity.brandId == -1) {
            Toast.makeText(
                    activity,
                    "请先选择车辆品牌",
                    Toast.LENGTH_SHORT
            ).show()
            return
        }
        // The request is keyed only by the currently selected brand's id.
        val map = getMapByAny()
        map["brandId"] = activity.brandId
        callNet(activity, Api.baseQueryCarModel, map, callBack = {
            val allMode = activity.gson.fromJson(it, AllCarBean::class.java)
            if (allMode.data != null&&!allMode.data.isEmpty()) {
                DialogUtil.getNetOneDialog(allMode.data as ArrayList<AllCarBean.DataBean>, activity.window.decorView, activity, {
                    // modelId is set from a model of the current brand. Picking a new brand resets
                    // it to -1.
                    activity.modelId = it.id
                    activity.findViewById<TextView>(R.id.tv_mode_name).text = it.name
                })
            } else {
                Toast.makeText(
                        activity,
                        "缺少车型",
                        Toast.LENGTH_SHORT
                ).show()
            }
        })
    }
}
