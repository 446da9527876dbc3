// Stand-in for the city picker's CityConfig: how the province/city/district dialog looks and where it starts.
package com.lljjcoder.citywheel

class CityConfig private constructor(b: Builder) {
    val title = b.title
    val titleTextSize = b.titleTextSize
    val titleTextColor = b.titleTextColor
    val titleBackgroundColor = b.titleBackgroundColor
    val confirmText = b.confirmText
    val confirmTextSize = b.confirmTextSize
    val confirmTextColor = b.confirmTextColor
    val cancelText = b.cancelText
    val cancelTextSize = b.cancelTextSize
    val cancelTextColor = b.cancelTextColor
    val wheelType = b.wheelType
    val showBackground = b.showBackground
    val defaultProvince = b.province
    val defaultCity = b.city
    val defaultDistrict = b.district
    val isProvinceCyclic = b.provinceCyclic
    val isCityCyclic = b.cityCyclic
    val isDistrictCyclic = b.districtCyclic
    val lineHeight = b.lineHeight
    val isShowGAT = b.showGAT

    /** Only the three-level wheel exists. */
    enum class WheelType { PRO_CITY_DIS }

    class Builder {
        internal var title = "选择地区"
        internal var titleTextSize = 18
        internal var titleTextColor = "#585858"
        internal var titleBackgroundColor = "#E9E9E9"
        internal var confirmText = "确定"
        internal var confirmTextSize = 16
        internal var confirmTextColor = "#0000FF"
        internal var cancelText = "取消"
        internal var cancelTextSize = 16
        internal var cancelTextColor = "#000000"
        internal var wheelType = WheelType.PRO_CITY_DIS
        internal var showBackground = true
        internal var province = ""
        internal var city = ""
        internal var district = ""
        internal var provinceCyclic = true
        internal var cityCyclic = true
        internal var districtCyclic = true
        internal var lineHeight = 1
        internal var showGAT = false

        fun title(text: String) = apply { title = text }
        fun titleTextSize(sp: Int) = apply { titleTextSize = sp }
        fun titleTextColor(color: String) = apply { titleTextColor = color }
        fun titleBackgroundColor(color: String) = apply { titleBackgroundColor = color }
        fun confirmText(text: String) = apply { confirmText = text }
        fun confirmTextSize(sp: Int) = apply { confirmTextSize = sp }
        fun confirTextColor(color: String) = apply { confirmTextColor = color }
        fun cancelText(text: String) = apply { cancelText = text }
        fun cancelTextSize(sp: Int) = apply { cancelTextSize = sp }
        fun cancelTextColor(color: String) = apply { cancelTextColor = color }
        /**
         * Only PRO_CITY_DIS can be passed here, where the library's WheelType also offers PRO and
         * PRO_CITY.
         */
        fun setCityWheelType(type: WheelType) = apply { wheelType = type }
        fun showBackground(show: Boolean) = apply { showBackground = show }
        fun province(name: String) = apply { province = name }
        fun city(name: String) = apply { city = name }
        fun district(name: String) = apply { district = name }
        fun provinceCyclic(cyclic: Boolean) = apply { provinceCyclic = cyclic }
        fun cityCyclic(cyclic: Boolean) = apply { cityCyclic = cyclic }
        fun districtCyclic(cyclic: Boolean) = apply { districtCyclic = cyclic }
        fun setLineHeigh(dp: Int) = apply { lineHeight = dp }
        fun setShowGAT(show: Boolean) = apply { showGAT = show }

        // Looks of the original wheel that the platform NumberPicker used here cannot take.
        fun visibleItemsCount(count: Int) = this
        fun drawShadows(draw: Boolean) = this
        fun setLineColor(color: String) = this

        fun build() = CityConfig(this)
    }
}
