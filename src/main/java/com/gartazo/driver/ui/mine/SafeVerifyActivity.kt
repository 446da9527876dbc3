/*
 * Verifies the logged-in user's phone number with an SMS code before opening the password-setting
 * screen. On each resume it shows the cached phone, masked. The send button requests a type-4 code
 * and starts the base class countdown. The next button checks the entered code with the server
 * and, on success, opens SettingLoginPwdActivity. The screen closes itself when event 10001 is
 * received.
 */
package com.gartazo.driver.ui.mine

import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.getContent
import com.gartazo.driver.R
import com.gartazo.driver.base.BaseEvent
import com.gartazo.driver.base.local.BaseLoginActivity
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.utils.Cache.CacheKey
import org.jetbrains.anko.startActivity

class SafeVerifyActivity: BaseLoginActivity(){
    /**
     * The passed view is unused. Both countdown hooks write to the send-code view directly.
     */
    override fun tvInit(tv_code: TextView) {
        findViewById<TextView>(R.id.et_login_code_send).text = "获取验证码"
    }

    override fun tvIniting(tv_code: TextView, time: String) {
        findViewById<TextView>(R.id.et_login_code_send).text = "${time}秒后重新获取"
    }

    override fun setContentView() {
        setContentView(R.layout.activity_safe_verify)
    }

    override fun initView() {
        setTitleText("安全验证")
    }

    override fun onResume() {
        super.onResume()
        // Refreshes in onResume so the text follows the current cached user info.
        showPhone()
    }

    fun showPhone(){
        val phone = CacheKey.getUserInfo().phone
        // Keeps the first three and last four digits, e.g. 12345678901 becomes 123****8901.
        findViewById<TextView>(R.id.tv_phone).text = "设置密码需先验证您的手机号" + phone.substring(0,3) + "****" + phone.substring(7)
    }

    override fun setOnclick() {
        findViewById<TextView>(R.id.et_login_code_send).setOnClickListener {
            // The countdown starts only inside the callNet callback, after the code request goes
            // out.
            callNet(Api.queryCaptcha, getMapByAny().apply { put("phone",CacheKey.getUserInfo().phone); put("type",4) }) {
                refreshTime(findViewById<TextView>(R.id.et_login_code_send))
            }
        }

        // clickDelay guards the button against rapid repeat taps.
        findViewById<TextView>(R.id.tv_next).clickDelay {
            // Despite the pwd id, this field holds the SMS code.
            if(findViewById<EditText>(R.id.et_login_pwd).getContent().isEmpty()){
                Toast.makeText(this,"请输入验证码", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }

            val phone = CacheKey.getUserInfo().phone
            callNet(Api.checkCaptcha, getMapByAny().apply { put("code",findViewById<EditText>(R.id.et_login_pwd).getContent()); put("phone",phone) }){
                startActivity<SettingLoginPwdActivity>()
            }

        }
    }
    /**
     * 监听
     */
    override fun onEventMainThread(event: BaseEvent?) {
        super.onEventMainThread(event)
        when (event?.getCode()) {

            // Another screen can post code 10001 to close this one, e.g. once the password has
            // been set.
            10001 -> {//关闭页面
                finish()
            }
        }
    }

}
