// Stand-in for xldutils' WheelView: a vertical picker showing three rows that snaps to the row in the middle.
package cn.sinata.xldutils.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ScrollView(context, attrs) {

    private val itemHeight = (40 * resources.displayMetrics.density).toInt()
    private val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val items = ArrayList<String>()

    var seletedIndex = 0
        private set

    init {
        isVerticalScrollBarEnabled = false
        overScrollMode = View.OVER_SCROLL_NEVER
        addView(column)
    }

    fun setItems(list: List<String>) {
        items.clear()
        items.addAll(list)
        column.removeAllViews()
        addRow("", -1)
        items.forEachIndexed { index, text -> addRow(text, index) }
        addRow("", -1)
        setSeletion(0)
    }

    fun setSeletion(position: Int) {
        seletedIndex = position.coerceIn(0, maxOf(items.size - 1, 0))
        refreshRows()
        post { scrollTo(0, seletedIndex * itemHeight) }
    }

    private fun addRow(text: String, index: Int) {
        val row = TextView(context).apply {
            this.text = text
            gravity = Gravity.CENTER
            textSize = 16f
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight)
        }
        if (index >= 0) row.setOnClickListener { setSeletion(index) }
        column.addView(row)
    }

    private fun refreshRows() {
        for (i in 0 until column.childCount) {
            (column.getChildAt(i) as TextView).setTextColor(
                if (i - 1 == seletedIndex) Color.parseColor("#333333") else Color.parseColor("#BBBBBB")
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(itemHeight * 3, View.MeasureSpec.EXACTLY))
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        if (items.isEmpty()) return
        val index = ((t + itemHeight / 2) / itemHeight).coerceIn(0, items.size - 1)
        if (index != seletedIndex) {
            seletedIndex = index
            refreshRows()
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val handled = super.onTouchEvent(ev)
        if (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL) {
            postDelayed({ smoothScrollTo(0, seletedIndex * itemHeight) }, 150)
        }
        return handled
    }
}
