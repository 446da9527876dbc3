package com.gartazo.driver.utils.citypickerview.picker.widget.listener

import android.view.View
import java.util.Date

fun interface OnTimeSelectListener {
    fun onTimeSelect(date: Date, v: View?)
}
