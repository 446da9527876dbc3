// Stand-in for the UMeng share SDK's UMShareConfig (share is an outside service): the app's sharing settings; the stand-in has none to keep.
package com.umeng.socialize

class UMShareConfig {
    fun isNeedAuthOnGetUserInfo(need: Boolean) {
    }
}
