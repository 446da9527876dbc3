/*
 * Settings screen that shows the installed version and the image cache size, and opens
 * server-supplied documents in a web page. It also clears the Glide image cache after
 * confirmation, checks for app updates and opens the system notification or app-details settings.
 * Each document row sends a numeric type to Api.queryByType and passes the returned content to
 * BaseWebActivity. The update check compares versionKey values of the server and installed
 * versions, then picks a dialog from the mandatory flag. The WeChat event handler methods are
 * implemented with empty bodies.
 */
package com.gartazo.driver.ui.mine.setting

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import cn.sinata.xldutils.utils.Utils
import cn.sinata.xldutils.utils.clickDelay

import com.gartazo.driver.R
import com.gartazo.driver.base.BaseEvent
import com.gartazo.driver.base.BaseWebActivity
import com.gartazo.driver.ui.main.versionKey
import com.gartazo.driver.base.MyApplication
import com.gartazo.driver.base.MyBaseActivity
import com.gartazo.driver.bean.AgreeBean
import com.gartazo.driver.bean.VersionBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.ui.DialogUtil
import com.gartazo.driver.utils.download.DownloadUtil
import com.gartazo.driver.utils.glide.GlideCacheUtil
import com.lljjcoder.style.citylist.Toast.ToastUtils
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

import org.greenrobot.eventbus.EventBus

/**
 * 设置页
 */
class SettingActivity : MyBaseActivity(), IWXAPIEventHandler {

    override fun setContentView() {
        setContentView(R.layout.activity_setting)
    }

    override fun initView() {
        setTitleText("设置")
        findViewById<TextView>(R.id.tv_version_code).text = Utils.getAppVersion(this)
        // The cache size is measured only once, here; afterwards the label changes only when a
        // clear sets it to "0KB".
        findViewById<TextView>(R.id.tv_cache).text =
            GlideCacheUtil.getInstance().getCacheSize(MyApplication.getInstance())
    }

    override fun setOnclick() {
        findViewById<TextView>(R.id.tv_user_to).setOnClickListener {
            val map = getMapByAny()
            // The type number alone selects the document: 3 gives the user guide, 4 the legal
            // terms and platform rules, 5 about us, 2 the user agreement and 1 the privacy policy,
            // matching the page titles below.
            map["type"] = 3
            callNet(Api.queryByType, map) {
                // The response's data.content becomes the page body, and the title string is shown
                // as the page heading.
                val bean = gson.fromJson(it, AgreeBean::class.java)
                BaseWebActivity.to(mContext, bean.data.content, "用户指南", "1")
            }
        }
        findViewById<TextView>(R.id.tv_rule).setOnClickListener {
            val map = getMapByAny()
            map["type"] = 4
            callNet(Api.queryByType, map) {
                val bean = gson.fromJson(it, AgreeBean::class.java)
                BaseWebActivity.to(mContext, bean.data.content, "法律条款和平台规则", "1")
            }
        }
        //关于我们
        findViewById<TextView>(R.id.tv_about_me).setOnClickListener {
            val map = getMapByAny()
            map["type"] = 5
            callNet(Api.queryByType, map) {
                val bean = gson.fromJson(it, AgreeBean::class.java)
                BaseWebActivity.to(mContext, bean.data.content, "关于我们", "1")
            }
        }
        //用户协议
        findViewById<TextView>(R.id.tv_yh).setOnClickListener {
            val map = getMapByAny()
            map["type"] = 2
            callNet(Api.queryByType, map) {
                val bean = gson.fromJson(it, AgreeBean::class.java)
                BaseWebActivity.to(mContext, bean.data.content, "用户协议", "1")
            }
        }
        findViewById<TextView>(R.id.tv_about_ys).setOnClickListener {
            val map = getMapByAny()
            map["type"] = 1
            callNet(Api.queryByType, map) {
                val bean = gson.fromJson(it, AgreeBean::class.java)
                BaseWebActivity.to(mContext, bean.data.content, "隐私政策", "1")
            }
        }
        findViewById<LinearLayout>(R.id.ll_clear).setOnClickListener {
            // The close callback is empty, so cancelling leaves the cache alone; confirming clears
            // every image cache and writes "0KB" directly instead of measuring again.
            DialogUtil.getDelAndSureDialog(this, clickClose = {

            }, clickSure = {
                GlideCacheUtil.getInstance().clearImageAllCache(
                    MyApplication.getInstance()
                )
                findViewById<TextView>(R.id.tv_cache).text = "0KB"
                val toast = Toast.makeText(this, "清除缓存成功!", Toast.LENGTH_SHORT)
                toast.show()
            }, content = "确定清除缓存？")
        }
        findViewById<TextView>(R.id.ll_version).setOnClickListener {
            callVersion()
        }

        //通知管理
        findViewById<TextView>(R.id.tongzhixiaoxi).clickDelay {
            // From Android 8.0 the app's own notification page is opened by passing the package
            // name as an extra; older versions fall back to the app-details page addressed by a
            // package: URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // android 8.0引导
                val intent = Intent()
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("android.provider.extra.APP_PACKAGE", packageName) //应用的包名
                startActivity(intent)
            } else {
                val intent = Intent()

                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                intent.addCategory("android.intent.category.DEFAULT")

                intent.data = Uri.parse("package:$packageName")
                startActivity(intent)
            }
        }

