/*
 * Hosts a MineEvalFragment in fl_container under a fixed title, handing it the score string
 * received as the "score" extra from the profile screen.
 */
package com.gartazo.driver.ui.mine

import com.gartazo.driver.R
import com.gartazo.driver.base.MyBaseActivity

class MineEvalActivity : MyBaseActivity() {
    override fun setContentView() {
        setContentView(R.layout.acyivity_mine_eval)
    }


    val score: String?  by  lazy {intent.getStringExtra("score")}

    override fun initView() {
        setTitleText("我的评价")
        addFragment(MineEvalFragment().also { it.score = score!! }, R.id.fl_container)
    }

    override fun setOnclick() {
    }

}
