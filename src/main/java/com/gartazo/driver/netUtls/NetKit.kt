/*
 * Wraps HttpManager POST calls for fragments, activities and plain contexts, and adds small
 * helpers for cached ids, view inflation, countdown timers, main-thread delays and Base64 text.
 * Most callNet variants can show a loading dialog. When the api path starts with "api", they write
 * "appid" and then "sign" into the caller's own map before posting. A MyObserver subclass carries
 * the reply back: success hides the dialog first and then calls the caller's lambda, while error
 * lambdas get either the message or the raw response, depending on the variant. Each timer helper
 * starts its timer at once and returns it so the caller can cancel it.
 */
package com.gartazo.driver.netUtls

import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View

import cn.sinata.xldutils.utils.Base64

import com.gartazo.driver.base.MyBaseActivity
import com.gartazo.driver.base.MyBaseFragment
import com.gartazo.driver.utils.Cache.CacheKey
import com.gartazo.driver.utils.SignUtil

import java.io.File

/**
 * Only success hides the dialog here, and errors are left to MyObserver's own onError, because
 * this variant takes no error lambda.
 */
fun MyBaseFragment.callNet(api: String, map: HashMap<String, Any>, clickAction: (String) -> Unit) {
    showDialog()
    if (api.startsWith("api"))
    {
        // The appid must be in the map before the sign is computed, so the signature covers it;
        // both entries stay in the caller's map after the call.
        map["appid"]=getAppId()
        map["sign"]=SignUtil.getSign(map)
    }
    HttpManager.getInstance().post(api, map, object : MyObserver(this) {
        override fun success(responseString: String) {
            dismissDialog()
            clickAction(responseString)
        }
    })
}

fun MyBaseActivity.callNet(api: String, map: HashMap<String, Any>, clickAction: (String) -> Unit) {
    // Same as the next variant, with the dialog always shown.
    callNet(true,api, map, clickAction)
}
fun MyBaseActivity.callNet(showDialog:Boolean,api: String, map: HashMap<String, Any>, clickAction: (String) -> Unit) {
    if(showDialog)
    showDialog()
    if (api.startsWith("api"))
    {
        map["appid"]=getAppId()
        map["sign"]=SignUtil.getSign(map)
    }
    HttpManager.getInstance().post(api, map, object : MyObserver(this) {
        override fun success(responseString: String) {
            if(showDialog)
            dismissDialog()
            clickAction(responseString)
        }

        // Only the base handling runs here; the caller gets no error callback.
        override fun onError(code: Int, msg: String, resposeString: String) {
            super.onError(code, msg, resposeString)

        }
    })
}

/**
 * Uploads a file and never adds appid or sign, whatever the path.
 */
fun MyBaseActivity.callNet(showDialog:Boolean,api: String, file: File, clickAction: (String) -> Unit,clickActionError:(String)->Unit) {
    if(showDialog)
        showDialog()
    HttpManager.getInstance().post(api, file, object : MyObserver(this) {
        override fun success(responseString: String) {
            if(showDialog)
                dismissDialog()
            clickAction(responseString)
        }

        override fun onError(code: Int, msg: String, resposeString: String) {
            super.onError(code, msg, resposeString)
            // The base onError runs first, then the caller gets the short message, not the
            // response body.
            clickActionError(msg)
        }

    })
}
fun MyBaseActivity.callNet(api: String, map: HashMap<String, Any>, clickAction: (String) -> Unit,clickActionError:(String)->Unit) {
    showDialog()
    if (api.startsWith("api"))
    {
        map["appid"]=getAppId()
        map["sign"]=SignUtil.getSign(map)
    }
    HttpManager.getInstance().post(api, map, object : MyObserver(this) {
        override fun success(responseString: String) {
            dismissDialog()
            clickAction(responseString)
        }
        override fun onError(code: Int, msg: String, resposeString: String) {
            super.onError(code, msg, resposeString)
            clickActionError(msg)
        }
    })
}

fun MyBaseActivity.callNet(showDialog:Boolean,api: String, map: HashMap<String, Any>, clickAction: (String) -> Unit,clickActionError:(String)->Unit) {
    if(showDialog)
        showDialog()
    if (api.startsWith("api"))
    {
        map["appid"]=getAppId()
        map["sign"]=SignUtil.getSign(map)
    }
    HttpManager.getInstance().post(api, map, object : MyObserver(this) {
        override fun success(responseString: String) {
            if(showDialog)
                dismissDialog()
            clickAction(responseString)
        }
        override fun onError(code: Int, msg: String, resposeString: String) {
            super.onError(code, msg, resposeString)
            clickActionError(msg)
        }
    })
}


/**
 * Unlike callNet, onError skips the base handling and passes the raw response string to the caller
 * instead of the message.
 */
