package com.gartazo.driver.ui.mine

import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.gartazo.driver.R
import com.gartazo.driver.base.MyBaseActivity
import com.gartazo.driver.bean.AllCarBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.ui.DialogUtil

/**
 * On the add-car screen it picks the model of the chosen brand; on the sign-up car screen it picks
 * the brand.
 */
class BrandClickListener(private val screen: MyBaseActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        when (screen) {
            is AddCarActivity -> pickModel(screen)
            is AddCarRegisterActivity -> pickBrand(screen)
        }
    }

    private fun pickModel(activity: AddCarActivity) {
        // Does nothing when the screen is read-only.
        if (!activity.editable) return
        // Models are queried per brand, so brandId -1 (no brand picked) stops here.
        if (activity.brandId == -1) {
            Toast.makeText(activity, "请先选择车辆品牌", Toast.LENGTH_SHORT).show()
            return
        }
        val map = getMapByAny()
        map["brandId"] = activity.brandId
        callNet(activity, Api.queryCarModel, map, CarModelResponseHandler(activity))
    }

    private fun pickBrand(activity: AddCarRegisterActivity) {
        // The brand list is requested from the server on every click rather than kept between
        // clicks.
        callNet(activity, Api.baseQueryAllBrand, getMapByAny(), callBack = {
            val allCarBean = activity.gson.fromJson(it, AllCarBean::class.java)
            DialogUtil.getNetOneDialog(allCarBean.data as ArrayList<AllCarBean.DataBean>, activity.window.decorView, activity, {
                activity.findViewById<TextView>(R.id.tv_brand_name).text = it.name
                activity.brandId = it.id
                // A new brand invalidates the previously chosen model
                activity.modelId = -1
                // Blank the model label as well, so the screen never shows a model while modelId is
                // -1.
                activity.findViewById<TextView>(R.id.tv_mode_name).text = ""
            })
        })
    }
}
