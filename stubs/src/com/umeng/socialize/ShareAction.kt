// Stand-in for the UMeng share SDK's ShareAction (share is an outside service): keeps the last share and reports it as done.
package com.umeng.socialize

import android.app.Activity
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage

class ShareAction(val activity: Activity) {
    var sharedPlatform: SHARE_MEDIA? = null
        private set
    var sharedContent: ShareContent? = null
        private set
    var image: UMImage? = null
        private set
    private var listener: UMShareListener? = null

    fun setPlatform(platform: SHARE_MEDIA?): ShareAction {
        sharedPlatform = platform
        return this
    }

    fun setShareContent(content: ShareContent): ShareAction {
        sharedContent = content
        return this
    }

    fun withMedia(image: UMImage): ShareAction {
        this.image = image
        return this
    }

    fun withText(text: String?): ShareAction {
        return this
    }

    fun setCallback(callback: UMShareListener): ShareAction {
        listener = callback
        return this
    }

    /**
     * Nothing is sent: onStart and then onResult fire at once, where the library hands the share
     * to the platform's app.
     */
    fun share() {
        lastShare = this
        listener?.onStart(sharedPlatform)
        listener?.onResult(sharedPlatform)
    }

    companion object {
        @JvmStatic
        var lastShare: ShareAction? = null
            private set
    }
}
