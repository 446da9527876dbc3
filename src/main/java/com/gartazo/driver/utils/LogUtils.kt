/*
 * Only OpenLog can change isOpen, and it starts false, so logging stays off until it is enabled.
 */
package com.gartazo.driver.utils

/**
 * The app-wide switch for debug logging.
 */
object LogUtils {
    var isOpen = false
        private set

    @JvmStatic
    fun OpenLog(open: Boolean) {
        isOpen = open
    }
}
