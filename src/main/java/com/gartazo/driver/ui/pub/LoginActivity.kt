/*
 * Phone-and-password login screen for the driver app, filling in the layout, view and click hooks
 * that BaseLoginActivity calls. A login tap runs a fixed chain of checks and stops at the first
 * failure with a toast. When all checks pass, the phone and password go to Api.loginPhone. The
 * reply is parsed into LoginBean, and its ids and token are cached before MainActivity opens.
 * Other buttons open the privacy policy, fetch and show the service agreement, or go to the
 * register and reset-password screens.
 */
package com.gartazo.driver.ui.pub

import android.widget.TextView
import android.widget.Toast

import cn.sinata.xldutils.utils.getString

import com.gartazo.driver.R
import com.gartazo.driver.base.BaseWebActivity
import com.gartazo.driver.base.local.BaseLoginActivity
import com.gartazo.driver.bean.AgreeBean
import com.gartazo.driver.bean.LoginBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.base.MyApplication
import com.gartazo.driver.ui.main.MainActivity
import com.gartazo.driver.utils.Cache.CacheKey
import com.gartazo.driver.utils.PhoneCheckUtil

import kotlinx.android.synthetic.main.activity_login.*

import org.jetbrains.anko.startActivity

class LoginActivity : BaseLoginActivity() {

    override fun setContentView() {
        setContentView(R.layout.activity_login)
    }

    override fun initView() {

        showHeader(false)
        showTitle(false)

    }

    /**
     * Requests the record of type 9 from Api.queryByType and passes its data.content to click. It
     * shows nothing unless click does.
     */
    private fun callHtml(click: (String) -> Unit) {
        val map = getMapByAny()
        map["type"] = 9
        callNet(this, Api.queryByType, map, { json: String? ->
            val agreeBean = gson.fromJson(json, AgreeBean::class.java)
            click.invoke(agreeBean.data.content)
        })
    }

    /**
     * Left empty, so this screen does nothing when the base class calls these hooks with tv_code.
     */
    override fun tvInit(tv_code: TextView) {
    }

    override fun tvIniting(tv_code: TextView, time: String) {
    }

    override fun setOnclick() {

        btn_yinsizhengce.setOnClickListener {
            BaseWebActivity.to(mContext, "https://api.vendor.example/portal/page/index/id/37.html", "示例出行司机端隐私政策", "1")
        }
        btn_yonghuxieyi.setOnClickListener {
            val map = getMapByAny()
            map["type"] = 2
            // Type 2 selects the driver service agreement, and its data.content is handed to
            // BaseWebActivity.to as the page to display.
            callNet(this, Api.queryByType, map, { json: String? ->
                val agreeBean = gson.fromJson(json, AgreeBean::class.java)
                BaseWebActivity.to(mContext, agreeBean.data.content, "示例出行驾驶员服务协议", "1")
            })
        }

        tv_driver.setOnClickListener {
            startActivity<BecomeDriverActivity>()
        }

        tv_forget_pwd.setOnClickListener {
            startActivity<ForgetPwdActivity>()
        }

        //显示密码
        iv_eye.setOnClickListener {
            callHtml { }
            showEye(iv_eye, et_login_pwd)
        }

        tv_login.setOnClickListener {

            // The checks run in this order, and only the first failing one shows its toast. For
            // example, an empty phone with the box unchecked reports only the agreement message.
            if (!checkbox_yiyuedu.isChecked) {
                Toast.makeText(this, "请先同意及阅读隐私政策及用户协议", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            if (et_login_phone.getString().isEmpty()) {
                Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            if (!PhoneCheckUtil.phoneCheck(et_login_phone.getString())) {
                Toast.makeText(this, "手机号格式错误", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            if (et_login_pwd.getString().isEmpty()) {
                Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The check counts characters, so "12345" (5) is rejected and "123456" passes.
            if (et_login_pwd.getString().length < 6) {
                Toast.makeText(this, "密码不能小于6位", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            val map = getMapByAny()
            map["password"] = et_login_pwd.getString()
            map["phone"] = et_login_phone.getString()

            // The cache writes come before setAlisa and startActivity, so both run only after the
            // new token and ids are stored.
            callNet(this, Api.loginPhone, map, { json: String? ->
                val login = gson.fromJson(json, LoginBean::class.java)
                CacheKey.putKeyStr("appid", login.data.appid)
                CacheKey.putKeyStr("token", login.data.token)
                CacheKey.putKeyStr("userId", login.data.id.toString())
                CacheKey.putKeyStr("serverId", login.data.serverId.toString())
                // terminalId is stored under the key "terminalName".
                CacheKey.putKeyStr("terminalName", login.data.terminalId.toString())
                CacheKey.putKeyStr("jumpCode", login.data.jumpCode.toString())
                Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show()
                //设置别名
                MyApplication.getInstance()!!.setAlisa()
                startActivity<MainActivity>()

            })

        }


    }

    /**
     * It starts at 0, so the first back press always shows the toast, because the current time
     * minus 0 is far above 2000.
     */
    private var mBackAppTime: Long = 0//记录上一次点击后退的时间
    override fun onBackPressed() {
        // For example, a press at 10000 ms stores that time. A press at 11500 (gap 1500) calls
        // closeAll. A press at 12500 (gap 2500) only repeats the toast and resets the stored time.
        if (System.currentTimeMillis() - mBackAppTime > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show()
            mBackAppTime = System.currentTimeMillis()
        } else {
            closeAll()
        }

    }
}
