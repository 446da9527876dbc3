// Stand-in for the JPush SDK's JPushInterface (push is an outside service): takes the app's settings and answers an alias request as set.
package cn.jpush.android.api

import android.content.Context
import android.os.Handler
import android.os.Looper

object JPushInterface {
    @JvmStatic
    fun setDebugMode(debug: Boolean) {
    }

    @JvmStatic
    fun init(context: Context) {
    }

    /**
     * Always answers code 0 (success), unlike JPush, which reports its server's result.
     */
    @JvmStatic
    fun setAliasAndTags(context: Context, alias: String?, tags: Set<String>?, callback: TagAliasCallback?) {
        if (callback != null) {
            Handler(Looper.getMainLooper()).post { callback.gotResult(0, alias, tags) }
        }
    }
}