        //权限管理
        findViewById<TextView>(R.id.quanxianguanli).clickDelay {
            // Both branches open the system app-details page for this package, with the URI built
            // by Uri.fromParts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                var intent = Intent()
                intent.action = android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.data = Uri.fromParts("package", packageName, null)
                startActivity(intent)
            } else {
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.data = Uri.fromParts("package", packageName, null)
                startActivity(intent)
            }
        }
    }

    /**
     * Fetches the latest version record and either offers an update dialog or shows a toast saying
     * the app is already up to date.
     */
    private fun callVersion() {
        val mapByAny = getMapByAny()
        callNet(Api.queryNewData, mapByAny) {
            val bean = gson.fromJson(it, VersionBean::class.java)
            // An empty server version skips the comparison and falls through to the "already
            // latest" toast.
            if (bean.data.version != "") {
                // Parts compare as numbers, so "1.10.0" is newer than "1.9.0".
                if (versionKey(bean.data.version) > versionKey(Utils.getAppVersion(this))) {
                    // The dialog depends on mandatory: 2 gives a dialog whose close does nothing,
                    // and 1 gives one whose close posts BaseEvent(status = 10000) to EventBus. For
                    // example, server "2.0.1" against installed "2.0.0" with mandatory 2 shows the
                    // first kind. Any other mandatory value shows no dialog at all.
                    if (bean.data.mandatory == 2) {
                        DialogUtil.getDelAndSureDialog(
                            context = this, hint = "新版本更新",
                            content = bean.data.content, clickClose = {
                            }, clickSure = {
                                DownloadUtil(this).downloadAPK(bean.data.url, "网乐专车司机")
                            }
                        )
                    } else if (bean.data.mandatory == 1) {
                        // Confirming starts the APK download from data.url and shows a toast
                        // saying it runs in the background.
                        DialogUtil.getDelAndSureDialog(
                            context = this, hint = "新版本更新",
                            content = bean.data.content, clickClose = {
                                EventBus.getDefault().post(BaseEvent(status = 10000))

                            }, clickSure = {
                                DownloadUtil(this).downloadAPK(bean.data.url, "网乐专车司机")
                                ToastUtils.showShortToast(this, "后台开始下载，请等待")

                            }
                        )
                    }
                    // Returning here skips the "already latest" toast whenever the server version
                    // is newer, even when no dialog was shown.
                    return@callNet
                }
            }
            val toast = Toast.makeText(this, "已经是最新版本", Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    /**
     * WeChat requests and responses are accepted but ignored by both handlers.
     */
    override fun onReq(p0: BaseReq?) {}

    override fun onResp(resp: BaseResp?) {

    }
}
