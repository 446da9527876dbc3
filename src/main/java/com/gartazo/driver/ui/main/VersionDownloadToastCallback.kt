/*
 * Confirm action for a mandatory update. It starts the same DownloadUtil APK download as the
 * optional path, then shows a short toast saying the download runs in the background.
 */
package com.gartazo.driver.ui.main

import com.gartazo.driver.bean.VersionBean
import com.gartazo.driver.utils.download.DownloadUtil
import com.lljjcoder.style.citylist.Toast.ToastUtils

class VersionDownloadToastCallback(
    private val handler: VersionResponseHandler,
    private val version: VersionBean
) : () -> Unit {
    override fun invoke() {
        DownloadUtil(handler.activity).downloadAPK(version.data.url, "网乐专车司机")
        ToastUtils.showShortToast(handler.activity, "后台开始下载，请等待")
    }

}
