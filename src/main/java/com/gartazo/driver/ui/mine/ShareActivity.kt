/*
 * Shows a referral QR code for one of two invite links, both carrying the cached user id, and lets
 * the user share it. The two tabs set type to 1 or 2 and redraw the QR for the passenger or driver
 * link, and type is the state both share buttons read later. tv_ck shares the current link
 * together with its QR bitmap, while tv_driver passes no bitmap. Both open showShareDialog, where
 * the bitmap picks shareImage over share for WeChat, WeChat moments or QQ. The right title text
 * opens ShareRecordActivity.
 */
package com.gartazo.driver.ui.mine

import android.app.Activity
import android.graphics.Bitmap
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.textColor

import com.gartazo.driver.R
import com.gartazo.driver.base.MyBaseActivity
import com.gartazo.driver.ui.DialogUtil
import com.gartazo.driver.utils.Cache.CacheKey
import com.gartazo.driver.utils.QRCodeUtil
import com.scwang.smartrefresh.layout.util.SmartUtil
import com.umeng.socialize.ShareAction
import com.umeng.socialize.ShareContent
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import kotlinx.android.synthetic.main.activity_share.*
import org.jetbrains.anko.startActivity

open class ShareActivity: MyBaseActivity() {
    val content ="新版“网乐专车”隆重上线，下载注册即送打车券。"
    /**
     * The user id is read once, when the activity instance is built, so a later change to
     * CacheKey.userId does not reach this link or shareDriver.
     */
    private val shareFare =
         "https://invite.example/share/shareIndex.html?uid=${CacheKey.userId}&type=2&client=passenger"
    private val shareDriver = "https://invite.example/share/shareIndex.html?uid=${CacheKey.userId}&type=2&client=driver"

    override fun setContentView() {
        setContentView(R.layout.activity_share)
    }

    override fun initView() {
        setTitleText("推荐给好友")
        // The first QR drawn is the passenger link, which matches type's starting value of 1; the
        // size is 220dp converted to pixels.
        iv_qr_code.setImageBitmap(QRCodeUtil.createQRImage(shareFare,SmartUtil.dp2px(220f),R.mipmap.android_logo,this))
        setRightText("邀请记录")
        tv_Right.textColor(this, R.color.main_blue)
        tv_Right.paint.isFakeBoldText = true
    }

    /**
     * Only the two tab clicks change this, and each also redraws the QR, so the QR shown and type
     * stay in step.
     */
    var type = 1//1代表乘客，2代表司机

    override fun setOnclick() {
        tv_server_ing.setOnClickListener {
            type = 1
            tv_server_ing.textColor(this, R.color.main_blue)
            tv_wait_server.textColor(this, R.color.main_gray)
            iv_qr_code.setImageBitmap(QRCodeUtil.createQRImage(shareFare,SmartUtil.dp2px(220f),R.mipmap.android_logo,this))
        }

        tv_wait_server.setOnClickListener {
            type = 2
            tv_server_ing.textColor(this, R.color.main_gray)
            tv_wait_server.textColor(this, R.color.main_blue)
            iv_qr_code.setImageBitmap(QRCodeUtil.createQRImage(shareDriver,SmartUtil.dp2px(220f),R.mipmap.android_logo,this))
        }
        //分享二维码图片
        tv_ck.clickDelay {
            // Both QR bitmaps are rebuilt on every tap with the same size and logo as the
            // on-screen one, and type picks which one goes to the dialog.
            val bm = QRCodeUtil.createQRImage(shareFare,SmartUtil.dp2px(220f),R.mipmap.android_logo,this)
            val bmDriver = QRCodeUtil.createQRImage(shareDriver,SmartUtil.dp2px(220f),R.mipmap.android_logo,this)
            showShareDialog(if(type == 1)shareFare else shareDriver,if(type == 1)bm else bmDriver)
        }
        tv_driver.clickDelay {
            // Passing a null bitmap makes each platform row in the dialog call share, so the link
            // goes out as a web card rather than as an image.
            showShareDialog(if(type == 1)shareFare else shareDriver,null)
        }
        tv_Right.clickDelay{
            startActivity<ShareRecordActivity>()
        }
    }

