// Stand-in for SmartRefreshLayout's RefreshLayout interface: what a refresh/load-more listener can ask of the layout.
package com.scwang.smartrefresh.layout.api

interface RefreshLayout {
    fun finishRefresh()
    fun finishLoadMore()
    fun finishLoadMoreWithNoMoreData()
}
