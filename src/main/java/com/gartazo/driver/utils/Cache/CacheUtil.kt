package com.gartazo.driver.utils.Cache

import android.content.Context
import android.content.SharedPreferences
import com.gartazo.driver.base.MyApplication

/**
 * The app's key-value cache (token, user id, user info...), kept in a private SharedPreferences file.
 */
class CacheUtil private constructor(private val prefs: SharedPreferences) {

    fun getAsString(key: String): String? = prefs.getString(key, null)

    fun put(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    fun clear() {
        prefs.edit().clear().apply()
    }

    companion object {
        private const val FILE = "app_cache"
        private var instance: CacheUtil? = null

        @JvmStatic
        @Synchronized
        fun get(): CacheUtil {
            return instance ?: CacheUtil(
                (MyApplication.appContext ?: MyApplication.getInstance()!!)
                    .getSharedPreferences(FILE, Context.MODE_PRIVATE)
            ).also { instance = it }
        }
    }
}
