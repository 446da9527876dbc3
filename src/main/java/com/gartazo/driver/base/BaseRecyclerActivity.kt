/*
 * Base activity for a paged list screen: subclasses supply the request path, the parameter map,
 * the adapter, the layout manager and a parser that turns the response string into items. onCreate
 * wires the RecyclerView and SmartRefreshLayout and then runs a first refresh. Pull-to-refresh
 * resets to page 1 and replaces the adapter data, while load-more raises the page and appends to
 * it. Both requests put size 10 and pageNum into the map, and a page with fewer than 10 items
 * marks the list as having no more data.
 */
package com.gartazo.driver.base

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.gartazo.driver.R
import com.gartazo.driver.netUtls.callNet
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.xuexiang.xui.utils.DensityUtils

/**
 * 列表公共界面
 */
abstract class BaseRecyclerActivity<item> : MyBaseActivity() {

    /**
     * Filled in onCreate from getAdapter() and null before then; its data list is replaced by
     * refresh and appended to by load-more.
     */
    var adapters: BaseRvAdapter<item>? = null

    /**
     * Sent as pageNum. callRefresh resets it to 1 and loadMore raises it before each request; a
     * failed or empty load-more lowers it again, so the next attempt asks for the same page.
     */
    private var page = 1

    /**
     * Inserts at index 0, so each added view goes above the ones added before it.
     */
    open  fun addTopView(view: View){
        findViewById<LinearLayout>(R.id.ll_top_view).addView(view, 0)

    }


    /**
     * Pins the view to the bottom of rl_main_top with 14dp margins on the bottom, start and end.
     */
    fun addMainBottomViewSimple(view: View){
        findViewById<RelativeLayout>(R.id.rl_main_top).addView(view)
        val layoutParams = view.layoutParams as RelativeLayout.LayoutParams
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        layoutParams.bottomMargin = DensityUtils.dp2px(14f)
        layoutParams.marginStart = DensityUtils.dp2px(14f)
        layoutParams.marginEnd = DensityUtils.dp2px(14f)

        // 给列表底部留出底部布局的高度
        view.post {
            // Posted so it runs after layout, when view.height is measured; a 50px view gives a
            // bottom padding of 50px plus 30dp, so the last rows can scroll clear of it.
            findViewById<RecyclerView>(R.id.recycler_view).setPadding(0,0,0,(view.height + DensityUtils.dp2px(30f)))
        }

    }

    /**
     * 请求地址
     */
    abstract fun pathUrl(): String?

    abstract fun mapObject(): HashMap<String, Any>?

    //创建adapter
    abstract fun getAdapter(): BaseRvAdapter<item>

    //条目点击
    abstract fun setOnItemClickListener(view: View, position: Int)

    /**
     * @param t 接口返回的数据，从中解析出列表
     */
    protected abstract fun getDatas(t: String): List<item>

    /**
     * Called on each non-empty load-more response, after parsing and before the items are
     * appended.
     */
    open fun loadOver() {}

    /**
     * Always true as declared, so noShowNothing never hides the empty layout, and loadMore with a
     * null path shows it.
     */
    private val isShowNothingLayout = true

    private var nothingMessage = ""

    /**
     * When true, every non-empty refresh marks no more data even if a full page of 10 came back;
     * this class never sets it to true.
     */
    private var alwaysShowNoMoreData = false

    abstract fun getlayoutManager(): RecyclerView.LayoutManager?

    override fun setContentView() = setContentView(R.layout.activity_base_recycler)

    /**
     * The first refresh starts only after the adapter and listeners are set, so its response
     * always has an adapter to fill.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        nothingMessage = "暂无相关数据"
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = getlayoutManager()
        adapters = getAdapter()
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapters
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setOnRefreshListener { refreshThis() }
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setOnLoadMoreListener { loadMore() }
        adapters!!.setOnItemClickListener { view, position ->
            setOnItemClickListener(view, position)
        }
        refreshThis()
    }

    private fun refreshThis() {
        callRefresh()
    }

    /**
     * Subclasses can call this to reload from page 1; pathUrl() and mapObject() must return
     * non-null here, or the !! throws.
     */
    fun callRefresh() {
        //强制设置为1
        page = 1
        val map = mapObject()
        map?.put("size", 10)
        map?.put("pageNum", page)
        callNet(this, pathUrl()!!, map!!, {
            // An empty response leaves the current list as it is, but still stops the indicators.
            if (it.isNullOrEmpty()) {
                noShowNothing()
                return@callNet }
            val data = getDatas(it)
            adapters!!.data.clear()
            adapters!!.data.addAll(data)
            findViewById<TextView>(R.id.tv_nothing)?.text = nothingMessage
            findViewById<LinearLayout>(R.id.ll_nothing)?.visibility = if (adapters!!.data.size == 0) View.VISIBLE else View.GONE
            // 首个条目可见时，空布局下移到它的下方
            if (getlayoutManager() != null) {
                // If item 0 has a view and it is visible, the empty layout is pushed below it by
                // that view's measured height; the cast needs ll_nothing's parent to be a
                // FrameLayout.
                getlayoutManager()!!.findViewByPosition(0)?.let { view ->
                    if (view.visibility == View.VISIBLE) {
                        val params = findViewById<LinearLayout>(R.id.ll_nothing)?.layoutParams as FrameLayout.LayoutParams
                        params.topMargin = view.measuredHeight
                        findViewById<LinearLayout>(R.id.ll_nothing)?.layoutParams = params
                    }
                }
            }
            // With a page size of 10, a response of 7 items ends paging, while exactly 10 items
            // leaves load-more on.
            if (data.size < 10 || alwaysShowNoMoreData) {
                findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.finishLoadMoreWithNoMoreData()
            }
            adapters!!.notifyDataSetChanged()
            noShowNothing()
        }, {
            // On failure the current list stays as it is and only the indicators and dialog are
            // closed.
            noShowNothing()
            dismissDialog()
        })
    }

    private fun loadMore() {
        // With no path, no request is made: the empty layout is shown and the load-more indicator
        // stops.
        if (pathUrl() == null) {
            findViewById<LinearLayout>(R.id.ll_nothing)?.visibility = if (isShowNothingLayout) View.VISIBLE else View.GONE
            findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)!!.finishLoadMore()
            return
        }
        page++
        callLoadMore()
    }

    private fun callLoadMore() {
        val map = mapObject()
        map?.put("size", 10)
        map?.put("pageNum", page)
        callNet(this, pathUrl()!!, map!!, {
            if (it.isNullOrEmpty()) {
                // Undoes the increment from loadMore so the same page is requested next time.
                page--
                dismissDialog()
                noShowNothing()
                return@callNet }
            val data = getDatas(it)
            loadOver()
            adapters!!.data.addAll(data)
            findViewById<LinearLayout>(R.id.ll_nothing)!!.visibility =  if (adapters!!.data.size != 0) View.GONE else View.VISIBLE
            // A short page stops further load-more; unlike refresh, this path does not check
            // alwaysShowNoMoreData.
            if (data.size < 10) {
                findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)!!.finishLoadMoreWithNoMoreData()
            }
            adapters!!.notifyDataSetChanged()
            noShowNothing()
        }, {
            page--
            dismissDialog()
            noShowNothing()
        })
    }

    /**
     * 结束刷新和加载，不显示空布局时将其隐藏
     */
    open fun noShowNothing() {
        // Because isShowNothingLayout is true, only the two finish calls below take effect.
        if (!isShowNothingLayout) {
            findViewById<LinearLayout>(R.id.ll_nothing)?.visibility = View.GONE
        }
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.finishLoadMore()
    }

}
