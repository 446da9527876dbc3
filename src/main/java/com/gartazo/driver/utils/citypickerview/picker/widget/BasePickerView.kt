/*
 * Builds the whole dialog in code in its constructor, reading every PickerOptions field once, so
 * the options must be complete before a picker is constructed. A subclass adds a column with
 * newWheel, fills it with setLabels, and decides in onSubmit whether the dialog stays open. Cancel
 * and a touch outside simply close it, and the dialog sits at the bottom at full width.
 */
package com.gartazo.driver.utils.citypickerview.picker.widget

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView

/**
 * A bottom dialog: a bar with cancel, title and submit, then a row of NumberPicker wheels that the
 * subclass fills.
 */
abstract class BasePickerView(protected val context: Context, protected val options: PickerOptions) {
    private val dialog = Dialog(context)
    protected val wheels: LinearLayout

    init {
        val density = context.resources.displayMetrics.density
        // Adds 0.5 before truncating, to round to the nearest pixel: 1 dp at density 1.5 gives 1.5
        // + 0.5 = 2.
        fun dp(v: Float) = (v * density + 0.5f).toInt()

        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(options.bgColor)

        val bar = LinearLayout(context)
        bar.orientation = LinearLayout.HORIZONTAL
        bar.gravity = Gravity.CENTER_VERTICAL
        bar.setBackgroundColor(options.titleBgColor)
        val cancel = barText(options.cancelText, options.cancelColor, dp(16f))
        val title = barText(options.titleText, options.titleColor, dp(8f))
        title.gravity = Gravity.CENTER
        val submit = barText(options.submitText, options.submitColor, dp(16f))
        bar.addView(cancel, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(44f)))
        // Width 0 with weight 1 gives the title all the space the buttons leave, and centre
        // gravity places its text between them.
        bar.addView(title, LinearLayout.LayoutParams(0, dp(44f), 1f))
        bar.addView(submit, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(44f)))
        root.addView(bar)

        val divider = View(context)
        divider.setBackgroundColor(options.dividerColor)
        // Height 1 is in pixels, not dp, so the line is one pixel thick on any screen.
        root.addView(divider, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1))

        wheels = LinearLayout(context)
        wheels.orientation = LinearLayout.HORIZONTAL
        // Vertical padding scales with lineSpacingMultiplier: the default 1.6 gives 12.8 dp above
        // and below the wheels.
        val gap = dp(8f * options.lineSpacingMultiplier)
        wheels.setPadding(dp(8f), gap, dp(8f), gap)
        root.addView(wheels)

        cancel.setOnClickListener { dialog.dismiss() }
        submit.setOnClickListener {
            // A true from onSubmit keeps the dialog up, and false closes it.
            if (!onSubmit(it)) dialog.dismiss()
        }

        // Must precede setContentView, because the platform refuses window features once content
        // is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(root)
        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.apply {
            // With the default dialog background replaced and the width set to MATCH_PARENT, the
            // sheet runs edge to edge along the bottom.
            setBackgroundDrawable(ColorDrawable(options.bgColor))
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    private fun barText(text: String, color: Int, padding: Int) = TextView(context).apply {
        this.text = text
        setTextColor(color)
        textSize = 16f
        gravity = Gravity.CENTER_VERTICAL
        setPadding(padding, 0, padding, 0)
    }

    /** Called by the submit button; return true to keep the picker open. */
    protected abstract fun onSubmit(v: View): Boolean

    protected fun newWheel(): NumberPicker {
        val picker = NumberPicker(context)
        // Keeps the picker's text field from taking focus, so touching a wheel doesn't bring up
        // the keyboard.
        picker.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        // The wheel stops at both ends instead of wrapping from the last value back to the first.
        picker.wrapSelectorWheel = false
        wheels.addView(picker, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        return picker
    }

    /** Shows [labels] in the wheel, standing for the values min .. min+labels.size-1. */
    protected fun setLabels(picker: NumberPicker, min: Int, labels: Array<String>) {
        val old = picker.value
        // For example, min 0 with 3 labels gives max 2. An empty list still gets one slot, so max
        // is never below min.
        val max = min + maxOf(labels.size, 1) - 1
        // Cleared first so the old labels are never paired with the new range while min and max
        // change.
        picker.displayedValues = null
        // Each step moves one bound away from the other, so min never passes max partway through:
        // going from 0..2 to 5..9 sets max to 9, then min to 5.
        if (min > picker.maxValue) {
            picker.maxValue = max
            picker.minValue = min
        } else {
            picker.minValue = min
            picker.maxValue = max
        }
        picker.displayedValues = if (labels.isEmpty()) arrayOf("") else labels
        // Keeps the previous choice where it still fits; a value of 31 on a new 1..30 range
        // becomes 30.
        picker.value = old.coerceIn(picker.minValue, picker.maxValue)
    }

    fun show() = dialog.show()

    fun dismiss() = dialog.dismiss()

    fun isShowing(): Boolean = dialog.isShowing
}
