/*
 * Shows a single titled screen whose whole body is an OrderSettingFragment, added into
 * frag_contain from initView.
 */
package com.gartazo.driver.ui.mine

import com.gartazo.driver.R
import com.gartazo.driver.base.MyBaseActivity

class OrderSettingActivity : MyBaseActivity() {
    val orderSettingFragment by lazy { OrderSettingFragment() }
    override fun setContentView() {
        setContentView(R.layout.activity_order_setting)
    }

    override fun initView() {
        setTitleText("接单业务")
        addFragment(orderSettingFragment, R.id.frag_contain)
    }

    override fun setOnclick() {
    }
}
