// Stand-in for xldutils' SPUtils: string values kept in the shared-preferences file the application names.
package cn.sinata.xldutils.utils

import android.content.Context
import android.content.SharedPreferences

object SPUtils {
    private var prefs: SharedPreferences? = null

    fun init(context: Context, name: String) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun getString(key: String): String = prefs!!.getString(key, "") ?: ""

    @JvmStatic
    fun save(key: String, value: String) {
        prefs!!.edit().putString(key, value).apply()
    }
}
