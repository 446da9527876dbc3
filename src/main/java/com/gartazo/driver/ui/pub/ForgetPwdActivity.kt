/*
 * Runs a password-reset screen. On start it gets the device location, turns it into an area code
 * and fetches a customer-service phone number for the hint text. The send-code button checks the
 * phone number, asks for an SMS code and starts a countdown, which tvIniting and tvInit show on
 * the button. The confirm button checks every field, verifies the code and only then resets the
 * password, closing the screen on success.
 */
package com.gartazo.driver.ui.pub

import android.widget.TextView

import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.getString

import com.amap.api.location.AMapLocationListener
import com.gartazo.driver.R
import com.gartazo.driver.base.gaode.AMapKit
import com.gartazo.driver.base.local.BaseLoginActivity
import com.gartazo.driver.bean.QueryPhoneBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.utils.PhoneCheckUtil

import kotlinx.android.synthetic.main.activity_forget_pwd.*

import org.jetbrains.anko.toast

class ForgetPwdActivity  : BaseLoginActivity(){

    override fun tvInit(tv_code: TextView) {
        et_login_code_send.text = "获取验证码"
    }

    override fun tvIniting(tv_code: TextView, time: String) {
        et_login_code_send.text = "${time}秒后重新获取"
    }

    override fun setContentView() {
        setContentView(R.layout.activity_forget_pwd)
    }
    override fun initView() {
        setTitleText("忘记密码")
        AMapKit.initLocation(this, AMapLocationListener {
            // Only a fix with errorCode 0 that arrives while first is still false leads to the
            // area-code lookup.
            if (!first && it.errorCode == 0) AMapKit.getAddress(this, it.latitude, it.longitude) { code -> getPhone(code) }
        }, true)
    }

    /**
     * Set true when getPhone starts, so later location updates do not query the phone number
     * again.
     */
    private var first=false

    private fun getPhone(adcode: String) {
        first=true
        getMapByAny().apply {
            put("code", adcode)
            callNet(Api.queryPhone, this, {
                val queryPhoneBean = gson.fromJson<QueryPhoneBean>(it, QueryPhoneBean::class.java)
                tv_hint_phone.text="若手机不能使用，请联系客服：${queryPhoneBean.data.phone}"
            }, {
                // If the query fails, the hint falls back to a fixed number.
                tv_hint_phone.text="若手机不能使用，请联系客服：13000000000"
            })
        }
    }

    override fun setOnclick() {
        et_login_code_send.clickDelay {
            when{
                et_login_phone.getString().isEmpty()->toast("请输入手机号")
                !PhoneCheckUtil.phoneCheck(et_login_phone.getString())->toast("手机号格式错误")
                else->getMapByAny().apply {
                    put("phone", et_login_phone.getString())
                    // Type 4 marks the SMS as a password-reset code.
                    put("type",4)//短信类型：重置密码
                    callNet(Api.queryCaptcha, this, {
                        toast("发送成功")
                    })
                    // The countdown starts as soon as the request is sent, without waiting for its
                    // result.
                    refreshTime(et_login_code_send)
                }
            }
        }
        iv_eye.clickDelay { showEye(iv_eye,et_login_pwd) }
        tv_sure.clickDelay {
            when{
                et_login_phone.getString().isEmpty()->toast("请输入手机号")
                !PhoneCheckUtil.phoneCheck(et_login_phone.getString())->toast("手机号格式错误")
                et_login_pwd.getString().isEmpty()->toast("请输入密码")
                // For example, "12345" has length 5 and is rejected here.
                et_login_pwd.getString().length<6->toast("密码不能小于6位")
                et_login_code.getString().isEmpty()->toast("请输入验证码")
                else->getMapByAny().apply {
                    put("code", et_login_code.getString())
                    put("phone", et_login_phone.getString())
                    callNet(Api.checkCaptcha, this, {
                        // The password joins the code and phone already in this map, so the reset
                        // request sends all three, and only after checkCaptcha succeeds.
                        put("password", et_login_pwd.getString())
                        callNet(Api.resetPassword, this, {
                            toast("修改成功")
                            onBackPressed()
                        })
                    })
                }
            }
        }
    }

}
