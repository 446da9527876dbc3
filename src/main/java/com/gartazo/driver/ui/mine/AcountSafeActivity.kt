/*
 * Shows an account-security screen from cached user info and sends each row's tap to another
 * activity. Phone and face rows refresh in onResume, so values cached by the opened screens appear
 * on return, and the face tap reads the label that refresh writes to pick between two activities.
 */
package com.gartazo.driver.ui.mine

import android.widget.LinearLayout
import android.widget.TextView
import cn.sinata.xldutils.utils.clickDelay
import com.gartazo.driver.R
import com.gartazo.driver.base.BaseWebActivity
import com.gartazo.driver.base.MyBaseActivity
import com.gartazo.driver.ui.card.CardListActivity
import com.gartazo.driver.ui.card.CommitPwdActivity
import com.gartazo.driver.utils.Cache.CacheKey
import org.jetbrains.anko.startActivity

class AcountSafeActivity : MyBaseActivity() {
    override fun setContentView() {
        setContentView(R.layout.activity_safe_acount)
    }

    override fun initView() {
        setTitleText("账户安全")
    }

    override protected fun onResume() {
        super.onResume()
        showPhone()
    }

    fun showPhone() {
        CacheKey.userInfo.let {
            // With a phone like 12345678901, the masked text becomes 123****8901: the first three
            // characters, then everything from index 7 on.
            val s = it.phone
            // Mask the middle digits of the phone number
            findViewById<TextView>(R.id.tv_phone).text = "${s.substring(0,3)}****${s.substring(7)}"
            val img = it.faceImgUrl
            // The label is only ever set here, never reset, so an empty URL leaves the layout's
            // own text.
            if (!img.isNullOrEmpty())
                findViewById<TextView>(R.id.tv_face).text = "已开通"
        }
    }

    override fun setOnclick() {
        findViewById<LinearLayout>(R.id.ll_change_phone).setOnClickListener {
            startActivity<ChangePhoneOneActivity>()
        }
        findViewById<TextView>(R.id.tv_login_pwd).setOnClickListener {
            startActivity<SafeVerifyActivity>()
        }
        findViewById<TextView>(R.id.tv_card_setting).clickDelay {
            startActivity<CardListActivity>()
        }
        findViewById<TextView>(R.id.tv_money_pwd).clickDelay {
            startActivity<CommitPwdActivity>()
        }
        findViewById<TextView>(R.id.tv_face).clickDelay {
            // Branches on the exact label text written by showPhone, so both places must use the
            // same string.
            if (findViewById<TextView>(R.id.tv_face).text == "已开通")
                startActivity<FaceOpenActivity>()
            else
                startActivity<FaceOneActivity>()
        }
        findViewById<TextView>(R.id.zhanghaozhuxiao).clickDelay {
            BaseWebActivity.to(mContext, "https://api.example/user/chuxing/cancel_account", "账户注销", "1")
        }
    }
}
