// Stand-in for the city picker's CityPickerView (a wheel dialog): a dialog with three platform NumberPickers over a small built-in region table, reporting the choice to the listener.
package com.lljjcoder.style.citypickerview

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import com.lljjcoder.Interface.OnCityItemClickListener
import com.lljjcoder.citywheel.CityConfig

class CityPickerView {
    private var context: Context? = null
    private var config = CityConfig.Builder().build()
    private var listener: OnCityItemClickListener? = null

    fun init(context: Context) {
        this.context = context
    }

    fun setConfig(config: CityConfig) {
        this.config = config
    }

    fun setOnCityItemClickListener(listener: OnCityItemClickListener) {
        this.listener = listener
    }

    fun showCityPicker() {
        val ctx = context ?: throw IllegalStateException("CityPickerView.init(context) has not been called")
        val provinces = CityTable.provinces(config.isShowGAT)
        val density = ctx.resources.displayMetrics.density
        val padding = (12 * density).toInt()

        fun label(text: String, sp: Int, color: String) = TextView(ctx).apply {
            this.text = text
            setTextSize(TypedValue.COMPLEX_UNIT_SP, sp.toFloat())
            setTextColor(Color.parseColor(color))
            setPadding(padding, padding, padding, padding)
        }

        fun wheel() = NumberPicker(ctx).apply {
            descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) selectionDividerHeight = (config.lineHeight * density).toInt()
        }

        fun fill(wheel: NumberPicker, names: List<String>, selected: Int, cyclic: Boolean) {
            wheel.displayedValues = null
            wheel.minValue = 0
            wheel.maxValue = names.size - 1
            wheel.displayedValues = names.toTypedArray()
            wheel.value = selected.coerceIn(0, names.size - 1)
            wheel.wrapSelectorWheel = cyclic
        }

        val provinceWheel = wheel()
        val cityWheel = wheel()
        val districtWheel = wheel()

        fun showDistricts(selected: Int) {
            val city = provinces[provinceWheel.value].cityList[cityWheel.value]
            fill(districtWheel, city.cityList.map { it.name }, selected, config.isDistrictCyclic)
        }

        fun showCities(selected: Int, districtSelected: Int) {
            fill(cityWheel, provinces[provinceWheel.value].cityList.map { it.name }, selected, config.isCityCyclic)
            showDistricts(districtSelected)
        }

        val startProvince = provinces.indexOfFirst { it.name == config.defaultProvince }.coerceAtLeast(0)
        val startCity = provinces[startProvince].cityList.indexOfFirst { it.name == config.defaultCity }.coerceAtLeast(0)
        val startDistrict = provinces[startProvince].cityList[startCity].cityList
            .indexOfFirst { it.name == config.defaultDistrict }.coerceAtLeast(0)
        fill(provinceWheel, provinces.map { it.name }, startProvince, config.isProvinceCyclic)
        showCities(startCity, startDistrict)
        provinceWheel.setOnValueChangedListener { _, _, _ -> showCities(0, 0) }
        cityWheel.setOnValueChangedListener { _, _, _ -> showDistricts(0) }

        val dialog = Dialog(ctx)
        val cancel = label(config.cancelText, config.cancelTextSize, config.cancelTextColor)
        val title = label(config.title, config.titleTextSize, config.titleTextColor).apply { gravity = Gravity.CENTER }
        val confirm = label(config.confirmText, config.confirmTextSize, config.confirmTextColor)
        // Cancel only closes the dialog. The library's listener also has an onCancel callback that
        // is told of this, which this stub's listener type lacks.
        cancel.setOnClickListener { dialog.dismiss() }
        confirm.setOnClickListener {
            val province = provinces[provinceWheel.value]
            val city = province.cityList[cityWheel.value]
            val district = city.cityList[districtWheel.value]
            dialog.dismiss()
            listener?.onSelected(province, city, district)
        }

        val bar = LinearLayout(ctx).apply {
            gravity = Gravity.CENTER_VERTICAL
            setBackgroundColor(Color.parseColor(config.titleBackgroundColor))
            addView(cancel)
            addView(title, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(confirm)
        }
        val wheels = LinearLayout(ctx).apply {
            setBackgroundColor(Color.WHITE)
            for (w in listOf(provinceWheel, cityWheel, districtWheel)) {
                addView(w, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            }
        }
        val root = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            addView(bar)
            addView(wheels)
        }

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(root)
        dialog.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            if (config.showBackground) addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            else clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        dialog.show()
    }
}
