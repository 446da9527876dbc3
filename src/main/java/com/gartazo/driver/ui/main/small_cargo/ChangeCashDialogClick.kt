/*
 * Lets the driver set a price-difference amount for the current order through a dialog. It refuses
 * when orderState is 12. Otherwise it validates the typed amount and calls activity.callseatmoney
 * only when the value parses and lies in (0, 9999]. The success callback closes the dialog,
 * rewrites the on-screen amount and sets the in-memory orderState to 8.
 */
package com.gartazo.driver.ui.main.small_cargo

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import cn.sinata.xldutils.utils.doubleTwo
import cn.sinata.xldutils.utils.getContent

import com.gartazo.driver.R
import com.gartazo.driver.ui.DialogUtil

internal class ChangeCashDialogClick(private val activity: SmallCargoActivity) : () -> Unit {
    override fun invoke() {
        var bean = activity.orderBean.data
        if (bean.orderState == 12){
            Toast.makeText(activity,"用户已支付差价，不能修改",Toast.LENGTH_SHORT).show()
            return
        }
        val dialog = DialogUtil.getDialog(activity, R.layout.dialog_show_cha_money)
        val view = DialogUtil.getView(dialog)
        view.findViewById<ImageView>(R.id.view_hint_close_car_cha).setOnClickListener { dialog.dismiss() }
        view.findViewById<TextView>(R.id.tv_car_num_close_cha).setOnClickListener { dialog.dismiss()}
        view.findViewById<TextView>(R.id.tv_sure_car_num_cha).setOnClickListener {
            val num=view.findViewById<EditText>(R.id.et_num_zg_cha).getContent()
            if (num.toDoubleOrNull() == null) {
                Toast.makeText(activity,"请输入金额",Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The checks run in order: above 9999 fails, then zero or below fails, so 9999 and
            // 0.01 both pass.
            if (num.toDouble() > 9999){
                Toast.makeText(activity,"金额不能大于9999元",Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (num.toDouble() <= 0){
                Toast.makeText(activity,"金额不能小于0元",Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            activity.callseatmoney(num) {
                dialog.dismiss()
                activity.findViewById<TextView>(R.id.tv_gap_money).text = "￥" + doubleTwo(num.toDouble()) + "差价(点击修改)"
                activity.orderBean.data.orderState = 8
                Toast.makeText(activity,"设置成功",Toast.LENGTH_SHORT).show()
            }
            }
        }
}
