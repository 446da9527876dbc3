// Stand-in for the UMeng share SDK's UMShareConfig (share is an outside service): keeps whether a profile request must authorise first.
package com.umeng.socialize

class UMShareConfig {
    var needAuthOnGetUserInfo = false
        private set

    fun isNeedAuthOnGetUserInfo(need: Boolean) {
        needAuthOnGetUserInfo = need
    }
}
