// Stand-in for xldutils' SpanBuilder: builds styled text from plain text and size spans.
package cn.sinata.xldutils.utils

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan

class SpanBuilder private constructor(text: CharSequence) {
    private val spannable = SpannableString(text)

    companion object {
        @JvmStatic
        fun content(text: CharSequence): SpanBuilder = SpanBuilder(text)
    }

    fun sizeSpan(start: Int, end: Int, sizeDp: Int): SpanBuilder {
        spannable.setSpan(AbsoluteSizeSpan(sizeDp, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun build(): CharSequence = spannable
}
