/*
 * Both entry points run the same three steps on the activity's window. They let content extend
 * behind the system bars, make the status bar transparent, and pick the icon shade. Views then
 * have to handle the top inset themselves.
 */
package com.gartazo.driver.utils

import android.app.Activity
import android.graphics.Color
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat

object StatesBarUtil {

    /** Content drawn under a transparent status bar, with dark status icons (for light pages). */
    @JvmStatic
    fun fullScreenLightMode(activity: Activity) = fullScreen(activity, true)

    /** Content drawn under a transparent status bar, with light status icons (for dark pages). */
    @JvmStatic
    fun fullScreenDarkMode(activity: Activity) = fullScreen(activity, false)

    private fun fullScreen(activity: Activity, lightBackground: Boolean) {
        val window = activity.window
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = lightBackground
    }
}
