/*
 * Runs the driver home screen. On creation it shows the order-list fragment and fetches home, car,
 * version and online-time data through callNet, then starts location updates only when the server
 * reports work equal to 1. Duty state lives in MyApplication.workStatus and is switched by
 * beOnDuty, which swaps the on-duty animation and stop label against the start button; both
 * initCall and the bus events in onEventMainThread feed it. A face check uses the front camera:
 * initCamera opens it, mPictureCallback rotates, mirrors and shrinks the shot, and checkFace
 * writes it to the cache directory and uploads it. Click and response handlers are separate
 * objects built with this activity, and the internal members are the ones visible to them within
 * the module.
 */
package com.gartazo.driver.ui.main

import android.Manifest
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.hardware.Camera
import android.os.Environment
import android.provider.Settings
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import cn.sinata.rxnetty.NettyClient
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.SpanBuilder
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.doubleOne
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.setDrawableLeft
import cn.sinata.xldutils.utils.sysInfo
import cn.sinata.xldutils.utils.textColor
import cn.sinata.xldutils.utils.visible
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationListener
import com.google.gson.Gson
import com.gartazo.driver.R
import com.gartazo.driver.base.BaseEvent
import com.gartazo.driver.base.BaseWebActivity
import com.gartazo.driver.base.MyApplication
import com.gartazo.driver.base.MyBaseActivity
import com.gartazo.driver.base.gaode.AMapKit
import com.gartazo.driver.bean.HomeDataBean
import com.gartazo.driver.bean.SettingBean
import com.gartazo.driver.bean.TimeBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.ui.DialogUtil
import com.gartazo.driver.ui.dating.QiangdandatingActivity
import com.gartazo.driver.ui.main.event.MineEventActivity
import com.gartazo.driver.ui.mine.DriverAttestationActivity
import com.gartazo.driver.ui.mine.MineActivity
import com.gartazo.driver.ui.mine.MsgActivity
import com.gartazo.driver.ui.xingcheng.WodexingchengActivity
import com.gartazo.driver.utils.AudioRecoderUtils
import com.gartazo.driver.utils.Cache.CacheKey
import com.gartazo.driver.utils.DateUtil
import com.gartazo.driver.utils.MyUtils
import com.gartazo.driver.utils.view.CameraPreview
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.android.synthetic.main.activity_main.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import pub.devrel.easypermissions.EasyPermissions

class MainActivity : MyBaseActivity() , AMapLocationListener {

    /**
     * A fix is stored only when errorCode is 0. A null location gives a null errorCode, which is
     * not 0, so it is dropped like a failed fix. Each accepted fix is kept in MyApplication,
     * cached as JSON under the key "location", and then MyApplication.sendLocation is called.
     */
    override fun onLocationChanged(location: AMapLocation?) {
        sysInfo("onLocationChanged"+location)
        if (location?.errorCode == 0) {
            MyApplication.aMapLocation = location
            val locationJson = Gson().toJson(location)
            CacheKey.putKeyStr("location", locationJson)
            (MyApplication.appContext as MyApplication).sendLocation()
        }
    }

    /**
     * Created on first access, which is the addFragment call in initView; onResume, the tab clicks
     * and the events all reach that same instance.
     */
    val mainFragment: MainFragment by lazy { MainFragment() }
    /**
     * Holds the last queryHomeData reply and is replaced by both initCall and callNum; it stays
     * null until the first reply, which is why event 10030 writes to it through safe calls.
     */
    var homeDataBean : HomeDataBean ? = null
    override fun setContentView() {
        setContentView(R.layout.activity_main)
    }

