/*
 * Settlement-record screen: loads the shared list layout, sets the title and places
 * CloseRecordFragment into fl_container to show the records.
 */
package com.gartazo.driver.ui.mine.money_bag

import com.gartazo.driver.R
import com.gartazo.driver.base.MyBaseActivity

class CloseRecordActivity: MyBaseActivity() {
    override fun setContentView() {
        setContentView(R.layout.base_activity_list)
    }

    override fun initView() {
        setTitleText("结算记录")
        addFragment(CloseRecordFragment(), R.id.fl_container)
    }

    override fun setOnclick() {
    }
}
