/*
 * A thin wrapper over one SharedPreferences file. get() wraps the file anew on each call, so
 * instances hold no state of their own and all see the same values.
 */
package com.gartazo.driver.utils.Cache

import android.content.Context
import android.content.SharedPreferences
import com.gartazo.driver.base.MyApplication

/**
 * The app's key-value cache (token, user id, user info...), kept in a private SharedPreferences file.
 */
class CacheUtil private constructor(private val prefs: SharedPreferences) {

    /**
     * null for a key that was never stored or was cleared.
     */
    fun getAsString(key: String): String? = prefs.getString(key, null)

    fun put(key: String, value: String) {
        // apply writes to disk in the background, and a getAsString right after already sees the
        // new value in memory.
        prefs.edit().putString(key, value).apply()
    }

    fun clear() {
        prefs.edit().clear().apply()
    }

    companion object {
        private const val FILE = "app_cache"

        /** The running application's store (the platform caches the file's preferences). */
        @JvmStatic
        fun get(): CacheUtil = CacheUtil(
            (MyApplication.appContext ?: MyApplication.getInstance()!!)
                .getSharedPreferences(FILE, Context.MODE_PRIVATE)
        )
    }
}
