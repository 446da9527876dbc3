/*
 * Confirm action for an optional update. It starts a DownloadUtil APK download from the
 * server-supplied URL.
 */
package com.gartazo.driver.ui.main

import com.gartazo.driver.bean.VersionBean
import com.gartazo.driver.utils.download.DownloadUtil

class VersionDownloadCallback(
    private val handler: VersionResponseHandler,
    private val version: VersionBean
) : () -> Unit {
    override fun invoke() {
        DownloadUtil(handler.activity).downloadAPK(version.data.url, "网乐专车司机")
    }

}