    override fun initView() {

        setTitleText("悦途出行司机端")
        tv_up_avv.text=SpanBuilder.content("接单中\n点击收车").sizeSpan(0,3,16).build()
        tv_Left.setDrawableLeft(R.mipmap.icon_nav_user)
        iv_right_title.setImageResource(R.mipmap.icon_nav_news)

        // The fragment is added before any request is made, so the list exists before replies
        // arrive.
        addFragment(mainFragment , R.id.frameLayout_main)
        MyApplication.isLogin = true
        // Shows the off-duty layout until the queryHomeData reply in initCall sets the real state.
        beOnDuty(false)
        initCall()
        NettyClient.getInstance().startService();
        callVersion()

        // orderStatueView is already built here, because property initializers run when the
        // activity is constructed.
        MyApplication.addOrderView(orderStatueView)
        callcarAll()
        toastTo()
        callTime()
        checkGps()
    }
    /**
     * Online-time figures reload each time the activity comes back from stopped, while onResume
     * refreshes only the fragment.
     */
    override fun onRestart() {
        super.onRestart()
        callTime()
    }
    /**
     * The server figures are divided by 3600, so they are read as seconds and shown as hours. For
     * example, today = 5400 gives 1.5 before doubleOne formats it and "h" is appended. A value of
     * exactly zero shows the fixed text "0.0h".
     */
    private fun callTime(){
        val map = getMapByAny()
        callNet(url = Api.getDriverOnlineTime,
                requestMap = map,
                onSuc = {
                    val timeBean = gson.fromJson(it, TimeBean::class.java)
                    if (timeBean.data.attendance == 0.0) {
                        tv_active.text = "0.0h"
                    } else {
                        tv_active.text = (timeBean.data.attendance / 60 / 60).doubleOne() + "h"
                    }
                    if (timeBean.data.today == 0.0) {
                        tv_today_time.text = "0.0h"
                    } else {
                        tv_today_time.text = (timeBean.data.today / 60 / 60).doubleOne() + "h"
                    }
                    if (timeBean.data.thisWeek == 0.0) {
                        tv_week_time.text = "0.0h"
                    } else {
                        tv_week_time.text = (timeBean.data.thisWeek / 60 / 60).doubleOne() + "h"
                    }
                    if (timeBean.data.thisMonth == 0.0) {
                        tv_month_time.text = "0.0h"
                    } else {
                        tv_month_time.text = (timeBean.data.thisMonth / 60 / 60).doubleOne() + "h"
                    }

                    tv_xingcheng.text=timeBean.data.xingchengCount.toString()

                })
    }

    /**
     * The prompt appears only when the cached jumpCode equals "100000". Confirming opens
     * DriverAttestationActivity, and the other button runs EmptyAction.
     */
    private fun toastTo() {
        if (CacheKey.getKeyStr("jumpCode")=="100000") {
            DialogUtil.getDelAndSureDialog(this,"是否完善个人资料？",EmptyAction) {
                startActivity<DriverAttestationActivity>()
            }
        }
    }

