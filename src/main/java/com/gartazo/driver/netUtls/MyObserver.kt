/*
 * Turns each raw reply into a success or failure callback for its owner. onNext runs where the
 * request is observed, which is the main thread for HttpManager. Subclasses may override onError
 * to add their own handling on top of the default popup and toast.
 */
package com.gartazo.driver.netUtls

import android.content.Context
import android.widget.Toast

import com.gartazo.driver.base.MyBaseActivity
import com.gartazo.driver.base.MyBaseFragment

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import okhttp3.ResponseBody
import org.json.JSONObject

/**
 * Receives one server reply, a JSON body {code, msg, data}: code 200 goes to [success] with the
 * whole body, any other code to [onError] with that code and msg. A failed request is reported as
 * code -1, "网络异常". [owner] is the MyBaseActivity, MyBaseFragment or Context that made the call.
 */
abstract class MyObserver(private val owner: Any) : Observer<ResponseBody> {

    abstract fun success(responseString: String)

    /** By default closes the owner's progress popup and shows [msg]. */
    open fun onError(code: Int, msg: String, resposeString: String) {
        when (owner) {
            is MyBaseActivity -> owner.dismissDialog()
            is MyBaseFragment -> owner.dismissDialog()
        }
        // A fragment's toast uses its activity. That is null once the fragment is detached, so no
        // toast shows then.
        val context = when (owner) {
            is MyBaseFragment -> owner.activity
            is Context -> owner
            else -> null
        }
        // An empty msg shows no toast. optString gives an empty string for a reply without a msg
        // key, so such a reply also shows none.
        if (context != null && msg.isNotEmpty()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(body: ResponseBody) {
        val text = body.string()
        val json = try {
            JSONObject(text)
        } catch (e: Exception) {
            onError(-1, "数据解析异常", text)
            return
        }
        // A reply without a numeric code counts as a failure with code -1. For example,
        // {"code":500,"msg":"x"} reaches onError(500, "x", text).
        val code = json.optInt("code", -1)
        if (code == Api.SUCCESS) {
            success(text)
        } else {
            onError(code, json.optString("msg"), text)
        }
    }

    override fun onError(e: Throwable) {
        onError(-1, "网络异常", "")
    }

    override fun onComplete() {
    }
}
