/*
 * Parses a car-info JSON reply into MyCarBean and, when data.car is null or empty, shows a
 * two-action dialog whose second action opens ChangeCarActivity; otherwise nothing happens.
 */
package com.gartazo.driver.ui.main

import com.gartazo.driver.bean.MyCarBean
import com.gartazo.driver.ui.DialogUtil

class CarResponseHandler(val activity: MainActivity) : (String) -> Unit {
    override fun invoke(s: String) {
        val bean = activity.gson.fromJson(s, MyCarBean::class.java)
        if (bean.data.car.isNullOrEmpty()) {
            DialogUtil.getDelAndSureDialog(
                activity,
                "您还没有完善车辆信息，请前往完善",
                EmptyAction,
                StartChangeCarCallback(this)
            )
        }
    }

}
