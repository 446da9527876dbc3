/*
 * Drives a carpool order through its trip states from one button on TripPinActivity. It reads the
 * state from currentOrderBean and reports each change through the activity's callStatue. States 2
 * to 4 each advance by one once the server call succeeds, and state 4 first collects a number from
 * showNumDialog. States 5 and 6 finish the trip and open MajorSureMoneyActivity with the order id,
 * the order type and isPin.
 */
package com.gartazo.driver.ui.main

import android.widget.Toast

import com.gartazo.driver.R
import com.gartazo.driver.base.MyApplication
import com.gartazo.driver.ui.main.major.MajorSureMoneyActivity
import com.gartazo.driver.utils.AudioRecoderUtils

import org.jetbrains.anko.startActivityForResult

/**
 * Moves the current order one state forward per click. The branch is picked by the state before
 * the change.
 */
internal class TripPinNextStateAction(private val activity: TripPinActivity) : () -> Unit {
    override fun invoke() {
        val data = activity.currentOrderBean
        // Any state outside 2 to 6 matches no branch, so the click does nothing.
        when (data.orderState) {
            2 -> {//  到达起点
                // The request sends the next state, e.g. 2 sends 3. The local state, list and map
                // are updated only inside the callback given to callStatue.
                activity.callStatue(data.orderState + 1) {
                    data.orderState = data.orderState + 1
                    activity.tripItemAdapter.notifyDataSetChanged()
                    activity.showStatueMapUI(data)
                }
            }
            3 -> {//接乘客
                activity.callStatue(data.orderState + 1) {
                    data.orderState = data.orderState + 1
                    activity.tripItemAdapter.notifyDataSetChanged()
                    activity.showStatueMapUI(data)
                }
            }

            4 -> {//开始
                // This step first asks for a number in a dialog and sends it with the next state.
                // After the update, changeTopOrder is also called.
                activity.showNumDialog { num ->
                    activity.callStatue(num, data.orderState + 1) {
                        data.orderState = data.orderState + 1
                        activity.tripItemAdapter.notifyDataSetChanged()
                        activity.showStatueMapUI(data)
                        activity.changeTopOrder()
                    }
                }
            }
            5, 6 -> {//结束行程
                // Ending is refused while haveGoing() is true.
                if (activity.haveGoing()) {//  有正在接单
                    Toast.makeText(activity, "还有未上车的乘客", Toast.LENGTH_SHORT).show()
                } else {
                    // Here the list item at currentPositionOrder is set to 6 locally before the
                    // request, not in its callback. That item is written, rather than
                    // currentOrderBean.
                    activity.tripItemAdapter.data[activity.currentPositionOrder].orderState = 6
                    activity.tripItemAdapter.notifyDataSetChanged()
                    // The state sent is always 6. From 5 the order moves forward, and from 6 the
                    // same state is sent again.
                    activity.callStatue(6) {
                        AudioRecoderUtils.getInstance(MyApplication.appContext).startplayMusic(R.raw.anquansongda)
                        // Request code 1 is what identifies the MajorSureMoneyActivity result.
                        activity.startActivityForResult<MajorSureMoneyActivity>(1,
                                "orderId" to activity.orderId,
                                "orderType" to activity.orderType,
                                "isPin" to true
                        )
                    }
                }
            }

        }
    }
}
