/*
 * Each function only rearranges or renames its arguments and forwards them. Behaviour such as the
 * progress popup, toasts and error reporting is therefore whatever the target overload does.
 */
package com.gartazo.driver.netUtls

import android.content.Context

import com.gartazo.driver.base.MyBaseActivity
import com.gartazo.driver.base.MyBaseFragment

import java.io.File

// The request helpers whose call shapes NetKit.kt lacks (explicit owner first, other parameter
// names). Each hands on to the NetKit call that signs and posts.

/** Without a screen: no progress popup. */
fun Context.callNet(api: String, map: HashMap<String, Any>, successCall: (String) -> Unit) {
    callNet(this, api, map, successCall)
}

fun callNet(activity: MyBaseActivity, showDialog: Boolean, api: String, map: HashMap<String, Any>, clickAction: (String) -> Unit) {
    activity.callNet(showDialog, api, map, clickAction)
}

/**
 * For an owner passed first (always a screen; typed Any so that NetKit's Context overload keeps its
 * callers): the reply goes to success, finish or callBack (whichever is given), a failure's message
 * to error after the usual toast.
 */
fun callNet(
    owner: Any,
    api: String,
    map: HashMap<String, Any>,
    success: ((String) -> Unit)? = null,
    error: ((String) -> Unit)? = null,
    finish: ((String) -> Unit)? = null,
    callBack: ((String) -> Unit)? = null
) {
    (owner as MyBaseActivity).callNet(api, map, success ?: finish ?: callBack ?: {}, error ?: {})
}

/**
 * Success and error go on unchanged; only the receiver moves out of the first argument.
 */
fun callNetDriver(activity: MyBaseActivity, api: String, map: HashMap<String, Any>, success: (String) -> Unit, error: (String) -> Unit) {
    activity.callNetDriver(api, map, success, error)
}

fun MyBaseActivity.callNet(url: String, requestMap: Map<String, Any>, onSuc: (String) -> Unit) {
    // Copies into a new HashMap so any Map type fits the target; entries added to the copy do not
    // reach the caller's map.
    callNet(url, HashMap(requestMap), onSuc)
}

fun MyBaseActivity.callNet(showDialog: Boolean, url: String, file: File?, onSuc: (String) -> Unit, onFail: (String) -> Unit) {
    // The file must not be null: it is forced non-null here, so null throws before any request is
    // made.
    callNet(showDialog, url, file!!, onSuc, onFail)
}

/** cancelTitle = false sends without the progress popup. */
fun MyBaseActivity.callNet(api: String, cancelTitle: Boolean, params: HashMap<String, Any>, clickAction: (String) -> Unit) {
    // Only the first two arguments swap places, and cancelTitle becomes the target's showDialog
    // flag.
    callNet(cancelTitle, api, params, clickAction)
}

fun MyBaseFragment.callNet(api: String, map: Map<String, Any>, success: (String) -> Unit, failed: (String) -> Unit) {
    callNet(api, HashMap(map), success, failed)
}
