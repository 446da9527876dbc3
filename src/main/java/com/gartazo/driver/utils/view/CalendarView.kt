package com.gartazo.driver.utils.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import java.util.Calendar
import java.util.Locale

/**
 * A month grid (Sunday first). [date] names the month shown; setLastMonth/setNextMonth page
 * through months; tapping a day reports it as "yyyy-MM-dd".
 */
class CalendarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface OnClickListener {
        fun onClickDateListener(date: String?)
    }

    private val month: Calendar = Calendar.getInstance().apply {
        set(Calendar.DAY_OF_MONTH, 1)
    }
    private var selected: Calendar? = null
    private var listener: OnClickListener? = null
    private val density = resources.displayMetrics.density
    private val weekNames = arrayOf("日", "一", "二", "三", "四", "五", "六")
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = 14 * resources.displayMetrics.scaledDensity
    }
    private val markPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#057DFF") }

    /** The month shown, e.g. "2024年05月". */
    val date: String
        get() = String.format(Locale.CHINA, "%d年%02d月", month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1)

    fun setLastMonth() {
        month.add(Calendar.MONTH, -1)
        invalidate()
    }

    fun setNextMonth() {
        month.add(Calendar.MONTH, 1)
        invalidate()
    }

    fun setOnClickDate(listener: OnClickListener) {
        this.listener = listener
    }

    private fun headerHeight() = 32 * density
    private fun cellWidth() = (width - paddingLeft - paddingRight) / 7f
    private fun cellHeight() = 44 * density
    private fun firstColumn() = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY
    private fun daysInMonth() = month.getActualMaximum(Calendar.DAY_OF_MONTH)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = MeasureSpec.getSize(widthMeasureSpec)
        val h = paddingTop + paddingBottom + (headerHeight() + 6 * cellHeight()).toInt()
        setMeasuredDimension(w, resolveSize(h, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cw = cellWidth()
        val ch = cellHeight()
        val fm = paint.fontMetrics
        val shift = -(fm.ascent + fm.descent) / 2
        paint.color = Color.parseColor("#999999")
        for (i in 0 until 7) {
            canvas.drawText(weekNames[i], paddingLeft + cw * i + cw / 2, paddingTop + headerHeight() / 2 + shift, paint)
        }
        val today = Calendar.getInstance()
        for (day in 1..daysInMonth()) {
            val cell = firstColumn() + day - 1
            val cx = paddingLeft + cw * (cell % 7) + cw / 2
            val cy = paddingTop + headerHeight() + ch * (cell / 7) + ch / 2
            val isSelected = selected?.let { sameDay(it, day) } ?: false
            if (isSelected) canvas.drawCircle(cx, cy, minOf(cw, ch) / 2 - 4 * density, markPaint)
            paint.color = when {
                isSelected -> Color.WHITE
                sameDay(today, day) -> Color.parseColor("#057DFF")
                else -> Color.parseColor("#333333")
            }
            canvas.drawText(day.toString(), cx, cy + shift, paint)
        }
    }

    private fun sameDay(c: Calendar, day: Int) =
        c.get(Calendar.YEAR) == month.get(Calendar.YEAR) && c.get(Calendar.MONTH) == month.get(Calendar.MONTH) &&
                c.get(Calendar.DAY_OF_MONTH) == day

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_UP) {
            val y = event.y - paddingTop - headerHeight()
            val x = event.x - paddingLeft
            if (y >= 0 && x >= 0 && x < cellWidth() * 7) {
                val cell = (y / cellHeight()).toInt() * 7 + (x / cellWidth()).toInt()
                val day = cell - firstColumn() + 1
                if (day in 1..daysInMonth()) {
                    selected = (month.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, day) }
                    invalidate()
                    performClick()
                    listener?.onClickDateListener(
                        String.format(Locale.US, "%d-%02d-%02d", month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1, day)
                    )
                }
            }
        }
        return true
    }

    override fun performClick(): Boolean = super.performClick()
}
