/*
 * Evaluations sit one level down, in data.list. ListBean is a plain class, so unlike the data
 * classes it compares by identity and has no copy.
 */
package com.gartazo.driver.bean

/**
 * Api.queryEvaluate: one page of the driver's evaluations under data.list.
 */
data class EvalBean(
    var code: Int = 0,
    var msg: String = "",
    var data: DataBean = DataBean()
) {
    data class DataBean(
        var list: MutableList<ListBean> = ArrayList()
    )

    /**
     * One evaluation; its fields are the ones MineEvalAdapter shows.
     */
    class ListBean(
        var score: Double = 0.0,
        var content: String = "",
        var insertTime: String = ""
    )
}
