// Stand-in for xldutils' view extensions: debounced clicks, visibility, text colours, spans, drawables and text reading.
package cn.sinata.xldutils.utils

import android.content.Context
import android.os.SystemClock
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat

private const val CLICK_INTERVAL = 500L

fun View.clickDelay(action: () -> Unit) {
    var last = -1L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (last < 0 || now - last >= CLICK_INTERVAL) {
            last = now
            action()
        }
    }
}

@JvmName("clickDelayOn")
fun clickDelay(view: View, action: () -> Unit) = view.clickDelay(action)

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

@JvmName("goneOf")
fun gone(view: View?) {
    view?.gone()
}

fun TextView.textColor(context: Context?, colorRes: Int) {
    setTextColor(ContextCompat.getColor(context ?: this.context, colorRes))
}

@JvmName("textColorOf")
fun textColor(textView: TextView?, context: Context?, colorRes: Int) {
    textView?.textColor(context, colorRes)
}

fun TextView.setColor(context: Context?, colorRes: Int) {
    setTextColor(ContextCompat.getColor(context ?: this.context, colorRes))
}

fun TextView.setColorBuild(context: Context?, content: String, colorRes: Int, start: Int, end: Int) {
    val span = SpannableString(content)
    span.setSpan(
        ForegroundColorSpan(ContextCompat.getColor(context ?: this.context, colorRes)),
        start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    text = span
}

fun TextView.setDrawableLeft(drawableRes: Int) {
    setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0)
}

fun TextView.setDrawableTop(drawableRes: Int) {
    setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0)
}

fun TextView.setDrawableNull() {
    setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
}

fun TextView.setTextChange(action: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            action(s?.toString() ?: "")
        }
    })
}

fun TextView.getContent(): String = text.toString()

@JvmName("contentOf")
fun getContent(textView: TextView?): String = textView?.text?.toString() ?: ""

@get:JvmName("contentText")
val TextView.content: String
    get() = text.toString()

fun TextView.getString(): String = text.toString().trim()
