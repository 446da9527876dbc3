/*
 * Lets the driver choose one of three service modes, with each button opening its own
 * order-creation screen. tv_special opens AddSpecialOrderActivity, tv_cross opens
 * AddCrossCityOrderActivity and tv_city opens AddCityOrderActivity. No extras are passed, so each
 * target screen starts without data from here.
 */
package com.gartazo.driver.ui.pub

import com.gartazo.driver.R
import com.gartazo.driver.base.MyBaseActivity
import com.gartazo.driver.ui.main.add_order.AddCityOrderActivity
import com.gartazo.driver.ui.main.add_order.AddCrossCityOrderActivity
import com.gartazo.driver.ui.main.add_order.AddSpecialOrderActivity

import kotlinx.android.synthetic.main.activity_order_type.*

import org.jetbrains.anko.startActivity

class SelectHelpModeActivity : MyBaseActivity() {

    override fun setContentView() {
        setContentView(R.layout.activity_order_type)
    }

    override fun initView() {
        setTitleText("选择服务模式")
    }

    override fun setOnclick() {
        tv_special.setOnClickListener {
            startActivity<AddSpecialOrderActivity>()
        }
        tv_cross.setOnClickListener {

            startActivity<AddCrossCityOrderActivity>()
        }
        tv_city.setOnClickListener {
            startActivity<AddCityOrderActivity>()
        }
    }
}
