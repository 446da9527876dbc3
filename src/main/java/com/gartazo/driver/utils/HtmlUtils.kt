/*
 * Null input renders as empty text instead of failing, and legacy mode separates block elements
 * with blank lines.
 */
package com.gartazo.driver.utils

import android.text.Spanned
import androidx.core.text.HtmlCompat

object HtmlUtils {
    /** Renders an HTML fragment (server-provided notices) as styled text for a TextView. */
    @JvmStatic
    fun getTextFromHtml(html: String?): Spanned =
        HtmlCompat.fromHtml(html ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
}
