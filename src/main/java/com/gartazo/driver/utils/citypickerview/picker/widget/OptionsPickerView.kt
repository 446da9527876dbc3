/*
 * Each list becomes one wheel whose values are list indices from 0, so the listener receives
 * indices, not items. columns pairs each wheel with its list. Calling a set method again replaces
 * all wheels.
 */
package com.gartazo.driver.utils.citypickerview.picker.widget

import android.content.Context
import android.view.View
import android.widget.NumberPicker
import com.gartazo.driver.utils.citypickerview.picker.widget.listener.OnOptionsSelectListener

/** Picks one item from each of one or two lists (items are shown by their toString()). */
class OptionsPickerView<T>(
    context: Context,
    options: PickerOptions,
    private val listener: OnOptionsSelectListener
) : BasePickerView(context, options) {
    private val columns = ArrayList<Pair<NumberPicker, List<T>>>()

    fun setPicker(list: List<T>) = setColumns(listOf(list))

    /** Two lists shown side by side; each is chosen on its own. */
    fun setNPicker(list1: List<T>, list2: List<T>) = setColumns(listOf(list1, list2))

    private fun setColumns(lists: List<List<T>>) {
        wheels.removeAllViews()
        columns.clear()
        lists.forEach { list ->
            val wheel = newWheel()
            setLabels(wheel, 0, list.map { it.toString() }.toTypedArray())
            columns.add(wheel to list)
        }
    }

    override fun onSubmit(v: View): Boolean {
        // With no wheels, or with an empty list, there is nothing to report; false closes the
        // dialog without calling the listener.
        if (columns.isEmpty() || columns.any { it.second.isEmpty() }) return false
        val picked = columns.map { it.first.value }
        // A missing second or third column is reported as index 0, and the listener's answer
        // decides whether the dialog stays open.
        return listener.onOptionsSelect(v, picked[0], picked.getOrElse(1) { 0 }, picked.getOrElse(2) { 0 })
    }
}
