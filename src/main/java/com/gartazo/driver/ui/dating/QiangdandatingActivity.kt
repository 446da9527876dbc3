/*
 * Shows a QiangdandatingListFragment inside fl_container under a fixed title, and asks that same
 * fragment to refresh every time the activity resumes.
 */
package com.gartazo.driver.ui.dating

import com.gartazo.driver.R
import com.gartazo.driver.base.MyBaseActivity

class QiangdandatingActivity : MyBaseActivity() {
    private val listFragment by lazy { QiangdandatingListFragment() }
    override fun setContentView() {
        setContentView(R.layout.activity_list_qiangdandating)
    }

    override fun onResume() {
        super.onResume()
        listFragment.refresh()
    }

    override fun initView() {
        setTitleText("抢单大厅")
        addFragment(listFragment, R.id.fl_container)
    }

    override fun setOnclick() {
    }

}
