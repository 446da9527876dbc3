/*
 * Checks the withdrawal form on ApplyMoneyActivity and, if every check passes, opens a confirm
 * dialog whose confirm action is an ApplyMoneyWithdrawCall carrying the parsed amount. The checks
 * run in order, and each failure shows a short toast and returns, so only the first failing check
 * is reported. It reads the activity's withdrawType, bankBean, maxMoney and openCityWithdrawId as
 * shared state.
 */
package com.gartazo.driver.ui.mine.money_bag

import android.widget.EditText
import android.widget.Toast
import cn.sinata.xldutils.utils.getContent
import com.gartazo.driver.R
import com.gartazo.driver.ui.DialogUtil
import com.gartazo.driver.ui.main.EmptyAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA

class ApplyMoneyClickAction(val activity: ApplyMoneyActivity) : (() -> Unit) {
    override fun invoke() {
        // Type 2 stops here with a toast, type 1 needs a bank card chosen first, and any other
        // type passes on.
        if (activity.withdrawType == 2) {
            Toast.makeText(activity, "暂不支持微信提现！", Toast.LENGTH_SHORT).show();
            return
        } else {
            if (activity.withdrawType == 1) {
                if (activity.bankBean == null) {
                    Toast.makeText(activity, "请选择银行卡", Toast.LENGTH_SHORT).show()
                    return
                }
            }
        }
        // Text that does not parse as a number, empty text included, is rejected: "12.5" passes
        // and "abc" fails.
        if (activity.findViewById<EditText>(R.id.et_money).getContent().toDoubleOrNull() == null) {
            Toast.makeText(activity, "请输入提现金额", Toast.LENGTH_SHORT).show()
            return
        }
        val money = activity.findViewById<EditText>(R.id.et_money).getContent().toDouble()
        // With maxMoney 0, an amount of 5 already fails here, so the no-balance check below is
        // reached only for amounts of 0 or less.
        if (money > activity.maxMoney) {
            Toast.makeText(activity, "提现金额不能超过最大余额", Toast.LENGTH_SHORT).show()
            return
        }
        if (activity.maxMoney <= 0) {
            Toast.makeText(activity, "没有余额", Toast.LENGTH_SHORT).show()
            return
        }
        if (activity.openCityWithdrawId == -1) {
            Toast.makeText(activity, "请选择到账方式", Toast.LENGTH_SHORT).show()
            return
        }
        if (activity.withdrawType == 2 && activity.openid.isEmpty()) {
            val config = UMShareConfig()
            config.isNeedAuthOnGetUserInfo(true)
            UMShareAPI.get(activity).setShareConfig(config)
            UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, activity)
            return
        }


        DialogUtil.getDelAndSureDialog(activity, "您将提取金额为${money}元!", EmptyAction, ApplyMoneyWithdrawCall(this,money))


    }
}
