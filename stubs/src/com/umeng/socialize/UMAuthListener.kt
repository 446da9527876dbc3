// Stand-in for the UMeng share SDK's UMAuthListener (share/login is an outside service): told how a profile request went.
package com.umeng.socialize

import com.umeng.socialize.bean.SHARE_MEDIA

interface UMAuthListener {
    fun onStart(platform: SHARE_MEDIA?)
    fun onComplete(platform: SHARE_MEDIA?, action: Int, data: Map<String, String>?)
    fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?)
    fun onCancel(platform: SHARE_MEDIA?, action: Int)
}
