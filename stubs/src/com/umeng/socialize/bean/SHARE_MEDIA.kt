// Stand-in for the UMeng share SDK's SHARE_MEDIA (share is an outside service): the platforms the app shares to.
package com.umeng.socialize.bean

enum class SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ
}
