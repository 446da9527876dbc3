/*
 * Profile screen: it fetches the profile from Api.queryInfo, caches it through
 * CacheKey.saveUserInfo and fills the header views from it, repeating the fetch on every resume
 * and on a BaseEvent with code 10005. Click handlers open the related screens, and the evaluation
 * screen opens only once a profile has loaded, because it needs the score. Logout clears the
 * cache, stops the NettyClient service, broadcasts code 10000 and opens login. A share dialog
 * builds a link carrying the user id and sends it through the Umeng ShareAction to WeChat, WeChat
 * moments or QQ.
 */
package com.gartazo.driver.ui.mine

import android.app.Activity
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.sinata.rxnetty.NettyClient
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.getFormatOne
import cn.sinata.xldutils.utils.getFormatTwo

import com.gartazo.driver.R
import com.gartazo.driver.base.BaseEvent
import com.gartazo.driver.base.MyApplication
import com.gartazo.driver.base.MyBaseActivity
import com.gartazo.driver.bean.UserBean
import com.gartazo.driver.bean.UserInfoBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.ui.DialogUtil
import com.gartazo.driver.ui.mine.money_bag.MineIncomeActivity
import com.gartazo.driver.ui.mine.setting.SettingActivity
import com.gartazo.driver.ui.pub.LoginActivity
import com.gartazo.driver.utils.Cache.CacheKey
import com.gartazo.driver.utils.Cache.CacheUtil
import com.gartazo.driver.utils.glide.GlideUtil
import com.umeng.socialize.ShareAction
import com.umeng.socialize.ShareContent
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class MineActivity : MyBaseActivity() {

    /**
     * Description text attached to every link sent from showShareDialog; the title sent with it is
     * a fixed string passed separately.
     */
    val content: String = "新版“示例出行”隆重上线，下载注册即送打车券。"

    override fun setContentView() {
        setContentView(R.layout.activity_mine)
    }


    override fun initView() {
        showHeader(false)
        showTitle(false)
        callMine()
    }

    /**
     * Parses the reply into UserBean and stores its data before drawing it, so later readers of
     * CacheKey see the same profile. The data goes to saveUserInfo even when null, while showUI
     * ignores a null profile.
     */
    private fun callMine() {
        callNet(Api.queryInfo, getMapByAny()) {
            val userBean = gson.fromJson(it, UserBean::class.java)
            val data = userBean.data
            // 保存用户信息
            CacheKey.saveUserInfo(data)
            showUI(userBean.data)
        }
    }

    /**
     * Refetching on each resume makes changes made in the screens opened from here show when the
     * user comes back.
     */
    override fun onResume() {
        super.onResume()
        callMine()
    }


    /**
     * Assigned only by showUI with a non-null profile. Until the first successful load the
     * evaluation click does nothing.
     */
    lateinit var data: UserInfoBean
    /**
     * Returns early on null, leaving whatever the previous load drew. Name and plate are joined by
     * a space, so name A and plate B123 show as "A B123". The balance gets a ¥ prefix, and the QR
     * row is hidden when qrCodeIsOpen is false and shown otherwise.
     */
    private fun showUI(item: UserInfoBean?) {
        if (item == null) return
        data = item
        GlideUtil.loadCircle(MyApplication.getInstance(), item.avatar, findViewById<ImageView>(R.id.iv_head))
        findViewById<TextView>(R.id.tv_name).text = "${item.name} ${item.licensePlate}"
        findViewById<TextView>(R.id.tv_company).text = item.brand
        findViewById<TextView>(R.id.tv_order_num).text = item.orderNum
        findViewById<TextView>(R.id.tv_star).text = item.score.getFormatOne()
        findViewById<TextView>(R.id.tv_money).text = "¥${item.balance.getFormatTwo()}"
        findViewById<RelativeLayout>(R.id.ll_qr).visibility = if (!item.qrCodeIsOpen) View.GONE else View.VISIBLE
    }


    override fun setOnclick() {
        findViewById<TextView>(R.id.tv_left_title_mine).clickDelay {
            onBackPressed()
        }
        findViewById<LinearLayout>(R.id.ll_mine_money).setOnClickListener {
            startActivity<MineIncomeActivity>()
        }
        findViewById<RelativeLayout>(R.id.rl_mine_eval).setOnClickListener {
            if (::data.isInitialized) startActivity<MineEvalActivity>("score" to data.score.toString())
        }
        findViewById<RelativeLayout>(R.id.rl_acount_safe).setOnClickListener {
            startActivity<AcountSafeActivity>()
        }
        findViewById<RelativeLayout>(R.id.rl_remark).setOnClickListener {
            startActivity<FeedbackRemarkActivity>()
        }
        findViewById<RelativeLayout>(R.id.rl_set_order).setOnClickListener {
            startActivity<OrderSettingActivity>()
        }
        findViewById<RelativeLayout>(R.id.rl_line_car).setOnClickListener {
            startActivity<LineClassManagerActivity>()
        }
        findViewById<RelativeLayout>(R.id.rl_change_car).setOnClickListener {
            startActivity<ChangeCarActivity>()
        }
        findViewById<RelativeLayout>(R.id.rl_put_friend).setOnClickListener {
            startActivity<ShareActivity>()
        }
        findViewById<RelativeLayout>(R.id.rl_call_server).setOnClickListener {
            startActivity<ServerPhoneActivity>()
        }
        findViewById<RelativeLayout>(R.id.ll_qr).setOnClickListener {
            startActivity<QrCodeActivity>()
        }
        findViewById<RelativeLayout>(R.id.rl_setting).setOnClickListener {
            startActivity<SettingActivity>()
        }
        findViewById<RelativeLayout>(R.id.rl_login_out).setOnClickListener {
            // The first lambda is the cancel action and does nothing. The confirm action clears
            // every cached value, stops the NettyClient service, notifies EventBus subscribers
            // with code 10000, marks the app logged out and opens the login screen.
            DialogUtil.getDelAndSureDialog(this, "是否退出登录？", {}) {
                CacheUtil.get().clear()
                NettyClient.getInstance().stopService()
                EventBus.getDefault().post(BaseEvent(10000))
                MyApplication.isLogin = false
                startActivity<LoginActivity>()
            }
        }

        findViewById<RelativeLayout>(R.id.rl_mine_attestation).clickDelay {
            startActivity<DriverAttestationActivity>()
        }

    }


    /**
     * Builds the share link from the cached user id plus fixed type and client parameters, then
     * shows the dialog. Each platform row calls share with that link, the content field, a fixed
     * title and the logo, then dismisses the dialog. The right-hand text and the close view only
     * dismiss it.
     */
    fun showShareDialog() {
        val url: String = "https://share.example/share/shareIndex.html?uid=" + CacheKey.getUserId() + "&type=2&client=driver"
        var dialog = DialogUtil.getDialog(mContext, R.layout.pop_share)
        var view = DialogUtil.getView(dialog)
        val tv_item_right_share = view.findViewById<TextView>(R.id.tv_item_right_share)
        tv_item_right_share.setOnClickListener {
            dialog.dismiss()

        }
        view.findViewById<View>(R.id.view_close_share).setOnClickListener {
            dialog.dismiss()
        }

        view.findViewById<LinearLayout>(R.id.ll_wechat).setOnClickListener {
            share(this, content, "示例出行", url, UMImage(mContext, R.drawable.android_red_logo),
                    SHARE_MEDIA.WEIXIN)
            dialog.dismiss()
        }
        view.findViewById<LinearLayout>(R.id.ll_wechat_q).setOnClickListener {
            share(this, content, "示例出行", url, UMImage(mContext, R.drawable.android_red_logo),
                    SHARE_MEDIA.WEIXIN_CIRCLE)
            dialog.dismiss()
        }
        view.findViewById<LinearLayout>(R.id.ll_qq_share).setOnClickListener {
            share(this, content, "示例出行", url, UMImage(mContext, R.drawable.android_red_logo),
                    SHARE_MEDIA.QQ)
            dialog.dismiss()
        }
    }
    /**
     * Wraps the link, title, description and thumbnail in a UMWeb, sets it as the ShareContent
     * media and fires ShareAction from the given activity for one platform. The callback only logs
     * the platform on success and the error message on failure; it ignores start and cancel.
     */
    fun share(context: Activity, content: String?, title: String?, tagUrl: String?, image: UMImage?, platform: SHARE_MEDIA?) {
        val web = UMWeb(tagUrl, title, content, image)
        var shareContent = ShareContent()
        shareContent.mMedia = web
        ShareAction(context)
                .setPlatform(platform)
                .setShareContent(shareContent)
                .setCallback(object : UMShareListener {
                    override fun onStart(platform: SHARE_MEDIA?) {
                    }

                    override fun onResult(platform: SHARE_MEDIA?) {
                        Log.d("TAG", "$platform")
                    }

                    override fun onCancel(platform: SHARE_MEDIA?) {
                    }

                    override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
                        Log.d("TAG", "${t!!.message}")
                    }
                }).share()
    }

    /**
     * After the base handling, code 10005 reloads the profile; other codes are handled only by the
     * superclass.
     */
    override fun onEventMainThread(event: BaseEvent?) {
        super.onEventMainThread(event)
        if (event!!.code == 10005) {
            callMine()
        }
    }

}
