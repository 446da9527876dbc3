package com.gartazo.driver.ui.mine

import android.view.View
import android.widget.TextView
import com.gartazo.driver.R
import com.gartazo.driver.bean.AllCarBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.ui.DialogUtil

class BrandClickListener(private val activity: AddCarRegisterActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // The brand list is requested from the server on every click rather than kept between
        // clicks.
        callNet(activity, Api.baseQueryAllBrand, getMapByAny(), callBack = {
            val allCarBean = activity.gson.fromJson(it, AllCarBean::class.java)
            DialogUtil.getNetOneDialog(allCarBean.data as ArrayList<AllCarBean.DataBean>, activity.window.decorView, activity, {
                activity.findViewById<TextView>(R.id.tv_brand_name).text = it.name
                activity.brandId = it.id
                // A new brand invalidates the previously chosen model
                activity.carId = -1
                // Blank the model label as well, so the screen never shows a model while carId is
                // -1.
                activity.findViewById<TextView>(R.id.tv_mode_name).text = ""
            })
        })
    }
}
