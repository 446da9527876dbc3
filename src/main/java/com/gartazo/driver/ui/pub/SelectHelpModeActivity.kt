package com.gartazo.driver.ui.pub

import com.gartazo.driver.R
import com.gartazo.driver.base.MyBaseActivity
import com.gartazo.driver.ui.main.add_order.AddCityOrderActivity
import com.gartazo.driver.ui.main.add_order.AddCrossCityOrderActivity
import com.gartazo.driver.ui.main.add_order.AddSpecialOrderActivity

import kotlinx.android.synthetic.main.activity_order_type.*

import org.jetbrains.anko.internals.AnkoInternals

/**
 * Picks which order form to open: special through tv_special, cross-city through tv_cross. Neither
 * click finishes this screen, so back returns here.
 */
class SelectHelpModeActivity : MyBaseActivity() {

    override fun setContentView() {
        setContentView(R.layout.activity_order_type)
    }

    override fun initView() {
        setTitleText("选择服务模式")
    }

    override fun setOnclick() {
        tv_special.setOnClickListener {
            AnkoInternals.internalStartActivity(this, AddSpecialOrderActivity::class.java, arrayOf())
        }
        tv_cross.setOnClickListener {

            AnkoInternals.internalStartActivity(this, AddCrossCityOrderActivity::class.java, arrayOf())
        }
        tv_city.setOnClickListener {
            AnkoInternals.internalStartActivity(this, AddCityOrderActivity::class.java, arrayOf())
        }
    }
}
