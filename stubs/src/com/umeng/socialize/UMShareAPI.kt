// Stand-in for the UMeng share SDK's UMShareAPI (login is an outside service): a profile request is answered with an error: nobody is signed in.
package com.umeng.socialize

import android.app.Activity
import android.content.Context
import com.umeng.socialize.bean.SHARE_MEDIA

class UMShareAPI private constructor() {
    /**
     * The config is ignored here, unlike the SDK, which applies it.
     */
    fun setShareConfig(config: UMShareConfig) {
    }

    fun getPlatformInfo(activity: Activity, platform: SHARE_MEDIA, listener: UMAuthListener) {
        listener.onStart(platform)
        listener.onError(platform, ACTION_GET_PROFILE, IllegalStateException("$platform is not signed in"))
    }

    companion object {
        const val ACTION_GET_PROFILE = 2

        private val instance = UMShareAPI()

        @JvmStatic
        fun get(context: Context): UMShareAPI = instance
    }
}
