/*
 * Checks the entered password locally before one request saves it; the screen closes only once the
 * save succeeds.
 */
package com.gartazo.driver.ui.card

import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.getContent
import com.gartazo.driver.R
import com.gartazo.driver.base.MyBaseActivity
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny
import kotlinx.android.synthetic.main.activity_commit_pwd.*
import org.jetbrains.anko.toast

/**
 * 提现密码: sets the 6-digit withdrawal password that VerifyCardPwdActivity checks.
 */
class CommitPwdActivity : MyBaseActivity() {
    override fun setContentView() {
        setContentView(R.layout.activity_commit_pwd)
    }

    override fun initView() {
        setTitleText("提现密码")
    }

    override fun setOnclick() {
        tv_commit.clickDelay {
            val pwd = et_pwd.getContent()
            // Only the length is checked here: five characters are refused, and any six pass.
            if (pwd.length != 6) {
                toast("请输入6位数字密码")
                return@clickDelay
            }
            // Both fields must match exactly; the second one is only compared, never sent.
            if (pwd != et_pwd_again.getContent()) {
                toast("两次输入的密码不一致")
                return@clickDelay
            }
            val map = getMapByAny()
            map["withdrawPassword"] = pwd
            callNet(Api.setWithdrawPassword, map) {
                toast("设置成功")
                finish()
            }
        }
    }
}
