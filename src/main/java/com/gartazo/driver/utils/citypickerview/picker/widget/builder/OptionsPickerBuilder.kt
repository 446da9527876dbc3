package com.gartazo.driver.utils.citypickerview.picker.widget.builder

import android.content.Context
import com.gartazo.driver.utils.citypickerview.picker.widget.OptionsPickerView
import com.gartazo.driver.utils.citypickerview.picker.widget.PickerOptions
import com.gartazo.driver.utils.citypickerview.picker.widget.listener.OnOptionsSelectListener

class OptionsPickerBuilder(private val context: Context, private val listener: OnOptionsSelectListener) {
    private val options = PickerOptions()

    fun setTitleText(text: String) = apply { options.titleText = text }
    fun setSubmitText(text: String) = apply { options.submitText = text }
    fun setCancelColor(color: Int) = apply { options.cancelColor = color }
    fun setSubmitColor(color: Int) = apply { options.submitColor = color }
    fun setDividerColor(color: Int) = apply { options.dividerColor = color }
    fun setBgColor(color: Int) = apply { options.bgColor = color }
    fun setTitleBgColor(color: Int) = apply { options.titleBgColor = color }

    /** [style] is accepted for the callers' build<T>(1); this picker has a single style. */
    @Suppress("UNUSED_PARAMETER")
    fun <T> build(style: Int): OptionsPickerView<T> = OptionsPickerView(context, options, listener)
}
