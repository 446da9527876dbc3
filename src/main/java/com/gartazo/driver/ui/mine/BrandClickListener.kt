package com.gartazo.driver.ui.mine

import android.view.View
import android.widget.Toast
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny

internal class BrandClickListener(val activity: AddCarActivity) : View.OnClickListener {
    override fun onClick(v: View) {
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

}
