/*
 * Shows the splash layout with the app version, then after a three-second delay decides whether to
 * ask for privacy consent before routing the driver on. onCreate schedules showYsDialog on the
 * handler. If a consent flag is cached, showYsDialog marks map privacy as shown and agreed and
 * calls callLast at once. Otherwise it shows a dialog whose agree button stores the flag, enables
 * the SDKs and calls callLast. callLast opens the login screen when no token is stored and the
 * main screen otherwise.
 */
package com.gartazo.driver.ui.pub

import android.os.Bundle
import android.os.Handler
import android.widget.TextView
import cn.jiguang.api.utils.JCollectionAuth
import cn.jpush.android.api.JPushInterface
import cn.sinata.xldutils.utils.StringUtils
import cn.sinata.xldutils.utils.Utils
import cn.sinata.xldutils.utils.clickDelay
import com.amap.api.maps.MapsInitializer
import com.gartazo.driver.R
import com.gartazo.driver.base.BaseEvent
import com.gartazo.driver.base.BaseWebActivity
import com.gartazo.driver.base.MyBaseActivity
import com.gartazo.driver.bean.AgreeBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.netUtls.getToken
import com.gartazo.driver.ui.DialogUtil
import com.gartazo.driver.ui.main.MainActivity
import com.gartazo.driver.utils.Cache.CacheKey
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class StartActivity : MyBaseActivity() {

    /**
     * Shared by onCreate, which posts the delayed consent check, and onDestroy, which clears it.
     */
    private val handler = Handler()

    override fun setContentView() {
        setContentView(R.layout.activity_start)
    }


    override fun initView() {
        showHeader(false)
        showTitle(false)

        findViewById<TextView>(R.id.tv_version_code).text = Utils.getAppVersion(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //下面这段代码，会在经过隐私协议弹框之后进入下一个页面。
        handler.postDelayed({
            showYsDialog()
        }, 3000)
    }

    /**
     * Routes by the stored token: an empty or missing token opens LoginActivity, any other value
     * opens MainActivity.
     */
    private fun callLast() {
        if (StringUtils.isEmpty(getToken())) startActivity<LoginActivity>()
        else startActivity<MainActivity>()
    }

    private fun showYsDialog() {
        try {
            // 未同意过隐私协议时弹框，否则直接进入
            if (StringUtils.isEmpty(CacheKey.getKeyStr("isAgreen"))) {


                var dialog = DialogUtil.getDialog(this, R.layout.item_ys)
                var view = DialogUtil.getView(dialog)

                // Declining closes the dialog and posts event code 10000 on the default EventBus,
                // leaving the rest to its subscribers. No next screen is opened from here.
                view.findViewById<TextView>(R.id.tv_none).setOnClickListener {
                    dialog.dismiss()
                    CacheKey.putKeyStr("isAgreen", "")
                    EventBus.getDefault().post(BaseEvent(10000))
                }
                view.findViewById<TextView>(R.id.btn_xieyi_1).setOnClickListener {
                    BaseWebActivity.to(
                        mContext,
                        "https://api.driver-portal.example/portal/page/index/id/37.html",
                        "星途出行司机端隐私政策",
                        "1"
                    )
                }
                view.findViewById<TextView>(R.id.btn_xieyi_2).setOnClickListener {
                    BaseWebActivity.to(
                        mContext,
                        "https://api.driver-portal.example/portal/page/index/id/33.html",
                        "第三方SDK隐私政策说明",
                        "1"
                    )
                }
                // This agreement has no fixed address: it queries the server with type 2 and opens
                // the content field of the reply as the page.
                view.findViewById<TextView>(R.id.btn_xieyi_3).setOnClickListener {
                    var map = getMapByAny()
                    map["type"] = 2
                    callNet(Api.queryByType, map) { json ->
                        var bean = gson.fromJson(json, AgreeBean::class.java)
                        BaseWebActivity.to(
                            mContext,
                            bean.data.content,
                            "星途出行驾驶员服务协议", "1"
                        )
                    }
                }
                // The flag and the map privacy calls come before callLast, so consent is recorded
                // before the next screen starts.
                view.findViewById<TextView>(R.id.tv_agreet).clickDelay {
                    CacheKey.putKeyStr("isAgreen", "1")
                    MapsInitializer.updatePrivacyShow(this, true, true)
                    MapsInitializer.updatePrivacyAgree(this, true)

                    //打开debug开关，出现问题后会收集更多日志。发布时请关闭
                    JPushInterface.setDebugMode(false)
                    //授权极光SDK采集数据
                    JCollectionAuth.setAuth(this@StartActivity, true);
                    callLast()

                    dialog.dismiss()
                }
            } else {
                // On launches that skip the dialog, the map privacy calls are repeated here, so
                // they still run before routing.
                MapsInitializer.updatePrivacyShow(this, true, true)
                MapsInitializer.updatePrivacyAgree(this, true)
                callLast()
            }
        } catch (e: Exception) {
            // Any exception while building or wiring the dialog skips consent and routes straight
            // on.
            callLast()
        }
    }

    override fun setOnclick() {
    }

    // Leaving the splash within the 3 s drops the pending check, so no screen opens after it.
    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }


}
