/*
 * Deduction-detail screen: sets the title and hosts DelMoneyDetailFragment in fl_container of
 * activity_income_detail, where the deduction list is shown.
 */
package com.gartazo.driver.ui.mine.money_bag

import com.gartazo.driver.R
import com.gartazo.driver.base.MyBaseActivity

class DelMoneyDetailActivity:MyBaseActivity() {
    override fun setContentView() {
        setContentView(R.layout.activity_income_detail)
    }

    override fun initView() {
        setTitleText("扣款明细")
        addFragment(DelMoneyDetailFragment(),R.id.fl_container)
    }

    override fun setOnclick() {
    }
}
