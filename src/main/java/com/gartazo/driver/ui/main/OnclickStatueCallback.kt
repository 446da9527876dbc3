/*
 * Advances the order's state before reporting it through callStatue; the first lambda plays a
 * voice prompt, redraws the map for the new state and clicks iv_to_gd, while the second undoes the
 * increment, e.g. 3 becomes 4 and returns to 3.
 */
package com.gartazo.driver.ui.main

import android.widget.ImageView
import com.gartazo.driver.R
import com.gartazo.driver.base.MyApplication
import com.gartazo.driver.bean.OrderBean
import com.gartazo.driver.utils.AudioRecoderUtils

internal class OnclickStatueCallback(
    val bean: OrderBean,
    val activity: TripActivity
) : (String) -> Unit {
    override fun invoke(num: String) {
        bean.data.orderState++
        activity.callStatue(num, bean.data.orderState, {
            AudioRecoderUtils.getInstance(MyApplication.appContext).startplayMusic(R.raw.qingjihaoanquandai)
            activity.showStatueMapUI(bean)
            activity.findViewById<ImageView>(R.id.iv_to_gd).callOnClick()
        }, { bean.data.orderState-- })
    }
}
