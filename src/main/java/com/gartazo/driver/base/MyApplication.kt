/*
 * Acts as the app-wide hub for a driver client. At startup it sets the default TLS socket factory,
 * starts the Netty socket, push and map SDKs, and registers itself for activity lifecycle
 * callbacks. A single socket listener parses each JSON message (method, code, data) and, for code
 * 200, dispatches by method to the newest activity in its own activities list, to registered
 * OrderStatueView listeners, to EventBus and to sound playback. On connect, a self-rescheduling
 * heartbeat runs every 20 s and asks the client to check its connection once no message has
 * arrived for over 30 s. The push alias is set through a handler, with one delayed retry on
 * timeout.
 */
package com.gartazo.driver.base

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.widget.Toast

import cn.jiguang.api.utils.JCollectionAuth
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.TagAliasCallback
import cn.sinata.rxnetty.NettyClient
import cn.sinata.rxnetty.OnConnectListener
import cn.sinata.rxnetty.OnMessageListener
import cn.sinata.xldutils.BaseApplication
import cn.sinata.xldutils.utils.StringUtils
import cn.sinata.xldutils.utils.sysErr
import cn.sinata.xldutils.utils.sysInfo

import com.amap.api.location.AMapLocation
import com.amap.apis.utils.core.api.AMapUtilCoreApi
import com.google.gson.Gson
import com.gartazo.driver.R
import com.gartazo.driver.base.gaode.gpsnav.util.TTSController
import com.gartazo.driver.bean.CarLocationBean
import com.gartazo.driver.bean.OrderResData
import com.gartazo.driver.bean.OrderSimpleData
import com.gartazo.driver.bean.websocket.HeartBean
import com.gartazo.driver.netUtls.HttpManager
import com.gartazo.driver.netUtls.token
import com.gartazo.driver.netUtls.userId
import com.gartazo.driver.ui.pub.LoginActivity
import com.gartazo.driver.ui.to_city.SetPriceFragment
import com.gartazo.driver.ui.to_city.TripCityActivity
import com.gartazo.driver.utils.AudioRecoderUtils
import com.gartazo.driver.utils.Cache.CacheKey
import com.gartazo.driver.utils.Cache.CacheUtil
import com.gartazo.driver.utils.LogUtils
import com.xuexiang.xui.XUI

import java.security.KeyStore
import java.security.SecureRandom

import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.json.JSONObject

/**
 * As an Application subclass it gets onCreate before any activity starts, and as its own
 * ActivityLifecycleCallbacks it keeps activities and showNum in step with the activity stack.
 */
class MyApplication : BaseApplication(), Application.ActivityLifecycleCallbacks {



    companion object {
        /**
         * Set to the running instance in onCreate; getInstance and the sound and TTS helpers read
         * it from here.
         */
        var appContext: MyApplication? = null
        private var mTtsManager: TTSController? = null
        /**
         * Counts "OK" replies received on the socket; nothing else in this class reads it.
         */
        var testReceiveNum = 0
        /**
         * When false, onMessageReceived drops every incoming socket message before any parsing;
         * the OFFLINE message sets it false, and messages stay ignored until it is set true again.
         */
        var isLogin=true
        var workStatus=1
        var currentOrderId = ""// 当前订单ID
        var currentOrderType=""// 当前订单的类型
        var aMapLocation: AMapLocation?=null// 当前司机的位置
        private const val TAG = "MyApplication"
        fun getInstance(): MyApplication? {
            if (appContext == null) {
                appContext = MyApplication()
            }
            return appContext
        }

        /**
         * Creates the TTS controller on first call and runs init once; later calls return the same
         * controller.
         */
        fun getTTsManager(): TTSController {
            if (mTtsManager == null) {
                mTtsManager = TTSController.getInstance(getInstance())
                mTtsManager?.init()
            }
            return mTtsManager!!
        }

        /**
         * Never returns null: without a fix it returns a fresh placeholder whose latitude and
         * longitude are both -1.0, so callers must read -1.0 as "no position"; the placeholder is
         * not stored in aMapLocation.
         */
        val location: AMapLocation get() {
            if (aMapLocation == null) {
                val location = AMapLocation("")
                location.latitude = -1.0
                location.longitude = -1.0
                return location
            }
            return aMapLocation!!
        }

        //解决SSL握手异常、
        fun handleSSLHandshake() {
            try {
                // A null KeyStore makes the factory use the platform's default trust store; the
                // resulting TLS context becomes the default socket factory for HttpsURLConnection
                // instances created afterwards, and any exception leaves the previous default in
                // place.
                val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                tmf.init(null as KeyStore?)
                val sc = SSLContext.getInstance("TLS")
                sc.init(null, tmf.trustManagers, SecureRandom())
                HttpsURLConnection.setDefaultSSLSocketFactory(sc.socketFactory)
            } catch (ignored: Exception) {
            }
        }


        /**
         * Listeners told about every ORDER_STATUS message; the list is static, so a view stays
         * referenced until it calls removeOrderView.
         */
        var orderStatueViews: MutableList<OrderStatueView> = mutableListOf()
        fun addOrderView(view: OrderStatueView) {
            // Duplicate registrations are ignored, so a view is notified once per message.
            if(!orderStatueViews.contains(view)) {
                orderStatueViews.add(view)
            }
        }
        fun removeOrderView(view: OrderStatueView?) {
            // Accepts null or an unregistered view; remove then just returns false.
            orderStatueViews.remove(view)
        }


    }

