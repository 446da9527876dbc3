package com.gartazo.driver.utils.citypickerview.picker.widget.builder

import android.content.Context
import com.gartazo.driver.utils.citypickerview.picker.widget.PickerOptions
import com.gartazo.driver.utils.citypickerview.picker.widget.TimePickerView
import com.gartazo.driver.utils.citypickerview.picker.widget.listener.OnTimeSelectListener
import java.util.Calendar

class TimePickerBuilder(private val context: Context, private val listener: OnTimeSelectListener) {
    private val options = PickerOptions()
    private var type = booleanArrayOf(true, true, true, true, true, true)
    private var start: Calendar? = null
    private var end: Calendar? = null
    private var date: Calendar? = null

    fun setTitleText(text: String) = apply { options.titleText = text }
    fun setSubmitText(text: String) = apply { options.submitText = text }
    fun setBgColor(color: Int) = apply { options.bgColor = color }
    fun setCancelColor(color: Int) = apply { options.cancelColor = color }
    fun setSubmitColor(color: Int) = apply { options.submitColor = color }
    fun setLineSpacingMultiplier(multiplier: Float) = apply { options.lineSpacingMultiplier = multiplier }

    /** The earliest and latest date that can be chosen. */
    fun setRangDate(startDate: Calendar?, endDate: Calendar?) = apply {
        start = startDate
        end = endDate
    }

    /** The date the wheels start on. */
    fun setDate(date: Calendar?) = apply { this.date = date }

    /** Which wheels show: year, month, day, hour, minute, second (all by default). */
    fun setType(year: Boolean, month: Boolean, day: Boolean, hour: Boolean, minute: Boolean, second: Boolean) = apply {
        type = booleanArrayOf(year, month, day, hour, minute, second)
    }

    fun build(): TimePickerView = TimePickerView(context, options, type, start, end, date, listener)
}
