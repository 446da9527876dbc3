/*
 * Shows the driver's own QR code and a server-provided image, lets the user save either to the
 * device gallery, and shares an invite web link through the Umeng share SDK. The QR code encodes
 * "driverId:" plus the cached user id. It is built once in initView for display and again on
 * long-press for saving. The title-bar right button opens a share dialog, and every platform
 * option in it goes through share with the same link, title and logo.
 */
package com.gartazo.driver.ui.mine

import android.app.Activity
import android.graphics.Bitmap
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.drawToBitmap
import com.gartazo.driver.R
import com.gartazo.driver.base.MyBaseActivity
import com.gartazo.driver.ui.DialogUtil
import com.gartazo.driver.utils.Cache.CacheKey
import com.gartazo.driver.utils.QRCodeUtil
import com.gartazo.driver.utils.glide.GlideUtil
import com.scwang.smartrefresh.layout.util.SmartUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.socialize.ShareAction
import com.umeng.socialize.ShareContent
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import java.io.File
import java.io.FileOutputStream

open class QrCodeActivity : MyBaseActivity(){
    // 分享卡片的描述文字
    val content = "新版“示例出行”隆重上线，下载注册即送打车券。"

    /**
     * The share link is this prefix followed by the cached user id.
     */
    val shareUrl="https://share.example/share_qr/shareIndex.html?driverId="

    override fun setContentView() {
        setContentView(R.layout.activity_qr_code)
    }

    override fun initView() {
        setTitleText("二维码")
        // This local shadows the content property, so the QR payload is the driver id string, not
        // the share text.
        val content = "driverId:${CacheKey.getUserId()}"
        val size = SmartUtil.dp2px(220f)
        // The size is 220dp converted to pixels, and the app logo is passed as the centre image.
        val createQRImage = QRCodeUtil.createQRImage(content, size, R.mipmap.android_logo, this)
        findViewById<ImageView>(R.id.iv_qr_code).setImageBitmap(createQRImage)
        // The second view shows the image URL from the cached user info's qrCode field, loaded
        // through GlideUtil.
        GlideUtil.load(this,CacheKey.getUserInfo().qrCode,findViewById<ImageView>(R.id.iv_img),1)

    }

    override fun setOnclick() {
        tv_Right.setOnClickListener {
            showShareDialog()
        }
        //保存二维码图片到本地
        findViewById<ImageView>(R.id.iv_qr_code).setOnLongClickListener {
            try {
                // Rebuilds the bitmap from the same inputs as initView, so the saved file matches
                // what is displayed.
                val bitmap = QRCodeUtil.createQRImage("driverId:${CacheKey.getUserId()}",
                        SmartUtil.dp2px(220f),
                        R.mipmap.android_logo,
                        this)
                // Writes to the app-specific DCIM folder with a millisecond timestamp name. If
                // getExternalFilesDir returns null, the !! throws and the catch shows the failure
                // toast.
                val fileName = this.getExternalFilesDir(Environment.DIRECTORY_DCIM)!!.absolutePath+"/" + System.currentTimeMillis()+".png"
                val file = File(fileName)
                if(!file.exists()){
                    file.createNewFile()
                }
                val fos = FileOutputStream(file)
                // Quality is ignored for PNG, which is lossless.
                bitmap!!.compress(Bitmap.CompressFormat.PNG,0,fos)
                fos.flush()
                fos.close()
                // Copies the file into the system media store so it shows in the gallery, using
                // the full path as its title.
                MediaStore.Images.Media.insertImage(contentResolver, file.absolutePath, fileName, null)
                Toast.makeText(this,"保存成功", Toast.LENGTH_SHORT).show()
            }catch (e:Exception){
                Toast.makeText(this,"保存失败", Toast.LENGTH_SHORT).show()
            }
            return@setOnLongClickListener false
        }

        //保存头像到本地
        findViewById<ImageView>(R.id.iv_img).setOnLongClickListener {

                // Asks for storage permission on every long-press. When permission is denied,
                // nothing is saved and no message is shown.
                RxPermissions(this)
                    .request("android.permission.WRITE_EXTERNAL_STORAGE")
                    .subscribe {
                        if (it) {
                            try {
                                val fileName = this.getExternalFilesDir(Environment.DIRECTORY_DCIM)!!.absolutePath+"/" + System.currentTimeMillis()+".png"
                                val file = File(fileName)
                                if(!file.exists()){
                                    file.createNewFile()
                                }
                                val fos = FileOutputStream(file)
                                // Captures the view as currently rendered rather than the source
                                // image, so the saved picture has the on-screen size and scaling.
                                findViewById<ImageView>(R.id.iv_img).drawToBitmap().compress(Bitmap.CompressFormat.PNG,0,fos)
                                fos.flush()
                                fos.close()
                                MediaStore.Images.Media.insertImage(contentResolver, file.absolutePath, fileName, null)
                                Toast.makeText(this,"保存成功", Toast.LENGTH_SHORT).show()
                            }catch (e:Exception){
                                Toast.makeText(this,"保存失败", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                return@setOnLongClickListener false
            }
        }
    //分享
    fun showShareDialog(){
        // Both the right-hand text and the close view only dismiss the dialog. Each platform row
        // shares first and then dismisses.
        val dialog = DialogUtil.getDialog(mContext, R.layout.pop_share)
        val view = DialogUtil.getView(dialog)
        view.findViewById<TextView>(R.id.tv_item_right_share).setOnClickListener{
            dialog.dismiss()
        }
        view.findViewById<View>(R.id.view_close_share).setOnClickListener{
            dialog.dismiss()
        }
        //微信好友
        view.findViewById<LinearLayout>(R.id.ll_wechat).setOnClickListener {

            share(this,   content, "示例出行", shareUrl+ CacheKey.getUserId(), UMImage(mContext, R.drawable.android_red_logo),SHARE_MEDIA.WEIXIN)
            dialog.dismiss()
        }
        //微信朋友圈
        view.findViewById<LinearLayout>(R.id.ll_wechat_q).setOnClickListener {
            share(this,   content, "示例出行", shareUrl+ CacheKey.getUserId(), UMImage(mContext, R.drawable.android_red_logo),SHARE_MEDIA.WEIXIN_CIRCLE)
            dialog.dismiss()
        }
        //qq
        view.findViewById<LinearLayout>(R.id.ll_qq_share).setOnClickListener {
            share(this,   content, "示例出行", shareUrl+ CacheKey.getUserId(), UMImage(mContext, R.drawable.android_red_logo),SHARE_MEDIA.QQ)
            dialog.dismiss()
        }
    }

    /**
     * Wraps the link, title, text and thumbnail in a UMWeb card. The callback only logs the result
     * and errors, so the user gets no feedback. It is open so subclasses can change how sharing is
     * done.
     */
    open fun share(context: Activity, content: String, title: String, tagUrl: String, image: UMImage,
              platform: SHARE_MEDIA) {
        val web = UMWeb(tagUrl, title, content, image)
        val shareContent = ShareContent()
        shareContent.mMedia = web

        ShareAction(context).setPlatform(platform).setShareContent(shareContent).setCallback(object : UMShareListener {//分享结果回调
            override fun onStart(share_media: SHARE_MEDIA?) {

            }

            override fun onResult(share_media: SHARE_MEDIA?) {
                Log.d("TAG", share_media.toString())
            }

            override fun onError(share_media: SHARE_MEDIA?, throwable: Throwable?) {
                Log.d("TAG", throwable!!.message.toString())
            }

            override fun onCancel(share_media: SHARE_MEDIA?) {

            }
        }).share()
    }
}