    /**
     * Implemented by screens that want the parsed OrderSimpleData of each ORDER_STATUS message;
     * orderInfo is called directly inside onMessageReceived, with no post to the main thread.
     */
    interface OrderStatueView {
        fun orderInfo(data: OrderSimpleData)
    }

    /**
     * Time of the last socket message received while logged in; sendHeart compares it with now to
     * decide when the link looks stale.
     */
    private var currentTime: Long = System.currentTimeMillis()

    /**
     * appContext is set first because later setup and the socket listener may reach it through
     * getInstance; setAlisa runs last and relies on mHandler, which property initializers have
     * built before onCreate runs.
     */
    override fun onCreate() {
        super.onCreate()
        appContext = this
        handleSSLHandshake()
        XUI.init(this)
        registerActivityLifecycleCallbacks(this)
        //注册应用日志管理器
        LogUtils.OpenLog(true)
        initSocket()
        JPushInterface.setDebugMode(false)
        JCollectionAuth.setAuth(this, false)
        JPushInterface.init(this)
        AMapUtilCoreApi.setCollectInfoEnable(false)
        setAlisa()
    }

    /**
     * Only a signed-in user (non-empty CacheKey.userId) gets an alias; a userId of "57" yields
     * "DRIVER57", which mHandler hands to JPush.
     */
    fun setAlisa(){
        if(CacheKey.userId.length>0){
            var msg = "DRIVER${CacheKey.userId}"
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, msg))
        }
    }

    private fun initSocket() {
        NettyClient.getInstance().init(this, HttpManager.socketHost, HttpManager.socketPort, true)
        NettyClient.getInstance().addOnMessageListener(object : OnMessageListener {
            override fun onMessageReceived(data: String?) {
                try {
                    // data!! throws on a null message; the catch at the end swallows it, like
                    // every other parse or cast failure in this handler.
                    Log.i("收到Socket消息", data!!)
                    if (!isLogin) {
                        return
                    }
                    // Stamped before JSON parsing, so even a malformed message counts as sign of a
                    // live link for the heartbeat check.
                    currentTime = System.currentTimeMillis()
                    val jsonBean = JSONObject(data)
                    val method = jsonBean.optString("method")
                    Handler(Looper.getMainLooper()).post {
                    }
                    val dataStr = jsonBean.optString("data")
                    // A missing code defaults to -1 and falls to the else branch, where it is only
                    // logged.
                    val code = jsonBean.optInt("code", -1)
                    when (code) {
                        200 -> {
                            when (method) {
                                "OFFLINE" -> {
                                    // Clears the cache, stops the socket and blocks further
                                    // messages, then opens LoginActivity; NEW_TASK is needed
                                    // because the activity is started from the Application
                                    // context.
                                    CacheUtil.get().clear()
                                    NettyClient.getInstance().stopService()
                                    isLogin=false
                                    val intent = Intent()
                                    intent.setClass(this@MyApplication, LoginActivity::class.java)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    startActivity(intent)
                                    // A toast needs a looper, so it is shown from the main thread.
                                    Handler(Looper.getMainLooper()).post {
                                        val toast = Toast.makeText(
                                            this@MyApplication,
                                            "您的账号已在其他平台登录",
                                            Toast.LENGTH_SHORT
                                        )
                                        toast.show()
                                    }
                                }
                                "ORDER_STATUS" -> {
                                    // status selects the action below; the ifs are separate, but
                                    // any one status value matches at most one of them.
                                    var data = Gson().fromJson(dataStr, OrderSimpleData::class.java)
                                    // Only the size comes from the reversed view; the views are notified in list order
                                    for (index in orderStatueViews.asReversed().indices) {
                                        orderStatueViews[index].orderInfo(data)
                                    }
                                    if (data.status == 1) {
                                        //派单
                                        AudioRecoderUtils.getInstance(appContext)
                                            .startplayMusic(R.raw.jiedaoxindingdan)
                                        // The last element is the most recently created activity
                                        // not yet destroyed; with no live activity the get throws,
                                        // and a top activity that is not a MyBaseActivity makes
                                        // the cast throw, both ending in the outer catch after
                                        // listeners were notified and the sound started.
                                        var activity= activities.get(activities.size-1)
                                        when(data.orderType){
                                            // Order types 1 to 5 all call showOrder with data.time
                                            // as Int and a final 1; the two branches only group
                                            // the types, and any other type shows nothing beyond
                                            // the sound.
                                            1,2,3->{
                                                (activity as MyBaseActivity).showOrder(
                                                    data.orderId.toString(),
                                                    data.orderType.toString(),
                                                    data.travelMode.toString(),
                                                    data.time.toInt(),
                                                    1
                                                )
                                            }
                                            4,5->{
                                                (activity as MyBaseActivity).showOrder(
                                                    data.orderId.toString(),
                                                    data.orderType.toString(),
                                                    data.travelMode.toString(),
                                                    data.time.toInt(),
                                                    1
                                                )
                                            }
                                        }
                                    }
                                    // Types 1 and 2 open the trip screen; type 3 plays a sound and
                                    // either calls callOrder on an open TripCityActivity or shows
                                    // the city order dialog over whatever activity is newest.
                                    if (data.status == 2) {
                                        var activity= activities.get(activities.size-1)
                                        when(data.orderType){
                                            1,2->{   // 跳转接送订单详情页
                                                (activity as MyBaseActivity).toOrderTrip(
                                                        data.orderId.toString(),
                                                        data.orderType.toString(),
                                                        data.travelMode.toString()
                                                    )

                                            }
                                            3->{
                                                AudioRecoderUtils.getInstance(appContext)
                                                        .startplayMusic(R.raw.shoudaoxindingdan3)
                                                if(activity is TripCityActivity){
                                                    activity.callOrder()
                                                }else{
                                                    (activity as MyBaseActivity).toCityOrderDialog(
                                                        data.orderId.toString(),
                                                        data.orderType.toString()
                                                    )
                                                }
                                            }

                                        }
                                    }
                                    if (data.status == 7) {
                                        var activity= activities.get(activities.size-1)
                                        // Only order type 3 reacts to status 7, with a sound and
                                        // event 11023 on EventBus.
                                        if(data.orderType==3){
                                            AudioRecoderUtils.getInstance(appContext)
                                                .startplayMusic(R.raw.daizhifudingdan)
                                            EventBus.getDefault().post(BaseEvent(11023))

                                        }

                                    }
                                    if(data.status==13 && data.orderType==3){
                                        var activity= activities.get(activities.size-1)
                                        // Anko's startActivity builds an Intent carrying these two
                                        // String extras and starts the target class from the
                                        // newest activity.
                                        activity.startActivity<SetPriceFragment>("orderId" to data.orderId.toString(),"orderType" to data.orderType.toString())
                                    }
                                     // Statuses 10 and 12 only post event 11023, the same code
                                     // posted for REASSIGN, EDIT_ADDRESS and status 7.
                                     if(data.status==10 ||data.status==12 ){
                                          EventBus.getDefault().post(BaseEvent(11023))
                                     }
                                }

                                "OK" -> {
                                    //发送socket  返回OK
                                    testReceiveNum++
                                }
                                "REASSIGN" -> {
                                    // Posted before parsing, so subscribers get event 11023 even
                                    // when the payload then fails to parse.
                                    EventBus.getDefault().post(BaseEvent(11023))
                                    var data = Gson().fromJson(dataStr, OrderResData::class.java)
                                    var activity= activities.get(activities.size-1)
                                    // Types 1 and 2 reuse showOrder with a fixed 30 in place of a
                                    // server time and a final 2, where the status-1 path passes 1;
                                    // type 3 follows the same callOrder or dialog choice as status
                                    // 2.
                                    when(data.orderType){
                                        1,2->{   // 跳转接送订单详情页

                                            (activity as MyBaseActivity).showOrder(
                                                    data.orderId.toString(),
                                                    data.orderType.toString(),
                                                    data.travelMode.toString(),
                                                    30,
                                                    2
                                                )

                                        }
                                        3->{
                                            if(activity is TripCityActivity){
                                                activity.callOrder()
                                            }else{
                                                (activity as MyBaseActivity).toCityOrderDialog(
                                                    data.orderId.toString(),
                                                    data.orderType.toString()
                                                )
                                            }
                                        }

                                    }
                                }
                                "EDIT_ADDRESS" -> {
                                    var data =
                                        Gson().fromJson(dataStr, OrderSimpleData::class.java)
                                    EventBus.getDefault().post(BaseEvent(11023))
                                    // Posts the generic 11023 event first, then one carrying the
                                    // order's new time and start and end addresses keyed by
                                    // orderId.
                                    EventBus.getDefault()
                                        .post(BaseEvent(data.orderId,data.time,data.startAddress,data.endAddress))

                                }
                                "BREAK_REMINDER"->{
                                    var data =
                                        Gson().fromJson(dataStr, OrderSimpleData::class.java)
                                    // Both voice reminders are delayed 600 ms on the main looper;
                                    // type 2 also posts event 10030 at that moment, and any other
                                    // type is ignored.
                                    if(data.type==1){//播放语音
                                        Handler(Looper.getMainLooper()).postDelayed({
                                            AudioRecoderUtils.getInstance(getInstance()).startplayMusic(R.raw.changshijiankaiche)
                                        },600)
                                    }else if(data.type==2){//播放语音
                                        Handler(Looper.getMainLooper()).postDelayed({
                                            AudioRecoderUtils.getInstance(getInstance()).startplayMusic(R.raw.xiuxiershiufenzhong)
                                            EventBus.getDefault().post(BaseEvent(10030))
                                        },600)
                                    }
                                }

                            }
                        }
                        else -> {
                            // Non-200 replies are never dispatched; only the code is logged.
                            sysInfo("socket return code ===$code")
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        NettyClient.getInstance().setOnConnectListener(object : OnConnectListener {
            // Every connection, including reconnections, starts the heartbeat loop.
            override fun onConnected() {
                //开始 发心跳
                sendHeart()
            }
        })
    }

    /**
     * Pairs with the 2000 ms throttle in sendLocation; its starting value of 0 lets the first call
     * send at once.
     */
    private var lastLocationTime:Long = 0
    // The signed-in driver (netUtls.userId), not the framework's hidden Context.getUserId() that android-all exposes here.
    private val userId: Int @JvmName("driverUserId") get() = com.gartazo.driver.netUtls.userId
    /**
     * Sends the latest aMapLocation over the socket, tagged with the current order, at most once
     * per 2000 ms: a call 1500 ms after the last send is dropped, one at 2001 ms goes out. Nothing
     * is sent while userId is -1 or no fix exists, and the timestamp is taken after sendMessage
     * returns.
     */
    fun sendLocation(){
        if(userId!=-1 && aMapLocation!=null){
            if(System.currentTimeMillis()-lastLocationTime>2000){
                val carLocationBean = CarLocationBean()
                val dataBean = CarLocationBean.DataBean(
                    userId,
                    currentOrderId,currentOrderType,
                    aMapLocation!!.longitude,
                    aMapLocation!!.latitude,
                    aMapLocation!!.bearing.toDouble(),
                    aMapLocation!!.altitude
                )
                carLocationBean.data=dataBean
             NettyClient.getInstance().sendMessage(Gson().toJson(carLocationBean))
                lastLocationTime=System.currentTimeMillis()
                sysErr(dataBean.toString())
            }
        }
    }

    private var heartHandler: Handler? = null
    /**
     * Runs on the main looper every 20000 ms; while signed in each run sends a HeartBean and
     * divides the time since currentTime into whole seconds, so 30.9 s gives 30 and passes, while
     * 31.2 s gives 31, calls checkNettyState and resets currentTime.
     */
    private fun sendHeart() {
        if (heartHandler == null) {
            heartHandler = Handler(mainLooper)
        }
        if (userId != -1) {//已登录发心跳
            Log.i("MyApplication", "sendHeart: userId === $userId")
            val sendMsg = HeartBean()
            sendMsg.data = HeartBean.DataBean()
            NettyClient.getInstance().sendMessage(Gson().toJson(sendMsg))
            // While signed in, pending runs are cleared before the postDelayed below queues the
            // next, so a call from onConnected during a queued run still leaves one loop.
            heartHandler!!.removeCallbacksAndMessages(null)
            if ((System.currentTimeMillis() - currentTime) / 1000 > 30) {//超过30s没有收到服务器返回的socket
                sysErr("sendHeart_websocket 重新连接")
                currentTime = System.currentTimeMillis()
                NettyClient.getInstance().checkNettyState()
            } else {
                sysInfo("sendHeart_websocket 发送心跳")
            }
        }
        // Rescheduled even when not signed in, so the loop keeps checking until a user id appears.
        heartHandler!!.postDelayed({ sendHeart() }, 20000)
    }


    /**
     * Started minus stopped activities; 0 means none is visible.
     */
    private var showNum = 0
    override fun onActivityStarted(activity: Activity) {
        showNum++
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Keeps activities limited to live ones, so its last element stays the newest activity not
        // yet destroyed.
        activities.remove(activity)

    }

    override fun onActivityStopped(activity: Activity) {
        showNum--
        if (!StringUtils.isEmpty(token)) {
            if (showNum == 0) {
                val curWorkStatus = workStatus
            }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Added in creation order, which the socket handler relies on when it takes the last entry
        // as the activity to act on.
        activities.add(activity)
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    /**
     * Supplies the name BaseApplication asks for through this override.
     */
    override fun setSharedPreferencesName(): String {
        return "MyApplication"
    }

    fun initUpPoint() {
    }

    /**
     * Filled and emptied by the lifecycle callbacks registered in onCreate; read by the socket
     * handler and finishAll.
     */
    private val activities = ArrayList<Activity>()

    fun finishAll() {
        // Iterates a copy, so removals made by onActivityDestroyed cannot change the list while it
        // is walked.
        activities.toList().forEach { it.finish() }
    }




    /**
     * The what value that marks alias requests for mHandler.
     */
    private val MSG_SET_ALIAS = 1001
    /**
     * Handler() binds to the looper of the thread that constructs this object, so alias requests
     * run there rather than on the caller's thread.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {

                MSG_SET_ALIAS -> {
                    Log.d(TAG, "Set alias in handler.")
                    // Tags are null, so only the alias from msg.obj is set; the result comes back
                    // through mAliasCallback.
                    JPushInterface.setAliasAndTags(
                        applicationContext,
                        msg.obj as String,
                        null,
                        mAliasCallback
                    )
                }

                else -> Log.i(TAG, "Unhandled msg - " + msg.what)
            }
        }
    }


    /**
     * Per the log text, code 0 is success and 6002 a timeout; 6002 schedules one retry and any
     * other code is only logged.
     */
    private val mAliasCallback = object : TagAliasCallback {
        override fun gotResult(code: Int, alias: String?, tags: Set<String>?) {
            when (code) {
                0 -> Log.i("TAG", "Set tag and alias success")

                6002 -> {
                    Log.i("TAG", "Failed to set alias and tags due to timeout. Try again after 60s.")

                    //延迟 60 秒来调用 Handler 设置别名
                    var msg = "DRIVER${CacheKey.userId}"
                   // Retries after 60 * 1000 = 60000 ms with the alias rebuilt from the current
                   // userId and no callback, so the retry's own result is neither reported nor
                   // retried.
                   Handler().postDelayed({
                        JPushInterface.setAliasAndTags(
                            this@MyApplication,
                            msg,
                            null,
                            null
                        )
                    }, 60 * 1000.toLong())
                }

                else -> Log.e("TAG", "Failed with errorCode = $code")
            }
        }
    }
}
