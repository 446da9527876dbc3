/*
 * Advances bean's orderState by one, for example 3 to 4, sends it with the number through
 * callStatue, then redraws the map UI.
 */
package com.gartazo.driver.ui.main.small_cargo

import com.gartazo.driver.bean.OrderBean

internal class OrderStatueUpdateCallback(private val bean: OrderBean, private val activity: SmallCargoActivity ) : (String) -> Unit {
    override fun invoke(num: String) {
        bean.data.orderState +=1
        activity.callStatue(num,bean.data.orderState , NoOpNumDialogAction)
        activity.showStatueMapUI(bean)
    }
}
