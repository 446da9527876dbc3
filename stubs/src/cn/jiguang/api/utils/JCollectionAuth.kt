// Stand-in for the JPush SDK's JCollectionAuth (push is an outside service): keeps whether data collection is authorised.
package cn.jiguang.api.utils

import android.content.Context

object JCollectionAuth {
    @JvmStatic
    var authorized = false
        private set

    @JvmStatic
    fun setAuth(context: Context, auth: Boolean) {
        authorized = auth
    }
}
