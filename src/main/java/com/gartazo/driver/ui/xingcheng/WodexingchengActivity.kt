/*
 * Hosts XingchengListFragment in fl_container, opens AddXingchengActivity from tv_sure, and
 * reloads the list whenever the screen resumes.
 */
package com.gartazo.driver.ui.xingcheng

import cn.sinata.xldutils.utils.clickDelay

import com.gartazo.driver.R
import com.gartazo.driver.base.MyBaseActivity

import kotlinx.android.synthetic.main.activity_list_xingcheng.*

import org.jetbrains.anko.startActivity

class WodexingchengActivity : MyBaseActivity() {

    /**
     * The lazy delegate lets initView and onResume work on the same fragment instance.
     */
    private val listFragment by lazy { XingchengListFragment() }

    override fun setContentView() {
        setContentView(R.layout.activity_list_xingcheng)
    }

    override fun initView() {
        setTitleText("我的行程")

        addFragment(listFragment, R.id.fl_container)
    }

    override fun setOnclick() {
        tv_sure.clickDelay {
            startActivity<AddXingchengActivity>()
        }
    }

    /**
     * The list is fetched again every time this screen comes back to the foreground, including
     * after returning from AddXingchengActivity.
     */
    override fun onResume() {
        super.onResume()

        listFragment.refresh()
    }
}
