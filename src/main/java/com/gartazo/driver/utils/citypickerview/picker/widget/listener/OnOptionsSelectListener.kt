package com.gartazo.driver.utils.citypickerview.picker.widget.listener

import android.view.View

/** Told the chosen index of each column (0 for columns the picker doesn't have); return true to keep the picker open. */
fun interface OnOptionsSelectListener {
    fun onOptionsSelect(v: View?, options1: Int, options2: Int, options3: Int): Boolean
}
