/*
 * Lets the user confirm a face image setting with an SMS verification code. The phone number comes
 * from cached user info, or is fetched and cached when missing. Typed code characters are mirrored
 * into four single-character boxes. Requesting a code starts a 60-second countdown on the request
 * button. Submitting posts the code and the "url" intent extra to Api.setFaceImgUrl, then opens
 * FaceOpenActivity with isSetting true and finishes.
 */
package com.gartazo.driver.ui.mine

import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import com.gartazo.driver.R
import com.gartazo.driver.base.MyBaseActivity
import com.gartazo.driver.bean.UserBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.utils.Cache.CacheKey

import kotlinx.android.synthetic.main.activity_face_tow.*

import org.jetbrains.anko.startActivity

class FaceTowActivity : MyBaseActivity() {
    override fun setContentView() {
        setContentView(R.layout.activity_face_tow)
    }

    /**
     * Stays null until the cache or queryInfo supplies it, so an early get-code click sends
     * phone.orEmpty() as an empty string.
     */
    private var phone: String? = null
    /**
     * Read from the "url" intent extra on first use, which is when the submit button builds its
     * request.
     */
    private val face by lazy {
        intent.getStringExtra("url")
    }

    override fun initView() {
        setTitleText("人脸设置")

        phone = CacheKey.getUserInfo()?.phone

        // A network fetch happens only when the cache has no phone; its success handler fills the
        // cache, the label and this field together.
        if (phone.isNullOrEmpty()) {
            val map = getMapByAny()
            callNet(Api.queryInfo, map, {
                val userBean: UserBean = gson.fromJson(it, UserBean::class.java)
                CacheKey.saveUserInfo(userBean.data)
                tv_phone.text = "手机号：${userBean.data.phone}"
                phone = userBean.data.phone
            })
        } else {
            tv_phone.text = "手机号：$phone"
        }

        et_code.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Each typed character fills its own box and later boxes are cleared, e.g. "12" fills
            // boxes 1 and 2 and blanks 3 and 4; a length above 4 matches no branch, so the boxes
            // keep their last content.
            override fun afterTextChanged(s: Editable?) {
                val code = s.toString()
                if (code.isNullOrEmpty()) {
                    tv_code_1.text = ""
                    tv_code_2.text = ""
                    tv_code_3.text = ""
                    tv_code_4.text = ""
                } else {
                    when (code.length) {
                        1 -> {
                            tv_code_1.text = code
                            tv_code_2.text = ""
                            tv_code_3.text = ""
                            tv_code_4.text = ""
                        }
                        2 -> {
                            tv_code_1.text = code[0].toString()
                            tv_code_2.text = code[1].toString()
                            tv_code_3.text = ""
                            tv_code_4.text = ""
                        }
                        3 -> {
                            tv_code_1.text = code[0].toString()
                            tv_code_2.text = code[1].toString()
                            tv_code_3.text = code[2].toString()
                            tv_code_4.text = ""
                        }
                        4 -> {
                            tv_code_1.text = code[0].toString()
                            tv_code_2.text = code[1].toString()
                            tv_code_3.text = code[2].toString()
                            tv_code_4.text = code[3].toString()
                        }
                    }
                }
            }

        })
    }

    override fun setOnclick() {
        tv_get_code.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val postMap = getMapByAny()
                postMap["phone"] = phone.orEmpty()
                postMap["type"] = 1
                // On success the countdown starts; the failure handler only re-enables the button.
                callNet(Api.queryCaptcha, postMap, {
                    timer.start()
                    Toast.makeText(this@FaceTowActivity, "发送成功", Toast.LENGTH_SHORT).show()
                }, {
                    tv_get_code.isEnabled = true
                })
            }
        })
        tv_login.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val code = et_code.text.toString()
                // Fewer than four characters shows a toast and sends nothing.
                if (code.length < 4)
                    Toast.makeText(this@FaceTowActivity, "请输入四位验证码", Toast.LENGTH_SHORT).show()
                else{
                    val receive = getMapByAny()
                    receive["code"] = code
                    receive["url"] = face
                    // The next screen opens and this one closes only after the server accepts the
                    // code.
                    callNet(Api.setFaceImgUrl,receive,{
                        startActivity<FaceOpenActivity>("isSetting" to true)
                        finish()
                    })
                }
            }
        })
    }

    /**
     * 倒计时
     */
    private val timer by lazy {
        // Runs 60000 ms in 1000 ms ticks; onFinish restores the label and re-enables the button.
        object : CountDownTimer(60000, 1000) {
            override fun onFinish() {
                tv_get_code.text = "获取验证码"
                tv_get_code.isEnabled = true
            }

            override fun onTick(millisUntilFinished: Long) {
                // Integer division shows whole seconds left, e.g. 59999 ms displays as 59s.
                tv_get_code.text = "已发送${millisUntilFinished / 1000}s"
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops further ticks from writing to views after destroy; if no code was ever requested,
        // this access creates the timer without starting it.
        timer.cancel()
    }
}
