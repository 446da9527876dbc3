// Stand-in for the city picker library's ToastUtils: a short toast.
package com.lljjcoder.style.citylist.Toast

import android.content.Context
import android.widget.Toast

object ToastUtils {
    @JvmStatic
    fun showShortToast(context: Context, msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }
}
