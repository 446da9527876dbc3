// Stand-in for the XUI UI library's entry point: keeps the application context its utilities use.
package com.xuexiang.xui

import android.app.Application
import android.content.Context

object XUI {
    private var appContext: Context? = null

    @JvmStatic
    fun init(application: Application) {
        appContext = application.applicationContext
    }

    @JvmStatic
    fun getContext(): Context =
        appContext ?: throw IllegalStateException("XUI.init(application) has not been called")
}
