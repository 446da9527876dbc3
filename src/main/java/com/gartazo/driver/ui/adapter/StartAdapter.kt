/*
 * Shows num rows truncated to an Int, for example 3.7 gives 3, regardless of data, and binds
 * nothing to them.
 */
package com.gartazo.driver.ui.adapter

import android.view.View
import com.gartazo.driver.R
import com.gartazo.driver.base.BaseRvAdapter
import com.gartazo.driver.base.BaseViewHolder

class StartAdapter(val num: Double) : BaseRvAdapter<String>() {
    override fun getLayoutResId(viewType: Int): Int = R.layout.item_start

    override fun getDataItemCount(): Int = num.toInt()

    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: String?) {

    }
}
