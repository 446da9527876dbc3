// Stand-in for the UMeng share SDK's UMShareAPI (login is an outside service): answers a profile request from the profiles a test puts in, else an error.
package com.umeng.socialize

import android.app.Activity
import android.content.Context
import com.umeng.socialize.bean.SHARE_MEDIA

class UMShareAPI private constructor() {
    var config: UMShareConfig? = null
        private set

    fun setShareConfig(config: UMShareConfig) {
        this.config = config
    }

    val profiles = HashMap<SHARE_MEDIA, Map<String, String>>()

    fun getPlatformInfo(activity: Activity, platform: SHARE_MEDIA, listener: UMAuthListener) {
        listener.onStart(platform)
        val profile = profiles[platform]
        if (profile != null) {
            listener.onComplete(platform, ACTION_GET_PROFILE, profile)
        } else {
            listener.onError(platform, ACTION_GET_PROFILE, IllegalStateException("$platform is not signed in"))
        }
    }

    companion object {
        const val ACTION_GET_PROFILE = 2

        private val instance = UMShareAPI()

        @JvmStatic
        fun get(context: Context): UMShareAPI = instance
    }
}
