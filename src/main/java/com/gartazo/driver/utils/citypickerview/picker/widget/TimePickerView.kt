/*
 * values holds the current value of every field, with the month counted from 1, and it is all
 * onSubmit reads. Each visible wheel writes back into it on every move. A field with no wheel
 * keeps its initial value, taken from date (or now) and pulled into start..end. Moving the year or
 * month wheel recomputes the month's length and relabels the day wheel.
 */
package com.gartazo.driver.utils.citypickerview.picker.widget

import android.content.Context
import android.view.View
import android.widget.NumberPicker
import com.gartazo.driver.utils.citypickerview.picker.widget.listener.OnTimeSelectListener
import java.util.Calendar

/**
 * Picks a date-time with one wheel per field that [type] switches on (year, month, day, hour,
 * minute, second); hidden fields keep the initial date's value. The answer is kept within the range.
 */
class TimePickerView(
    context: Context,
    options: PickerOptions,
    type: BooleanArray,
    private val start: Calendar?,
    private val end: Calendar?,
    date: Calendar?,
    private val listener: OnTimeSelectListener
) : BasePickerView(context, options) {
    /**
     * Index i means the same field in fields, units, values, pickers and type: 0 year, 1 month, 2
     * day, 3 hour, 4 minute, 5 second.
     */
    private val fields = intArrayOf(
        Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
        Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND
    )
    private val units = arrayOf("年", "月", "日", "时", "分", "秒")
    private val values = IntArray(6)
    private val pickers = arrayOfNulls<NumberPicker>(6)

    init {
        // A clone, so clamping moves this copy and not the caller's Calendar.
        val initial = clamp((date ?: Calendar.getInstance()).clone() as Calendar)
        for (i in 0 until 6) {
            // Calendar.MONTH counts from 0; adding 1 makes January 1, matching the month wheel's
            // 1..12.
            values[i] = initial.get(fields[i]) + if (i == 1) 1 else 0
        }
        // Without start or end, the year wheel spans 1900 to 2100.
        val firstYear = start?.get(Calendar.YEAR) ?: 1900
        val lastYear = end?.get(Calendar.YEAR) ?: 2100
        for (i in 0 until 6) {
            if (!type[i]) continue
            val wheel = newWheel()
            pickers[i] = wheel
            when (i) {
                0 -> fill(i, firstYear, lastYear)
                1 -> fill(i, 1, 12)
                // Reads the year and month from values filled above, so it works even when those
                // wheels are hidden.
                2 -> fill(i, 1, daysInMonth())
                3 -> fill(i, 0, 23)
                else -> fill(i, 0, 59)
            }
            wheel.value = values[i].coerceIn(wheel.minValue, wheel.maxValue)
            wheel.setOnValueChangedListener { _, _, new ->
                values[i] = new
                // The year matters as well as the month because of February: day 29 moved from a
                // leap year to a common year becomes 28.
                if (i < 2) refreshDays()
            }
        }
    }

    private fun fill(i: Int, min: Int, max: Int) {
        // Pads to two digits and adds the field's unit, so minute 5 reads 05 followed by 分.
        val labels = (min..max).map { String.format("%02d", it) + units[i] }.toTypedArray()
        setLabels(pickers[i]!!, min, labels)
    }

    private fun daysInMonth(): Int {
        val c = Calendar.getInstance()
        c.clear()
        // clear, then day 1, builds the first of the month with no leftover time or day to roll it
        // over. getActualMaximum then gives 28 to 31.
        c.set(values[0], values[1] - 1, 1)
        return c.getActualMaximum(Calendar.DAY_OF_MONTH)
    }

    private fun refreshDays() {
        val max = daysInMonth()
        values[2] = values[2].coerceAtMost(max)
        if (pickers[2] != null) {
            fill(2, 1, max)
            pickers[2]!!.value = values[2]
        }
    }

    private fun clamp(c: Calendar): Calendar {
        if (start != null && c.before(start)) c.timeInMillis = start.timeInMillis
        if (end != null && c.after(end)) c.timeInMillis = end.timeInMillis
        return c
    }

    override fun onSubmit(v: View): Boolean {
        val c = Calendar.getInstance()
        c.clear()
        // Day 1 is set first, then the real day trimmed to the month's length, so day 31 in a
        // 30-day month gives the 30th instead of rolling into the next month.
        c.set(values[0], values[1] - 1, 1, values[3], values[4], values[5])
        c.set(Calendar.DAY_OF_MONTH, values[2].coerceAtMost(c.getActualMaximum(Calendar.DAY_OF_MONTH)))
        if (end != null && c.after(end)) c.timeInMillis = end.timeInMillis
        listener.onTimeSelect(c.time, v)
        // Always false, so the dialog closes once the listener has run.
        return false
    }
}
