/*
 * Loads the platform's service phone number from queryPhoneAll, shows it and dials it on a tap.
 */
package com.gartazo.driver.ui.mine

import android.widget.TextView
import cn.sinata.xldutils.utils.callPhone
import cn.sinata.xldutils.utils.clickDelay
import com.gartazo.driver.R
import com.gartazo.driver.base.MyBaseActivity
import com.gartazo.driver.bean.AllPhoneBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny

/** 联系客服: the platform's service number (Api.queryPhoneAll); a tap dials it. */
class ServerPhoneActivity : MyBaseActivity() {
    private var phone = ""

    override fun setContentView() {
        setContentView(R.layout.activity_server_phone)
    }

    override fun initView() {
        setTitleText("联系客服")
        callNet(Api.queryPhoneAll, getMapByAny()) {
            // getPlatform picks the platform's number from all returned ones; the same value feeds
            // the text and the dialer.
            phone = gson.fromJson(it, AllPhoneBean::class.java).data.getPlatform()
            findViewById<TextView>(R.id.tv_platform_phone).text = phone
        }
    }

    override fun setOnclick() {
        findViewById<TextView>(R.id.tv_platform_phone).clickDelay {
            // Dials whatever phone holds at the moment of the tap.
            callPhone(phone)
        }
    }
}
