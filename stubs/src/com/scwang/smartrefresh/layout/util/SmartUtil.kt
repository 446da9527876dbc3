// Stand-in for SmartRefreshLayout's SmartUtil: dp to pixels with the system display density.
package com.scwang.smartrefresh.layout.util

import android.content.res.Resources

object SmartUtil {
    @JvmStatic
    fun dp2px(dpValue: Float): Int = (dpValue * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
