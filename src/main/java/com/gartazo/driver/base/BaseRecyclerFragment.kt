/*
 * Abstract fragment that shows a server-paged list in a RecyclerView inside a SmartRefreshLayout,
 * with an empty-state layout. onActivityCreated wires the adapter, layout manager, header
 * callbacks and the refresh and load-more listeners, then init() starts the first refresh whenever
 * pathUrl() is non-null. Refresh resets the page to 1 and replaces the adapter data, while
 * load-more advances the page, appends, and steps the page back on an empty or failed reply.
 * Subclasses supply the path, the request map, the parsing in getDatas and the item click
 * handling.
 */
package com.gartazo.driver.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.annotation.CallSuper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.gartazo.driver.R
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.utils.StatesBarUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_base_recycler.view.*

abstract class BaseRecyclerFragment<Item>(
    val adapter: BaseRvAdapter<Item>) : MyBaseFragment() {

    // Overwritten with a default in onActivityCreated, so setNothingMessages only takes effect
    // when called after that; the text is written into tv_nothing on each non-empty refresh reply.
    protected var nothingMessage: String = ""
    private var layoutManager: RecyclerView.LayoutManager? = null

    // <editor-fold defaultState="collapsed" desc="参数">

    private var isShowNothingLayout = true

    // Only the refresh path reads this flag; load-more decides "no more data" from the page size
    // alone.
    private var alwaysShowNoMoreData = false

    // One-based page number, sent as "pageNum".
    private var page = 1

    private var pageSize = PAGE_SIZE

    val gson by lazy { Gson() }

    companion object {
        protected const val REQUEST_NORMAL = 43214
    }

    // </editor-fold>

    // <editor-fold defaultState="collapsed" desc="布局文件">

    override fun layoutId() = R.layout.fragment_base_recycler

    // Passed to the adapter as its header layout; a non-zero value also makes callRefresh push the
    // empty layout below the header.
    open val headLayoutId = 0

    private val topViewResId = 0

    // When non-zero, it is inflated into fl_bottom with attachToRoot true, so onBindBottomView
    // receives the fl_bottom container rather than the inflated child.
    open val bottomViewResId = 0

    /**
     * 开启全面屏
     */
    fun setFullScreenMode(isLight:Boolean){
        if (isLight){
            StatesBarUtil.fullScreenLightMode(requireActivity())
        }else{
            StatesBarUtil.fullScreenDarkMode(requireActivity())
        }
    }

    open fun onBindTopView(topView: View) {}

    open fun onBindBottomView(bottomView: View) {}

    open fun onInitHeaderView(view: View) {}

    private fun onBindHeadView(holder: BaseViewHolder, view: View) {}

    // Needs the fragment's view to exist, since requireView throws before onCreateView and after
    // onDestroyView.
    open fun addTopView(view: View){
        requireView().findViewById<FrameLayout>(R.id.fl_h_top).addView(view)
    }

    fun setNothingMessages(msg:String){
        nothingMessage = msg
    }

    protected fun onBackClick(view: View){
        activity?.onBackPressed()
    }

    fun setShowNothingLayouts(isShowNothingLayout: Boolean){
        this.isShowNothingLayout = isShowNothingLayout
    }

    // </editor-fold>

    // <editor-fold defaultState="collapsed" desc="初始化数据">

    @CallSuper
    open fun init(){
        // autoRefresh on the layout fires the OnRefreshListener set in onActivityCreated, which
        // leads to refresh(); with no path, no request is made.
        if (pathUrl() != null) requireView().smart_refresh_layout?.autoRefresh()
        this.onInit()
    }

    /**
     * 进页面时就要开始加载数据
     */
    open fun onInit(){}

    open fun autoRefresh(){
        page = 1
        requireView().smart_refresh_layout?.autoRefresh()
    }

    @CallSuper
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Sets the default before any reply can arrive, replacing any message set earlier.
        nothingMessage = "暂无相关数据"

        if (topViewResId != 0){
            onBindTopView(LayoutInflater.from(requireActivity()).inflate(topViewResId,
                requireView().findViewById(R.id.fl_top),true))
        }

        if (bottomViewResId != 0){
            onBindBottomView(LayoutInflater.from(requireActivity()).inflate(bottomViewResId,
                requireView().findViewById(R.id.fl_bottom),true))
        }
        // The page size comes from the setPageSize hook. Refresh and load-more send it as "size",
        // and both use it to detect the last page.
        pageSize = setPageSize(PAGE_SIZE)
        adapter.context = mContext
        layoutManager = getLayoutManager()
        requireView().recycler_view?.layoutManager = layoutManager
        addItemDecoration(requireView().recycler_view)
        requireView().recycler_view?.adapter = adapter

        adapter.setOnItemClickListener(object : BaseRvAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                this@BaseRecyclerFragment.onItemClick(view, position)
            }
        })
        adapter.setHeadView(headLayoutId)
        adapter.setOnHeaderViewCreator(object : BaseRvAdapter.OnHeaderViewCreator {
            override fun onCreateView(view: View) {
                this@BaseRecyclerFragment.onInitHeaderView(view)
            }
        })
        adapter.setOnHeadViewBinder(object : BaseRvAdapter.OnHeadViewBinder {
            override fun onBindHeadView(holder: BaseViewHolder, view: View) {
                this@BaseRecyclerFragment.onBindHeadView(holder, view)
            }
        })

        requireView().smart_refresh_layout!!.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                this@BaseRecyclerFragment.refresh()
            }
        })
        requireView().smart_refresh_layout!!.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                this@BaseRecyclerFragment.loadMore()
            }
        })

        // Called only after all listeners are in place, so the refresh that init() starts reaches
        // a fully wired fragment.
        super.onActivityCreated(savedInstanceState)

        init()
    }

    fun addItemDecoration(recyclerView: RecyclerView?) {}

    // </editor-fold>

    // <editor-fold defaultState="collapsed" desc="api">

    protected abstract fun pathUrl(): String?

    protected abstract fun mapObject(): HashMap<String, Any>?

    protected abstract fun mapString(): HashMap<String, String>?

    protected abstract fun getDatas(data: String): List<Item>

    // Turns pull-to-refresh and load-more on or off together.
    open fun setPull(isPull:Boolean){
        requireView().smart_refresh_layout?.setEnableLoadMore(isPull)
        requireView().smart_refresh_layout?.setEnableRefresh(isPull)
    }

    // </editor-fold>

    // <editor-fold defaultState="collapsed" desc="ui相关">

    /*
    *隐藏无数据布局
     */

    open fun noShowNothing(){
        // Hides the empty layout only when showing it is disabled, but always stops both
        // indicators, so every reply path ends here.
        if (!isShowNothingLayout){
            requireView().ll_nothing?.visibility =  View.GONE
        }
        requireView().smart_refresh_layout?.finishRefresh()
        requireView().smart_refresh_layout?.finishLoadMore()
    }

    // <editor-fold defaultState="collapsed" desc="刷新">

    open fun setPageSize(size: Int): Int {
        return size
    }

    open fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    @CallSuper
    open fun refresh() {
        // With no path there is nothing to load, so the empty layout is shown (if enabled) and the
        // spinner stopped.
        if (pathUrl() == null) {
            requireView().ll_nothing?.visibility = if (isShowNothingLayout) View.VISIBLE else View.GONE
            requireView().smart_refresh_layout?.finishRefresh()
            return
        }
        page = 1
        callRefresh()
    }
    // Adds paging fields and the application's location to the subclass map; only refresh sends
    // "lat" and "lon".
    fun callRefresh(){
        val map = mapObject()
        map?.put("size", pageSize)
        map?.put("pageNum", page)
        map?.put("lat",MyApplication.location.latitude)
        map?.put("lon",MyApplication.location.longitude)

        // mapObject() must return non-null whenever pathUrl() does. A null or empty body leaves
        // the current list as it was, but still stops the indicators.
        callNet(pathUrl()!!, map!!, success = {
            if (it.isNullOrEmpty()) {
                // An empty body leaves the list and the empty layout unchanged.
                noShowNothing()
                return@callNet
            }
            val list = getDatas(it.replace("\t","").replace("\n",""))
            adapter.data.clear()
            adapter.data.addAll(list)
            // A reply that comes after the view is gone (the screen was left) updates no view.
            if (view == null) return@callNet
            requireView().tv_nothing?.text = nothingMessage
            requireView().ll_nothing?.visibility = if (adapter.data.size == 0) View.VISIBLE else View.GONE

            if (headLayoutId != 0 && layoutManager != null) {
                // Position 0 is the header row; its measured height becomes the empty layout's top
                // margin, so the message sits below the header instead of under it.
                val view = layoutManager!!.findViewByPosition(0)
                if (view != null && view.visibility == View.VISIBLE) {
                    val params = requireView().ll_nothing?.layoutParams as FrameLayout.LayoutParams
                    params.topMargin = view.measuredHeight
                    requireView().ll_nothing?.layoutParams = params
                }
            }

            if (list.size < pageSize || alwaysShowNoMoreData) {
                requireView().smart_refresh_layout?.finishLoadMoreWithNoMoreData()
            }
            adapter.notifyDataSetChanged()
            noShowNothing()
        },
            failed = {
                if (view != null) noShowNothing()
                dismissDialog()
            })
    }

    // Hook called after a load-more page is parsed and before it is appended.
    open fun loadOver() {}

    // </editor-fold>

    // <editor-fold defaultState="collapsed" desc="加载更多">

    fun setAlwayShowNoMoreData(alwayShow: Boolean) {
        alwaysShowNoMoreData = alwayShow
    }

    @CallSuper
    private fun loadMore() {
        if (pathUrl() == null) {
            requireView().ll_nothing?.visibility = if (isShowNothingLayout) View.VISIBLE else View.GONE
            requireView().smart_refresh_layout!!.finishLoadMore()
            return
        }
        // Incremented before the request; the empty and failed branches step it back, so a failed
        // page 3 leaves page at 2 and the next load-more asks for page 3 again.
        page++
        callLoadMore()
    }

    private fun callLoadMore() {
        val map = mapObject()
        map?.put("size", pageSize)
        map?.put("pageNum", page)

        // Load-more sends only "size" and "pageNum" on top of the subclass map, without location.
        callNet(pathUrl()!!, map!!,
            success = {
                if (it.isNullOrEmpty()) {
                    page--
                    dismissDialog()
                    noShowNothing()
                    return@callNet
                }
                val list = getDatas(it.replace("\t","").replace("\n",""))
                loadOver()
                adapter.data.addAll(list)
                if (view == null) return@callNet

                requireView().ll_nothing!!.visibility = if (adapter.data.size == 0) View.VISIBLE else View.GONE

                if (list.size < pageSize) requireView().smart_refresh_layout!!.finishLoadMoreWithNoMoreData()
                adapter.notifyDataSetChanged()
                noShowNothing()
            }, failed = {
                page--
                dismissDialog()
                if (view != null) noShowNothing()
            })
    }

    // </editor-fold>

    abstract fun onItemClick(view: View, position: Int)
}
