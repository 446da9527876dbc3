// Stand-in for XUI's DensityUtils: dp to pixels with the display density of the context given to XUI.init.
package com.xuexiang.xui.utils

import com.xuexiang.xui.XUI

object DensityUtils {
    @JvmStatic
    fun dp2px(dpValue: Float): Int = (dpValue * XUI.getContext().resources.displayMetrics.density + 0.5f).toInt()
}
