/*
 * Handles the add-car reply by showing a confirmation dialog whose button goes back. It then
 * relabels that button and posts a BaseEvent with code 10005 on the default EventBus.
 */
package com.gartazo.driver.ui.mine

import android.widget.TextView
import com.gartazo.driver.R
import com.gartazo.driver.base.BaseEvent
import com.gartazo.driver.ui.DialogUtil
import org.greenrobot.eventbus.EventBus

internal class SubmitCarResultHandler(val activity: AddCarActivity) : (String) -> Unit {
    /**
     * The result string is never parsed, so every reply that reaches this handler is treated as
     * success.
     */
    override fun invoke(result: String) {
        val dialog = DialogUtil.getOnlySureDialog(activity, "添加车辆申请已提交成功，请耐心等待平台审核！") {
            activity.onBackPressed()
        }
        dialog.window?.decorView?.let {
            it.findViewById<TextView>(R.id.tv_sure_base).text = "我知道了"
        }
        EventBus.getDefault().post(BaseEvent(10005))
    }
}
