// Stand-in for xldutils' Utils: the installed app's version name.
package cn.sinata.xldutils.utils

import android.content.Context

object Utils {
    @JvmStatic
    fun getAppVersion(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
}
