/*
 * Measures the navigation bar in two ways. The configured dimension is the same whether or not a
 * bar is shown, while the live window insets show what this window really gives up. A lazily made
 * singleton serves both.
 */
package com.gartazo.driver.utils

import android.app.Activity
import android.content.Context
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

class BottomBarUtils private constructor() {

    /** The system navigation bar's height in pixels, as the platform defines it. */
    fun getNavigationBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        // getIdentifier returns 0 when no such dimension exists, and the height is then 0.
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /** The height the navigation bar actually takes at the bottom of this activity's window; 0 when it takes none. */
    fun getNavigationBarHeightIfRoom(activity: Activity): Int {
        // Root insets are null until the decor view is attached, so calling this earlier gives 0.
        val insets = ViewCompat.getRootWindowInsets(activity.window.decorView) ?: return 0
        return insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
    }

    companion object {
        private val instance by lazy { BottomBarUtils() }

        @JvmStatic
        fun getInstans(): BottomBarUtils = instance
    }
}
