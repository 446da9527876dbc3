/*
 * Advances a small-cargo order when the driver taps the state control, choosing by the order's
 * current state. Each branch mutates the activity's own bean, reports the state through
 * callStatue, and then either redraws the map or opens a dialog; unlisted states do nothing.
 */
package com.gartazo.driver.ui.main.small_cargo

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import cn.sinata.xldutils.utils.getContent
import com.gartazo.driver.R
import com.gartazo.driver.ui.DialogUtil
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

internal class OrderStateClickAction(private val activity: SmallCargoActivity) : () -> Unit {
    override fun invoke() {
        val orderBean = activity.orderBean
        when (orderBean.data.orderState) {
            // States 2 and 3 step forward by one, e.g. 2 becomes 3 before being reported; state 4
            // goes through the number dialog, whose callback handles the update instead.
            2, 3, 4 -> {
                if (orderBean.data.orderState == 4) {
                    activity.showNumDialog(OrderStatueUpdateCallback(orderBean, activity))
                } else {
                    orderBean.data.orderState += 1
                    activity.callStatue(orderBean.data.orderState) {}
                    activity.showStatueMapUI(orderBean)
                }
            }
            5, 6 -> {
                // The state becomes 6 only inside sendCode's callback, not at tap time.
                activity.sendCode {
                    orderBean.data.orderState = 6
                    val dialog = DialogUtil.getDialog(activity, R.layout.dialog_show_cargo_money)
                    val view = DialogUtil.getView(dialog)
                    view.findViewById<ImageView>(R.id.view_hint_close_car).setOnClickListener {
                        dialog.dismiss()
                    }
                    view.findViewById<TextView>(R.id.tv_car_num_close).setOnClickListener {
                        dialog.dismiss()
                    }
                    view.findViewById<TextView>(R.id.tv_sure_car_num).setOnClickListener {
                        val carNum = view.findViewById<EditText>(R.id.et_num_zg).getContent()
                        // An empty code is rejected with a toast, and the dialog stays open.
                        if (carNum.isEmpty()) {
                            activity.toast("请输入验证码")
                        } else {
                            activity.callNumberCargo(carNum) {
                                dialog.dismiss()
                                // Reads the bean again from the activity instead of using the
                                // captured one, so a bean replaced meanwhile is the one reported.
                                val bean = activity.orderBean
                                activity.callStatue(bean.data.orderState) {
                                    activity.startActivity<SmallOverActivity>(
                                        "orderId" to activity.orderId, "orderType" to activity.orderType
                                    )
                                    activity.finish()
                                }
                            }
                        }
                    }
                }
            }
            8 -> activity.toast("等待用户支付差价")
            12 -> {
                // State 12 jumps back to 5 rather than incrementing.
                orderBean.data.orderState = 5
                activity.callStatue(orderBean.data.orderState) {}
                activity.showStatueMapUI(orderBean)
            }
        }

    }
}
