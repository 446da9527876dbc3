package com.gartazo.driver.utils.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * The A-Z index strip beside a list: touching or sliding over a letter reports it, and the
 * letter under the finger is drawn highlighted.
 */
class WaveSideBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface OnSelectIndexItemListener {
        fun onSelectIndexItem(index: String?)
    }

    private val indexItems = ('A'..'Z').map { it.toString() }
    private var listener: OnSelectIndexItemListener? = null
    private var current = -1
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = 12 * resources.displayMetrics.scaledDensity
    }

    fun setOnSelectIndexItemListener(listener: OnSelectIndexItemListener) {
        this.listener = listener
    }

    private fun itemHeight() = (height - paddingTop - paddingBottom).toFloat() / indexItems.size

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val h = itemHeight()
        val x = paddingLeft + (width - paddingLeft - paddingRight) / 2f
        val fm = paint.fontMetrics
        for (i in indexItems.indices) {
            paint.color = if (i == current) Color.parseColor("#057DFF") else Color.parseColor("#666666")
            paint.isFakeBoldText = i == current
            val y = paddingTop + h * i + h / 2 - (fm.ascent + fm.descent) / 2
            canvas.drawText(indexItems[i], x, y, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                val h = itemHeight()
                if (h <= 0) return true
                val i = ((event.y - paddingTop) / h).toInt().coerceIn(0, indexItems.size - 1)
                if (i != current) {
                    current = i
                    invalidate()
                    listener?.onSelectIndexItem(indexItems[i])
                }
                if (event.actionMasked == MotionEvent.ACTION_DOWN) parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                current = -1
                invalidate()
            }
        }
        return true
    }
}
