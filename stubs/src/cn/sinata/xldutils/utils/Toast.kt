// Stand-in for xldutils' Toast helper: shows a short system toast for a context.
package cn.sinata.xldutils.utils

import android.content.Context

class Toast private constructor(private val context: Context) {
    companion object {
        @JvmStatic
        fun create(context: Context): Toast = Toast(context)
    }

    fun show(msg: String) {
        android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show()
    }
}
