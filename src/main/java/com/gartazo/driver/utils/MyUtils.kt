/*
 * Small helpers in two groups. A lazily made instance dials and hides the keyboard. The static
 * helpers check for, and send the user to grant, the permission to draw over other apps.
 */
package com.gartazo.driver.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.view.inputmethod.InputMethodManager
import cn.sinata.xldutils.utils.callPhone

class MyUtils private constructor() {

    /** Opens the dialer with the number filled in. */
    fun CallPhone(context: Context, phone: String?) = context.callPhone(phone)

    fun hideKeyboard(view: View?) {
        if (view == null) return
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Any view in the window supplies the token, and flags 0 hides the keyboard however it was
        // opened.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    companion object {
        private val instance by lazy { MyUtils() }

        @JvmStatic
        fun getInstans(): MyUtils = instance

        /** Whether the app may show its screens over other apps (needed to pop up pushed orders from the background). */
        @JvmStatic
        fun canBackgroundStart(context: Context): Boolean = Settings.canDrawOverlays(context)

        /** Opens the system page where the user grants that permission to this app. */
        @JvmStatic
        fun toSettingPro(context: Context) {
            // The package: URI opens this app's own entry instead of the list of all apps.
            val intent = Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.packageName)
            )
            // NEW_TASK lets the context be the application or a service, not only an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