    /**
     * The reply goes to CarResponseHandler, which is given this activity.
     */
    private fun callcarAll(){
        val map = getMapByAny()
        callNet(url = Api.queryMyCar,
                requestMap = map,
                onSuc = CarResponseHandler(this))
    }
    /**
     * Two independent checks run in turn, one for location services and one for background start,
     * so both dialogs can appear together.
     */
    private fun checkGps() {
        if (!AMapKit.isLocServiceEnable(this)) {
            // Choosing exit calls onBackPressed, so under the two-second rule below a first choice
            // only shows the toast, and a second one within 2000 ms closes the app.
            DialogUtil.getDelAndSureDialog(this, "查看定位", "退出", "您暂未开启手机定位权限（定位用于派单），是否前往开启？", { onBackPressed() }) {
                val intent = Intent()
                intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // When no screen handles the location source settings action,
                // ActivityNotFoundException triggers a retry of the same intent with the general
                // settings action; a second failure is only printed.
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    intent.action = Settings.ACTION_SETTINGS
                    try {
                        startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
        }
        // "canBackground" is written only when the user confirms, so dismissing with the other
        // button lets the dialog return on the next launch. Once confirmed, it is not shown again
        // while that value stays saved, even if the setting is still off.
        val canBackgroundStart = MyUtils.canBackgroundStart(this)
        if (!canBackgroundStart) {
            val str = SPUtils.getString("canBackground")
            if (str.isEmpty()) {
                DialogUtil.getDelAndSureDialog(this, "前往开启", "暂不开启", "您暂未开启手机权限“后台弹出界面”，可能导致无法接单，是否前往开启？", EmptyAction, {
                    SPUtils.save("canBackground", "can")
                    MyUtils.toSettingPro(this)
                })
            }

        }

    }
    /**
     * The reply goes to VersionResponseHandler, which is given this activity.
     */
    private fun callVersion() {
        val map = getMapByAny()
        callNet(url = Api.queryNewData,
                requestMap = map,
                onSuc = VersionResponseHandler(this))
    }

    /**
     * Runs on every resume, including the first one after initView.
     */
    override fun onResume() {
        super.onResume()
        mainFragment.refresh()
    }

    /**
     * Built at construction with this activity and registered through MyApplication.addOrderView
     * in initView.
     */
    private val orderStatueView =  OrderStatusListener(this)

    /**
     * Sets MyApplication.workStatus to 1 or 0 and swaps the views. On duty shows avv_anim and
     * tv_up_avv and hides tv_car, and off duty does the reverse. It touches no server state and no
     * location client.
     */
    internal fun beOnDuty(b: Boolean) {
        if (b) {
            MyApplication.workStatus = 1
            avv_anim.visible()
            tv_up_avv.visible()
            tv_car.gone()

        } else {
            MyApplication.workStatus = 0
            avv_anim.gone()
            tv_up_avv.gone()
            tv_car.visible()

        }
    }


    /**
     * Copies the server's work value into MyApplication.workStatus and fills the counters, plate,
     * brand and date; work 1 selects the on-duty branch. With playVoice false, as sent by event
     * 10005, the screen updates the same way without the audio cue.
     */
    private fun initCall(playVoice : Boolean = true) {

        val map1 = getMapByAny()
        callNet(url = Api.queryHomeData,
                requestMap = map1,
                onSuc = {
                    homeDataBean = gson.fromJson(it, HomeDataBean::class.java)
                    MyApplication.workStatus = homeDataBean!!.data.work
                    tv_order_num.text = homeDataBean!!.data.dayNum.toString()
                    tv_month_order.text = homeDataBean!!.data.mouthNum.toString()
                    tv_task.text = homeDataBean!!.data.activity.toString()
                    tv_car_num.text = homeDataBean!!.data.licensePlate
                    tv_lien_name.text = homeDataBean!!.data.brand.toString()
                    tv_car.text = if (homeDataBean!!.data.work == 1) "下班" else "出车"
                    if (homeDataBean!!.data.work == 1) {
                        if (playVoice){
                            AudioRecoderUtils.getInstance(mContext).startplayMusic(R.raw.shangbanzhong)
                        }
                            beOnDuty(true)
                        // Location starts only when fine and coarse location are both already
                        // granted. No request is made here, so without them the driver stays on
                        // duty with no fixes.
                        if(EasyPermissions.hasPermissions(this,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION)){
                            AMapKit.initLocation(this,this,false)
                        }
                    } else {
                        if (playVoice){
                            AudioRecoderUtils.getInstance(mContext).startplayMusic(R.raw.yixiaban)
                        }
                        beOnDuty(false)
                        // In the off-duty branch, work is any value other than 1. Stops the
                        // client that the on-duty branch started.
                        AMapKit.clients[this]?.stopLocation()
                    }

                    tv_time.text = DateUtil.getTime("MM月dd日", System.currentTimeMillis()) + "  " + DateUtil.getWeek(System.currentTimeMillis())
                })

    }

    /**
     * Sends the same request as initCall but updates only the counters, plate, brand and date,
     * leaving work status, views, sound and location as they are; event 11022 uses it.
     */
    fun callNum(){
        val map1 = getMapByAny()
        callNet(url = Api.queryHomeData,
                requestMap = map1,
                onSuc = {
                    homeDataBean = gson.fromJson(it, HomeDataBean::class.java)
                    tv_order_num.text = homeDataBean!!.data.dayNum.toString()
                    tv_month_order.text = homeDataBean!!.data.mouthNum.toString()
                    tv_task.text = homeDataBean!!.data.activity.toString()
                    tv_car_num.text = homeDataBean!!.data.licensePlate
                    tv_lien_name.text = homeDataBean!!.data.brand.toString()
                    tv_time.text = DateUtil.getTime("MM月dd日", System.currentTimeMillis()) + "  " + DateUtil.getWeek(System.currentTimeMillis())
                })

    }

    /**
     * The two tabs set mainFragment.state to 1 or 2, color the chosen one main_blue and the other
     * black, and then reload the fragment.
     */
    override fun setOnclick() {
        tv_server_ing.setOnClickListener {
            tv_server_ing.textColor(this,R.color.main_blue)
            tv_wait_server.textColor(this,R.color.black)
            mainFragment.state = 1
            mainFragment.autoRefresh()
        }
        tv_wait_server.setOnClickListener {
            tv_server_ing.textColor(this,R.color.black)
            tv_wait_server.textColor(this,R.color.main_blue)
            mainFragment.state = 2
            mainFragment.autoRefresh()
        }
        tv_qiangdandating.setOnClickListener {
            startActivity<QiangdandatingActivity>()
        }

        ll_xingcheng.setOnClickListener {
            startActivity<WodexingchengActivity>()
        }

        tv_zhuanmaidingdan.setOnClickListener {
            // The page address ends with the user id from CacheKey, and type "1" is passed to
            // BaseWebActivity.
            var s="https://driver-admin.example/user/zhuandan/index/driver_id/${CacheKey.getUserId()}"
            BaseWebActivity.to(mContext,s,"转卖订单",type="1")
        }
        tv_Left.clickDelay {
            startActivity<MineActivity>()

        }
        iv_right_title.clickDelay {
            startActivity<MsgActivity>()
        }
        tv_history_order.clickDelay {
            startActivity<HistoryOrderActivity>()
        }
        ll_task.clickDelay {
            startActivity<MineEventActivity>()
        }
        // The help, duty and stop buttons get handler objects built with this activity, while
        // ll_tests is wired to EmptyAction.
        tv_help_order.clickDelay(HelpModeClick(this))

        tv_car.clickDelay(DutyClickAction(this))

        tv_up_avv.clickDelay(WorkStopAction(this))
        ll_tests.clickDelay(EmptyAction)
    }

    /**
     * Sends queryMyBusiness and hands the reply to WorkRequest, which is built with this activity.
     */
    internal fun work() {
        callNet(url = Api.queryMyBusiness,
                requestMap = getMapByAny(),
                onSuc = WorkRequest(this))
    }

    /**
     * f receives false only when num2 is 2; any other value, such as 0 or 1, gives true. f runs
     * only inside onSuc.
     */
    internal fun getSetting(f:(b:Boolean)->Unit){
        callNet(url = Api.querySystemSet,
                requestMap = getMapByAny(),
                onSuc = {
                    val settingBean = gson.fromJson(it, SettingBean::class.java)
                    val data = settingBean.data
                    val b = when(data.num2){
                        2 ->{
                            false
                        }
                        else ->{
                            true
                        }
                    }
                    f(b)
                })
    }

    /**
     * The raw camera bytes are decoded, rotated by 270 degrees and mirrored left to right. The
     * result is then shrunk by compressScale and passed to checkFace.
     */
    internal val mPictureCallback = object : Camera.PictureCallback {
        override fun onPictureTaken(data: ByteArray,camera: Camera) {
            val decoded = BitmapFactory.decodeByteArray(data, 0, data.size)
            val m = Matrix()
            m.setRotate(270f)
            var upright = Bitmap.createBitmap(decoded, 0, 0, decoded.width, decoded.height, m, true)
            upright = mirror(upright)

            when {
                upright !=null -> {
                    // Compress upright before recycling it; decoded is recycled only after upright
                    // has been built from it.
                    val b = compressScale(upright)
                    upright.recycle()
                    decoded.recycle()
                    checkFace(b)
                    b?.recycle()

                }
            }
        }
    }
    var faceDialog:Dialog ?= null
    /**
     * Writes the bitmap as PNG into the cache directory under a name built from the user id, so
     * each capture replaces the last file for that user. The file is then sent to faceComparison,
     * with CheckFaceResponseHandler and CheckFaceErrorHandler built with this activity. If the
     * stream cannot be opened, nothing is sent and the exception is only printed.
     */
    private fun checkFace(b : Bitmap?){
        try {
            //先转化为file
            val filePath = File(cacheDir, "jingweiSign${CacheKey.getUserId()}.png").path
            val fos = FileOutputStream(filePath)
            b?.compress(Bitmap.CompressFormat.PNG, 100, fos)
            try {
                fos.flush()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            try {
                fos.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            val file: File? = File(filePath)
            // The stream is flushed and closed above, so the upload reads the finished PNG.
            callNet(true,
                    url = Api.faceComparison,
                    file = file,
                    onSuc = CheckFaceResponseHandler(this),
                    onFail = CheckFaceErrorHandler(this))
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }

    }

    /**
     * postScale(-1, 1) flips left to right. createBitmap applies the matrix and returns a new
     * bitmap of the same size.
     */
    private fun mirror(rawBitmap: Bitmap): Bitmap { // 创建操作图片是用的matrix对象
        val matrix = Matrix()
        matrix.postScale(-1f, 1f)   //镜像水平翻转
        return Bitmap.createBitmap(rawBitmap, 0, 0, rawBitmap.width, rawBitmap.height, matrix, true)
    }

    /**
     * Storage and camera permissions are requested together. RxPermissions emits true only when
     * all three are granted, and then f runs; otherwise a toast is shown and n runs.
     */
    internal fun checkPermission(f:()->Unit,n:()->Unit){

        val rxPermissions = RxPermissions(this) // where this is an Activity or Fragment instance
        rxPermissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .subscribe {
                    if (it) {
                        f()
                    } else {
                        val toast = Toast.makeText(this, "请开启权限后重试", Toast.LENGTH_SHORT)
                        toast.show()
                        n()
                    }
                }
    }
    /**
     * Holds the open front camera, or null when none is open. initCamera sets it and releaseCamera
     * clears it.
     */
    internal var mCamera: Camera? = null

    /**
     * The preview callback is cleared before release, and the field is set to null so that
     * initCamera can open the camera again.
     */
    internal fun releaseCamera() {
        if (mCamera != null) {
            mCamera?.stopPreview();
            mCamera?.setPreviewCallback(null);
            mCamera?.release();        // release the camera for other applications
            mCamera = null;
        }
    }
    internal fun initCamera(container :FrameLayout,tvTake : TextView){

        // The earlier camera is released first, because Camera.open throws while this app still
        // holds the device.
        releaseCamera()

        val cnum = Camera.getNumberOfCameras()
        for (i in 0 until cnum) {
            val info = Camera.CameraInfo()
            Camera.getCameraInfo(i, info)
            // Only the first front-facing camera is opened. With no front camera, mCamera stays null
            // and is passed to CameraPreview as is.
            if (mCamera == null && info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
                mCamera = Camera.open(i)
        }

        // Each call adds a new preview to container, on top of any view already there.
        container.addView(CameraPreview(this, mCamera))

        // Clicks on the take button are handled by InitCameraClickListener, which is given this
        // activity and tvTake.
        tvTake.setOnClickListener(InitCameraClickListener(this,tvTake))

    }

    /**
     * Encodes to JPEG, re-encodes at quality 80 when the first result is over the limit, then
     * decodes twice: once for bounds only and once with inSampleSize. For example, a 3000x4000
     * image has h greater than w and h over 1024, so be = (4000 / 1024).toInt() = 3.
     */
    private fun compressScale(image: Bitmap?): Bitmap? {
        val baos = ByteArrayOutputStream()
        // The size check divides by 1024 as an integer, so the lower quality runs only from 1025 *
        // 1024 = 1049600 bytes up.
        image?.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        //判断图片大小，如果大于1M则降低质量重新压缩
        if (baos.toByteArray().size / 1024 > 1024) {//判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
            baos.reset()//重置baos即清空baos
            image?.compress(Bitmap.CompressFormat.JPEG, 80, baos)//这里按80%的质量压缩，把压缩后的数据存放到baos中
        }
        var isBm: ByteArrayInputStream? = ByteArrayInputStream(baos.toByteArray())
        val newOpts = BitmapFactory.Options()
        //开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true
        // With inJustDecodeBounds set, this call fills only outWidth and outHeight and uses up the
        // stream, which is why a new ByteArrayInputStream is built for the real decode.
        BitmapFactory.decodeStream(isBm, null, newOpts)
        newOpts.inJustDecodeBounds = false
        val w = newOpts.outWidth
        val h = newOpts.outHeight
        val hh = 1024f//这里设置高度为1024f
        val ww = 1024f//这里设置宽度为1024f
        //缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        var be = 1//be=1表示不缩放
        if (w > h && w > ww) {//如果宽度大的话根据宽度固定大小缩放
            be = (newOpts.outWidth / ww).toInt()
        } else if (w < h && h > hh) {//如果高度高的话根据高度固定大小缩放
            be = (newOpts.outHeight / hh).toInt()
        }
        if (be <= 0)
            be = 1
        newOpts.inSampleSize = be//设置缩放比例
        //重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        isBm = ByteArrayInputStream(baos.toByteArray())
        return BitmapFactory.decodeStream(isBm, null, newOpts)
    }
    /**
     * Starts at 0, so the first back press always falls into the toast branch.
     */
    private var mBackAppTime: Long = 0 // 点击退出时间
    override fun onBackPressed() {
        // A second press within 2000 ms of the last toast calls closeAll, and any later press
        // opens a new window.
        if (System.currentTimeMillis() - mBackAppTime > 2000) { // 两秒以内按两次推出程序
            toast("再按一次退出程序")
            mBackAppTime = System.currentTimeMillis()
        } else { // 退出程序
            closeAll()
        }
    }
    /**
     * baseEvent!! throws on a null event. Only five codes are acted on, and all others end after
     * the superclass handling.
     */
    override fun onEventMainThread(baseEvent: BaseEvent?) {
        super.onEventMainThread(baseEvent)
        when(baseEvent!!.code){
            10003 ->{
                beOnDuty(true)
                initCall()
            }
            10030 ->{
                // Only the local copy, the label and the views change; work 2 counts as off duty,
                // like any value other than 1 in initCall.
                homeDataBean?.data?.work = 2
                tv_car.text = "出车"
                beOnDuty(false)
            }
            11023 ->{
                mainFragment.refresh()
            }
            11022 ->{
                callNum()
            }
            // Reloads the home data without the audio cue.
            10005 ->{
              initCall(false)
            }
        }
    }
}
