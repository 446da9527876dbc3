// Stand-in for the UMeng share SDK's ShareContent (share is an outside service): holds the media to share.
package com.umeng.socialize

import com.umeng.socialize.media.UMWeb

class ShareContent {
    @JvmField
    var mMedia: UMWeb? = null
}
