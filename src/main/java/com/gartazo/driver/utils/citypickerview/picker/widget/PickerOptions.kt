/*
 * A plain mutable holder with defaults. BasePickerView reads it once while building the dialog, so
 * changes must be made before a picker is constructed.
 */
package com.gartazo.driver.utils.citypickerview.picker.widget

import android.graphics.Color

/** The look shared by the option and time pickers, filled by their builders. */
class PickerOptions {
    var titleText = ""
    var submitText = "确定"
    var cancelText = "取消"
    var submitColor = Color.parseColor("#057DFF")
    var cancelColor = Color.parseColor("#666666")
    var titleColor = Color.BLACK
    var bgColor = Color.WHITE
    var titleBgColor = Color.parseColor("#F5F5F5")
    var dividerColor = Color.parseColor("#DDDDDD")
    var lineSpacingMultiplier = 1.6f
}
