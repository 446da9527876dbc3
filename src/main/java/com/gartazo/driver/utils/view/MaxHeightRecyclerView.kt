package com.gartazo.driver.utils.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView that never measures taller than [setMaxHeight] pixels (0 means no limit).
 */
class MaxHeightRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    private var maxHeight = 0

    fun setMaxHeight(px: Int) {
        maxHeight = px
        requestLayout()
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        val spec = if (maxHeight > 0) {
            val size = View.MeasureSpec.getSize(heightSpec)
            val limit = if (View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.UNSPECIFIED) maxHeight else minOf(size, maxHeight)
            View.MeasureSpec.makeMeasureSpec(limit, View.MeasureSpec.AT_MOST)
        } else heightSpec
        super.onMeasure(widthSpec, spec)
    }
}
