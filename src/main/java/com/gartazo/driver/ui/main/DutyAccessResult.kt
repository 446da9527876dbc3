/*
 * Parses the duty access check reply and shows only the first blocking issue, in fixed order:
 * arrears, unset order mode, required rest, face not enrolled, then the face dialog. Only when
 * none of these applies does it call work() on the MainActivity three levels up.
 */
package com.gartazo.driver.ui.main

import android.widget.ImageView
import android.widget.TextView
import com.gartazo.driver.R
import com.gartazo.driver.bean.WorkCheckBean
import com.gartazo.driver.ui.DialogUtil

/*  用途：判断上班前各项检查通过情况

 */
class DutyAccessResult(val outer: DutyAccessCheck
                       /*需要判断人脸如果boolean为false，则不调出人脸验证对话框*/
                      ,private val needFace: Boolean) : (String) -> Unit {
    override fun invoke(ss: String) {
        val beanWC = outer.outer.outer.gson.fromJson(ss, WorkCheckBean::class.java)
        val data = beanWC.data
        // The when stops at the first true branch, so with arrearage == 1 and rest == 1 only the
        // pay dialog appears.
        when {

            /*  判断是否欠费  */

            data.arrearage == 1 -> {
                // The close icon and the confirm button each get a DismissDialogClick with the
                // same data, and the phone text gets a CallPhoneClick.
                val dialog = DialogUtil.getDialog(this.outer.outer.outer, R.layout.dialog_pay)
                dialog.window?.decorView?.apply {
                    findViewById<ImageView>(R.id.view_hint_close_car)
                            .setOnClickListener(DismissDialogClick(dialog,data))
                    findViewById<TextView>(R.id.tv_sure_car_num)
                            .setOnClickListener(DismissDialogClick(dialog,data))
                    findViewById<TextView>(R.id.tv_phone).setOnClickListener(CallPhoneClick(this@DutyAccessResult.outer.outer.outer,dialog,data))
                }
            }

            /*判断接单模式是否设置*/

            data.businessModel == 1 -> {
                DialogUtil.getView(DialogUtil.getOnlySureDialog(this.outer.outer.outer,
                        "请先设置接单模式",
                        OrderSettingOpenAction(this.outer.outer.outer)))
                        .findViewById<TextView>(R.id.tv_sure_base).text = "去设置"
            }
            /*判断是否疲劳驾驶*/

            data.rest == 1 -> {
                DialogUtil.getView(DialogUtil.getOnlySureDialog(this.outer.outer.outer,
                        "您已连续驾驶4小时，需要中途休息20分钟后，可再次出车",
                        EmptyAction))
                        .findViewById<TextView>(R.id.tv_sure_base).text = "我知道了"
            }
            /*判断是否录入人脸识别*/

            data.face == 1 && needFace -> {
                DialogUtil.getView(DialogUtil.getOnlySureDialog(this.outer.outer.outer,
                        "您还未设置录入人脸，请到个人中心-账户安全-人脸设置，进行人脸录入，方便每次出车打卡",
                        FaceSetupAction(this)))
                        .findViewById<TextView>(R.id.tv_sure_base).text = "去设置"
            }
            needFace -> {
                // The dialog is stored on the activity so FaceDialogDismissClick and
                // CameraReleaseOnDismiss can reach it, and taps outside cannot cancel it.
                this.outer.outer.outer.faceDialog = DialogUtil.getDialog(this.outer.outer.outer, R.layout.dialog_face)
                this.outer.outer.outer.faceDialog?.setCanceledOnTouchOutside(false)
                /*人脸识别*/
                val view = DialogUtil.getView(this.outer.outer.outer.faceDialog!!)
                view.findViewById<ImageView>(R.id.view_hint_close_car).setOnClickListener(FaceDialogDismissClick(this.outer.outer.outer))
                // The camera view is set up through checkPermission, with FaceDialogDismissAction
                // as the second action. CameraReleaseOnDismiss then runs whenever the face dialog
                // is dismissed.
                this.outer.outer.outer.checkPermission(CameraInitAction(this.outer.outer.outer, view),FaceDialogDismissAction(this.outer.outer.outer))
                this.outer.outer.outer.faceDialog?.setOnDismissListener(CameraReleaseOnDismiss(this.outer.outer.outer))
            }
            else -> this.outer.outer.outer.work()
        }

    }

}
