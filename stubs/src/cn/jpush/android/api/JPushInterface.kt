// Stand-in for the JPush SDK's JPushInterface (push is an outside service): keeps the debug flag, init state and alias it is given.
package cn.jpush.android.api

import android.content.Context
import android.os.Handler
import android.os.Looper

object JPushInterface {
    @JvmStatic
    var isDebug = false
        private set

    @JvmStatic
    var isInitialized = false
        private set

    @JvmStatic
    var currentAlias: String? = null
        private set

    @JvmStatic
    var currentTags: Set<String>? = null
        private set

    @JvmStatic
    fun setDebugMode(debug: Boolean) {
        isDebug = debug
    }

    @JvmStatic
    fun init(context: Context) {
        isInitialized = true
    }

    @JvmStatic
    fun setAliasAndTags(context: Context, alias: String?, tags: Set<String>?, callback: TagAliasCallback?) {
        currentAlias = alias
        currentTags = tags
        if (callback != null) {
            Handler(Looper.getMainLooper()).post { callback.gotResult(0, alias, tags) }
        }
    }
}
