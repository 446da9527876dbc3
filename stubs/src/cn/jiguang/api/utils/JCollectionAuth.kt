// Stand-in for the JPush SDK's JCollectionAuth (push is an outside service): the app authorises data collection; the stand-in collects nothing.
package cn.jiguang.api.utils

import android.content.Context

object JCollectionAuth {
    /**
     * Ignores auth, unlike JPush, which uses it to allow or stop data collection.
     */
    @JvmStatic
    fun setAuth(context: Context, auth: Boolean) {
    }
}
