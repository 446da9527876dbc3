// Stand-in for XUI's SmoothCheckBox (an animated round check box): a plain platform CheckBox with the same checked state and listener.
package com.xuexiang.xui.widget.button

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckBox

class SmoothCheckBox @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CheckBox(context, attrs)
