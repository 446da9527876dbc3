// Stand-in for the ChipsLayoutManager library: a RecyclerView layout manager that flows items into wrapping rows (vertical orientation).
package com.beloo.widget.chipslayoutmanager

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Items fill a row left to right until the next one would not fit or maxViewsInRow is reached.
 * childGravity places each item vertically inside its row. With STRATEGY_CENTER the rows are
 * centred horizontally; the last row only when withLastRow(true).
 */
class ChipsLayoutManager private constructor(
    private val childGravity: Int,
    private val scrollingEnabled: Boolean,
    private val maxViewsInRow: Int,
    private val rowStrategy: Int,
    private val strategyOnLastRow: Boolean
) : RecyclerView.LayoutManager() {

    private var scrollOffset = 0
    private var contentHeight = 0

    override fun generateDefaultLayoutParams() =
        RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    override fun isAutoMeasureEnabled() = true

    override fun canScrollVertically() = scrollingEnabled

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        val available = width - paddingLeft - paddingRight
        var top = paddingTop
        val row = ArrayList<View>()
        var rowWidth = 0

        fun placeRow(isLast: Boolean) {
            if (row.isEmpty()) return
            val rowHeight = row.maxOf { getDecoratedMeasuredHeight(it) + margins(it).let { m -> m.topMargin + m.bottomMargin } }
            val centre = rowStrategy == STRATEGY_CENTER && (!isLast || strategyOnLastRow)
            var left = paddingLeft + if (centre) ((available - rowWidth) / 2).coerceAtLeast(0) else 0
            for (view in row) {
                val m = margins(view)
                val w = getDecoratedMeasuredWidth(view) + m.leftMargin + m.rightMargin
                val h = getDecoratedMeasuredHeight(view) + m.topMargin + m.bottomMargin
                val dy = when (childGravity and Gravity.VERTICAL_GRAVITY_MASK) {
                    Gravity.CENTER_VERTICAL -> (rowHeight - h) / 2
                    Gravity.BOTTOM -> rowHeight - h
                    else -> 0
                }
                layoutDecoratedWithMargins(view, left, top + dy - scrollOffset, left + w, top + dy + h - scrollOffset)
                left += w
            }
            top += rowHeight
            row.clear()
            rowWidth = 0
        }

        // Every item is bound, measured and laid out on each pass, and none is recycled while
        // scrolling, whereas the library lays out only the items in view.
        for (position in 0 until state.itemCount) {
            val view = recycler.getViewForPosition(position)
            addView(view)
            measureChildWithMargins(view, 0, 0)
            val m = margins(view)
            val w = getDecoratedMeasuredWidth(view) + m.leftMargin + m.rightMargin
            if (row.isNotEmpty() && (rowWidth + w > available || row.size >= maxViewsInRow)) placeRow(false)
            row.add(view)
            rowWidth += w
        }
        placeRow(true)
        contentHeight = top + paddingBottom
        val clamped = scrollOffset.coerceIn(0, (contentHeight - height).coerceAtLeast(0))
        offsetChildrenVertical(scrollOffset - clamped)
        scrollOffset = clamped
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        val maxOffset = (contentHeight - height).coerceAtLeast(0)
        val consumed = (scrollOffset + dy).coerceIn(0, maxOffset) - scrollOffset
        scrollOffset += consumed
        offsetChildrenVertical(-consumed)
        return consumed
    }

    private fun margins(view: View) = view.layoutParams as ViewGroup.MarginLayoutParams

    class Builder internal constructor() {
        private var childGravity = Gravity.TOP
        private var scrollingEnabled = true
        private var maxViewsInRow = Int.MAX_VALUE
        private var rowStrategy = STRATEGY_DEFAULT
        private var strategyOnLastRow = false

        fun setChildGravity(gravity: Int) = apply { childGravity = gravity }
        fun setScrollingEnabled(enabled: Boolean) = apply { scrollingEnabled = enabled }
        fun setMaxViewsInRow(max: Int) = apply { maxViewsInRow = max.coerceAtLeast(1) }

        fun setOrientation(orientation: Int) = apply {
            // Any other orientation throws here, while the library also lays out rows in its
            // HORIZONTAL orientation.
            require(orientation == VERTICAL) { "only vertical rows are laid out" }
        }

        fun setRowStrategy(strategy: Int) = apply { rowStrategy = strategy }
        fun withLastRow(enabled: Boolean) = apply { strategyOnLastRow = enabled }

        fun build() = ChipsLayoutManager(childGravity, scrollingEnabled, maxViewsInRow, rowStrategy, strategyOnLastRow)
    }

    companion object {
        const val VERTICAL = 1
        const val STRATEGY_DEFAULT = 0
        const val STRATEGY_CENTER = 1

        @JvmStatic
        fun newBuilder(context: Context?) = Builder()
    }
}