    /**
     * Builds the pop_share dialog; the close text and the close view only dismiss it, while each
     * platform row shares shareStr and then dismisses. A non-null bit sends the QR image through
     * shareImage, and a null bit sends a web link through share.
     */
    fun showShareDialog(shareStr: String, bit: Bitmap?) {
        val dialog = DialogUtil.getDialog(mContext, R.layout.pop_share)
        val view = DialogUtil.getView(dialog!!)
        view.findViewById<TextView>(R.id.tv_item_right_share).setOnClickListener { dialog.dismiss() }
        view.findViewById<View>(R.id.view_close_share).setOnClickListener { dialog.dismiss() }
        view.findViewById<LinearLayout>(R.id.ll_wechat).setOnClickListener {//wechat
            if (bit != null) {
                shareImage(this, content, "网乐专车", shareStr, UMImage(mContext, R.drawable.android_red_logo),SHARE_MEDIA.WEIXIN,bit)
            } else {
                share(this, content, "网乐专车", shareStr, UMImage(mContext, R.drawable.android_red_logo),SHARE_MEDIA.WEIXIN)
            }
            dialog.dismiss()
        }
        view.findViewById<LinearLayout>(R.id.ll_wechat_q).setOnClickListener { //wechatfriendcircle
            if (bit != null) {
                shareImage(this, content, "网乐专车", shareStr, UMImage(mContext, R.drawable.android_red_logo),SHARE_MEDIA.WEIXIN_CIRCLE,bit)
            } else {
                share(this, content, "网乐专车", shareStr, UMImage(mContext, R.drawable.android_red_logo),SHARE_MEDIA.WEIXIN_CIRCLE)
            }
            dialog.dismiss()
        }
        view.findViewById<LinearLayout>(R.id.ll_qq_share).setOnClickListener {//qq
            if (bit != null) {
                shareImage(this, content, "网乐专车", shareStr, UMImage(mContext, R.drawable.android_red_logo),SHARE_MEDIA.QQ,bit)
            } else {
                share(this, content, "网乐专车", shareStr, UMImage(mContext, R.drawable.android_red_logo),SHARE_MEDIA.QQ)
            }
            dialog.dismiss()
        }
    }

    open fun share(
        context: Activity,
        content: String?,
        title: String?,
        tagUrl: String?,
        image: UMImage?,
        platform: SHARE_MEDIA?
    ) {
        // The link, title, text and red-logo thumbnail are packed into one web media object, which
        // becomes the only media of the share content.
        val web = UMWeb(tagUrl, title, content, image)
        //传入content
        val shareContent = ShareContent()
        shareContent.mMedia = web
        // The listener only logs the result or the error message, so the screen shows nothing
        // after a share succeeds, fails or is cancelled.
        ShareAction(context).setPlatform(platform).setShareContent(shareContent).setCallback(
            object : UMShareListener {
                override fun onStart(p0: SHARE_MEDIA?) {
                }

                override fun onCancel(p0: SHARE_MEDIA?) {
                }

                override fun onResult(p0: SHARE_MEDIA?) {
                    Log.d("TAG", p0.toString())
                }

                override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                    Log.d("TAG", p1!!.message.toString())
                }
            }).share()
    }

    open fun shareImage(
        context: Activity,
        content: String?,
        title: String?,
        tagUrl: String?,
        image: UMImage?,
        platform: SHARE_MEDIA?,
        bitmap: Bitmap
    ) {
        val umImage = UMImage(this, bitmap)
        val web = UMWeb(tagUrl, title, content, umImage)
        //传入content
        val shareContent = ShareContent()
        shareContent.mMedia = web
        // This share carries the QR bitmap as image media plus content as text, so the receiver
        // gets the picture itself rather than a clickable link card.
        ShareAction(context).setPlatform(platform)
            .withMedia(umImage)
            .withText(content)
            .setCallback(object : UMShareListener {
                override fun onStart(p0: SHARE_MEDIA?) {
                }

                override fun onCancel(p0: SHARE_MEDIA?) {
                }

                override fun onResult(p0: SHARE_MEDIA?) {
                    Log.d("TAG", p0.toString())
                }

                override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                    Log.d("TAG", p1!!.message.toString())
                }
            })
            .share()
    }
}
