/*
 * Binds evaluation rows: each bind looks up the row's three text views and fills them from the
 * item, which is asserted non-null.
 */
package com.gartazo.driver.ui.adapter

import android.view.View
import android.widget.TextView
import cn.sinata.xldutils.utils.getFormatOne
import com.gartazo.driver.R
import com.gartazo.driver.base.BaseRvAdapter
import com.gartazo.driver.base.BaseViewHolder
import com.gartazo.driver.bean.EvalBean

/** One evaluation per row: time, score and the passenger's words. */
class MineEvalAdapter : BaseRvAdapter<EvalBean.ListBean>() {
    override fun getLayoutResId(viewType: Int): Int = R.layout.item_mine_eval

    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: EvalBean.ListBean?) {
        holder?.let {
            it.itemView.findViewById<TextView>(R.id.tv_time).text = item!!.insertTime
            // The score passes through getFormatOne before the 分 suffix is appended, so the row
            // shows the formatted number followed by that character.
            it.itemView.findViewById<TextView>(R.id.tv_score).text = "${item.score.getFormatOne()}分"
            it.itemView.findViewById<TextView>(R.id.tv_content).text = item.content
        }
    }
}
