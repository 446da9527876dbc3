/*
 * Shows the user's cached phone number in masked form and lets them replace it through a dialog.
 * The send button requests a captcha and starts a 60-second countdown on itself. The confirm
 * button checks the inputs, then nests updatePhone inside the checkCaptcha callback, both using
 * one params map. After the update, the cached user info is updated, CacheUtil is cleared and
 * LoginActivity is started. refreshTime and closeTime share timeDisposable, so starting a new
 * countdown or closing the dialog cancels the running one.
 */
package com.gartazo.driver.ui.mine

import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.getContent

import com.gartazo.driver.R
import com.gartazo.driver.base.MyBaseActivity
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.ui.DialogUtil
import com.gartazo.driver.ui.pub.LoginActivity
import com.gartazo.driver.utils.PhoneCheckUtil
import com.gartazo.driver.utils.Cache.CacheKey
import com.gartazo.driver.utils.Cache.CacheUtil
import com.trello.rxlifecycle3.android.ActivityEvent

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity

class ChangePhoneOneActivity : MyBaseActivity() {
    override fun setContentView() {
        setContentView(R.layout.activity_change_one)
    }

    override fun initView() {
        setTitleText("修改手机号")
        showPhone()
    }

    fun showPhone() {
        val phone = CacheKey.getUserInfo().phone
        // Keeps the first three and the last characters from index 7. For "13812345678" this gives
        // "138****5678". A phone shorter than 7 characters makes substring throw.
        find<TextView>(R.id.tv_phone).text = "您当前的手机号为${phone.substring(0, 3)}****${phone.substring(7)}"
    }

    override fun setOnclick() {
        find<TextView>(R.id.tv_change_phone).setOnClickListener {
            val dialog = DialogUtil.getDialog(this, R.layout.dialog_change_phone, R.style.dialogFullScreen_not_float)
            val view = DialogUtil.getView(dialog)
            view.find<EditText>(R.id.et_login_phone).hint = "请输入未注册手机号"

            // Only emptiness is checked here, not the format. The countdown starts right after
            // callNet is called, not inside its callback, so it runs whatever the request result.
            view.find<TextView>(R.id.et_login_code_send).clickDelay {
                val et_login_phone = view.find<EditText>(R.id.et_login_phone)
                if (et_login_phone.getContent().isEmpty()) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show()
                    return@clickDelay
                }
                val params = getMapByAny()
                params["phone"] =  et_login_phone.getContent().trim()
                params["type"] = 1
                callNet(Api.queryCaptcha, params) {
                    Toast.makeText(this, "发送成功", Toast.LENGTH_SHORT).show()
                }
                refreshTime(view.find<TextView>(R.id.et_login_code_send))
            }
            view.find<RelativeLayout>(R.id.rl_container).clickDelay {
                // consumes clicks on the dialog body
            }
            // Cancelling the countdown first stops ticks from writing to the button of a dismissed
            // dialog.
            view.find<ImageView>(R.id.view_hint_close_car).setOnClickListener {
                closeTime()
                dialog.dismiss()
            }
            view.find<TextView>(R.id.tv_sure_car_num).clickDelay {
                val et_login_code = view.find<EditText>(R.id.et_login_code)
                val et_login_phone = view.find<EditText>(R.id.et_login_phone)
                if (et_login_code.getContent().isEmpty()) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show()
                    return@clickDelay
                }
                if (et_login_phone.getContent().isEmpty()) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show()
                    return@clickDelay
                }
                // The format check runs only on confirm. An invalid number can still receive a
                // captcha request.
                if (!PhoneCheckUtil.phoneCheck(et_login_phone.getContent())) {
                    Toast.makeText(this, "手机号格式错误", Toast.LENGTH_SHORT).show()
                    return@clickDelay
                }
                var params = getMapByAny()
                params["code"] = et_login_code.getContent()
                params["phone"] = et_login_phone.getContent()
                // The same params map (code and phone) is sent to both endpoints. updatePhone runs
                // only from within the checkCaptcha callback.
                callNet(Api.checkCaptcha, params) {
                    callNet(Api.updatePhone, params) {
                        Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show()
                        val userInfo = CacheKey.getUserInfo()
                        userInfo.phone = et_login_phone.getContent()
                        CacheKey.saveUserInfo(userInfo)
                        showPhone()
                        closeTime()
                        dialog.dismiss()
                        // Runs after saveUserInfo, then LoginActivity is opened.
                        CacheUtil.get().clear()
                        startActivity<LoginActivity>()
                    }
                }
            }

        }
    }

    fun closeTime() {
        if (timeDisposable != null && !timeDisposable!!.isDisposed) {
            timeDisposable!!.dispose()
        }
    }

    val maxTime = 60
    fun refreshTime(textView: TextView) {
        if (timeDisposable != null && !timeDisposable!!.isDisposed) {
            timeDisposable!!.dispose()
        }
        // The interval emits 0 through 59, and take stops after 60 ticks. At l=0 the text is
        // "59s…", at l=58 it is "1s…", and at l=59 the button is re-enabled. The first tick comes
        // after one second, so the button stays enabled and clickable until then. bindUntilEvent
        // ends the stream when the activity is destroyed.
        timeDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .take(maxTime.toLong())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe { l ->
                    if (l == maxTime - 1L) {
                        textView.isEnabled = true
                        textView.text = "获取验证码"
                    } else {
                        textView.isEnabled = false
                        textView.text = "${maxTime - 1 - l}s后重新获取"
                    }
                }
    }

    /**
     * Holds the only running countdown, shared by refreshTime and closeTime.
     */
    private var timeDisposable: Disposable? = null
}
