/*
 * Checks the server's version reply against the installed app version and offers an update dialog
 * when the server's is newer. The JSON is parsed into VersionBean, and both versions go through
 * versionKey and are compared as strings. mandatory 2 pairs EmptyAction with
 * VersionDownloadCallback. mandatory 1 pairs VersionPostEventCallback with
 * VersionDownloadToastCallback. Any other value shows nothing.
 */
package com.gartazo.driver.ui.main

import cn.sinata.xldutils.utils.Utils

import com.gartazo.driver.bean.VersionBean
import com.gartazo.driver.ui.DialogUtil

/**
 * The version with each part padded to ten digits, so "2.1.3" becomes 0000000002 0000000001
 * 0000000003 (joined) and two such keys compare part by part as numbers: "1.10" is newer than "1.9".
 */
internal fun versionKey(version: String) = version.split(".").joinToString("") { it.padStart(10, '0') }

class VersionResponseHandler(val activity: MainActivity) : (String) -> Unit {
    override fun invoke(s: String) {
        val bean = activity.gson.fromJson(s, VersionBean::class.java)
        // An empty server version skips both the comparison and the dialog.
        if (bean.data.version != "") {
            val code = versionKey(bean.data.version)
            val localCode = versionKey(Utils.getAppVersion(activity))

            // Comparison is lexicographic on the padded keys. For server "2.10" against local
            // "2.9", the second parts compare as 0000000010 against 0000000009, so the server is
            // newer. With an equal prefix, a key with more parts is greater, so "2.1.0" beats
            // "2.1".
            if (code > localCode) {
                if (bean.data.mandatory == 2) {//提示不强制更新
                    DialogUtil.getDelAndSureDialog(
                        activity,
                        "新版本更新",
                        bean.data.content,
                        EmptyAction,
                        VersionDownloadCallback(this, bean)
                    )
                } else if (bean.data.mandatory == 1) {//强制更新
                    DialogUtil.getDelAndSureDialog(
                        activity,
                        "新版本更新",
                        bean.data.content,
                        VersionPostEventCallback,
                        VersionDownloadToastCallback(this, bean)
                    )
                }
            }
        }
    }

}
