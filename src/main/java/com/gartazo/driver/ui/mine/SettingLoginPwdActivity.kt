/*
 * Validates the two password fields on each tap and submits the first one with updatePassword,
 * then confirms, posts event 10001 and closes.
 */
package com.gartazo.driver.ui.mine

import android.widget.EditText
import android.widget.TextView
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.getString
import com.gartazo.driver.R
import com.gartazo.driver.base.BaseEvent
import com.gartazo.driver.base.MyBaseActivity
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.toast

/**
 * Sets a new login password once SafeVerifyActivity has checked the SMS code; on success it closes
 * SafeVerify too (event 10001).
 */
class SettingLoginPwdActivity : MyBaseActivity() {
    override fun setContentView() {
        setContentView(R.layout.activity_setting_login_pwd)
    }

    override fun initView() {
        setTitleText("设置登录密码")
    }

    override fun setOnclick() {
        findViewById<TextView>(R.id.tv_sure).clickDelay {
            val pwd = findViewById<EditText>(R.id.et_pwd).getString()
            // Checks stop at the first failure: empty, shorter than 6 characters, then mismatch
            // with et_pwd_again; e.g. 12345 fails on length before the repeat is read, and abc123
            // against abc124 fails the match.
            when {
                pwd.isEmpty() -> toast("请输入密码")
                pwd.length < 6 -> toast("密码不能小于6位")
                pwd != findViewById<EditText>(R.id.et_pwd_again).getString() -> toast("两次输入的密码不一致")
                else -> callNet(Api.updatePassword, getMapByAny().apply { put("password", pwd) }) {
                    toast("修改成功")
                    // Posted before finish, so listeners get it while this screen is closing.
                    EventBus.getDefault().post(BaseEvent(10001))
                    finish()
                }
            }
        }
    }
}
