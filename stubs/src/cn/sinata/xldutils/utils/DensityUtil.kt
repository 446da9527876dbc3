// Stand-in for xldutils' DensityUtil: the screen width in pixels.
package cn.sinata.xldutils.utils

import android.content.Context

object DensityUtil {
    @JvmStatic
    fun getDeviceWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
