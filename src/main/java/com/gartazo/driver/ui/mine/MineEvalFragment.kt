/*
 * Lists evaluations from Api.queryEvaluate through BaseRecyclerFragment with MineEvalAdapter,
 * taking each reply's data.list from an EvalBean. It also adds a header view that shows the
 * overall score the host activity set.
 */
package com.gartazo.driver.ui.mine

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import cn.sinata.xldutils.utils.getFormatOne

import com.gartazo.driver.R
import com.gartazo.driver.base.BaseRecyclerFragment
import com.gartazo.driver.bean.EvalBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.ui.adapter.MineEvalAdapter

class MineEvalFragment : BaseRecyclerFragment<EvalBean.ListBean>(MineEvalAdapter()) {
    var score: String = ""

    override fun pathUrl() = Api.queryEvaluate

    override fun getDatas(t: String): MutableList<EvalBean.ListBean> {
        var bean = gson.fromJson(t, EvalBean::class.java)
        return bean.data.list
    }

    override fun init() {
        super.init()
        addTopView(LayoutInflater.from(context).inflate(R.layout.item_top_mine_eval, null))
        requireView().findViewById<TextView>(R.id.tv_start_num).text = score.toDoubleOrNull().getFormatOne()
    }

    override fun mapString(): HashMap<String, String>? {
        return null
    }

    override fun mapObject(): HashMap<String, Any> {
        return getMapByAny()
    }

    override fun onItemClick(view: View, position: Int) {
    }

    override fun initView() {
    }
}