fun MyBaseActivity.callNetDriver(api: String, map: HashMap<String, Any>, clickAction: (String) -> Unit,clickActionError:(String)->Unit) {
    showDialog()
    if (api.startsWith("api"))
    {
        map["appid"]=getAppId()
        map["sign"]=SignUtil.getSign(map)
    }
    HttpManager.getInstance().post(api, map, object : MyObserver(this) {
        override fun success(responseString: String) {
            dismissDialog()
            clickAction(responseString)
        }

        override fun onError(code: Int, msg: String, resposeString: String) {
            clickActionError(resposeString)

        }
    })
}

fun MyBaseFragment.callNet(api: String, map: HashMap<String, Any>, clickAction: (String) -> Unit,clickActionError:(String)->Unit) {
    showDialog()
    if (api.startsWith("api"))
    {
        map["appid"]=getAppId()
        map["sign"]=SignUtil.getSign(map)
    }
    HttpManager.getInstance().post(api, map, object : MyObserver(this) {
        override fun success(responseString: String) {
            dismissDialog()
            clickAction(responseString)
        }
        override fun onError(code: Int, msg: String, resposeString: String) {
            super.onError(code, msg, resposeString)
            clickActionError(msg)
        }
    })
}
fun getAppId():String
{
    // Returns the cached appid, or an empty string when none is stored.
    return  CacheKey.getKeyStr("appid").ifEmpty { "" }
}

fun getUserId():Int
{
    // A missing userId gives -1; a stored value that is not a number makes toInt throw
    // NumberFormatException.
    return  CacheKey.getKeyStr("userId").ifEmpty { "-1" }.toInt()
}
fun getToken():String
{
    return CacheKey.getKeyStr("token")
}
/**
 * Has no dialog and no error callback, so it can be used from any Context.
 */
fun callNet(context: Context, api: String, map: HashMap<String, Any>, clickAction: (String) -> Unit) {
    if (api.startsWith("api"))
    {
        map["appid"]=getAppId()
        map["sign"]=SignUtil.getSign(map)
    }
    HttpManager.getInstance().post(api, map, object : MyObserver(context) {
        override fun success(responseString: String) {
            clickAction(responseString)
        }
    })
}

fun getMapByAny(): HashMap<String, Any> {
    return HashMap<String, Any>()
}

fun createView(layout: Int, context: Context): View {
    // Inflating with a null root means the layout's root layout_ attributes are not applied until
    // the view is added to a parent.
    return LayoutInflater.from(context).inflate(layout, null)
}


fun timeOver(click: (Int) -> Unit) :CountDownTimer{
    // The lazy delegate builds the timer on first access, which is the start call just below.
    val timer by lazy {
        object: CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division floors, so 59400 ms remaining reports 59; onFinish then reports
                // 0.
                click((millisUntilFinished / 1000).toInt())
            }
            override fun onFinish() {
                click(0)
            }
        }
    }
    timer.start()
    return timer
}


fun timeOver(timeDown:Long,click: (Int) -> Unit) :CountDownTimer{
    val timer by lazy {
        // timeDown is in milliseconds and ticks come every second, so 30000 counts down from 30.
        object: CountDownTimer(timeDown, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                click((millisUntilFinished / 1000).toInt())
            }
            override fun onFinish() {
                click(0)
            }
        }
    }
    timer.start()
    return timer
}


fun timeStart(click: (Int) -> Unit) :CountDownTimer{
    val timer by lazy {
        object: CountDownTimer(100000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // reports elapsed seconds instead of remaining ones
                var cc : Int= ((100000 - millisUntilFinished.toInt())/1000)
                // With 97000 ms remaining this reports (100000 - 97000) / 1000 = 3; onFinish
                // reports 0, not 100.
                click(cc)
            }
            override fun onFinish() {
                click(0)
            }
        }
    }
    timer.start()
    return timer
}

fun delayTo(time: Long, clickAction: ()->Unit) {
    // Runs on the main looper, so clickAction may touch views; the post is not tied to any
    // lifecycle and is not cancelled.
    Handler(Looper.getMainLooper()).postDelayed({
        clickAction()
    }, time)
}



fun getBase64Str(s: String):String{
    val textByte: ByteArray = s.toByteArray(Charsets.UTF_8)
    // The !! throws if encode returns null; trim strips surrounding whitespace, such as line
    // breaks, from the encoded text.
    return Base64.encode(textByte,0)!!.decodeToString().trim()
}
fun getBase64StrD(s: String):String{
    val textByte: ByteArray = s.toByteArray(Charsets.UTF_8)
    // The input is the UTF-8 bytes of the Base64 text, and the decoded bytes are read back as
    // UTF-8.
    return Base64.decode(textByte,0)!!.decodeToString().trim()
}
