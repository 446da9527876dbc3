// Stand-in for SmartRefreshLayout (pull to refresh / load more): a FrameLayout around the list that turns a long enough pull at the top or bottom into a refresh or load-more call.
package com.scwang.smartrefresh.layout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class SmartRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), RefreshLayout {

    private var refreshListener: OnRefreshListener? = null
    private var loadMoreListener: OnLoadMoreListener? = null
    private var enableRefresh = true
    private var enableLoadMore = true
    private var noMoreData = false
    private var refreshing = false
    private var loading = false

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val triggerDistance = 60 * resources.displayMetrics.density
    private var downY = 0f
    // 1 while pulling down from the top, -1 while pulling up from the bottom, 0 otherwise.
    private var direction = 0

    fun setOnRefreshListener(listener: OnRefreshListener) {
        refreshListener = listener
    }

    fun setOnLoadMoreListener(listener: OnLoadMoreListener) {
        loadMoreListener = listener
    }

    fun setEnableRefresh(enabled: Boolean) {
        enableRefresh = enabled
    }

    fun setEnableLoadMore(enabled: Boolean) {
        enableLoadMore = enabled
    }

    fun autoRefresh() {
        startRefresh()
    }

    override fun finishRefresh() {
        refreshing = false
    }

    override fun finishLoadMore() {
        loading = false
    }

    override fun finishLoadMoreWithNoMoreData() {
        loading = false
        noMoreData = true
    }

    private fun startRefresh() {
        val listener = refreshListener ?: return
        if (!enableRefresh || refreshing || loading) return
        refreshing = true
        noMoreData = false
        listener.onRefresh(this)
    }

    private fun startLoadMore() {
        val listener = loadMoreListener ?: return
        if (!enableLoadMore || noMoreData || refreshing || loading) return
        loading = true
        listener.onLoadMore(this)
    }

    private fun canPullDown() = enableRefresh && refreshListener != null && !refreshing && !loading &&
            (0 until childCount).none { getChildAt(it).canScrollVertically(-1) }

    private fun canPullUp() = enableLoadMore && loadMoreListener != null && !noMoreData && !refreshing && !loading &&
            (0 until childCount).none { getChildAt(it).canScrollVertically(1) }

    private fun pickDirection(dy: Float) {
        if (direction != 0) return
        if (dy > touchSlop && canPullDown()) direction = 1
        else if (dy < -touchSlop && canPullUp()) direction = -1
    }

    private fun offsetContent(offset: Float) {
        for (i in 0 until childCount) getChildAt(i).translationY = offset
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                direction = 0
            }
            MotionEvent.ACTION_MOVE -> pickDirection(ev.y - downY)
        }
        return direction != 0
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val pulled = (ev.y - downY) / 2
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = ev.y
            MotionEvent.ACTION_MOVE -> {
                pickDirection(ev.y - downY)
                if (direction == 1) offsetContent(pulled.coerceAtLeast(0f))
                if (direction == -1) offsetContent(pulled.coerceAtMost(0f))
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // The content springs back at once, even when a refresh starts, whereas the
                // library keeps its header in view until finishRefresh.
                offsetContent(0f)
                if (ev.actionMasked == MotionEvent.ACTION_UP) {
                    if (direction == 1 && pulled >= triggerDistance) startRefresh()
                    if (direction == -1 && -pulled >= triggerDistance) startLoadMore()
                }
                direction = 0
            }
        }
        return true
    }
}
