/*
 * Hosts one ShareRecordFragment in R.id.container and uses the two tabs as a filter on it. Each
 * tab turns its own label blue and the other gray, writes 1 or 2 into the fragment's type, and
 * calls callRefresh so that the list is requested again. The type has to be set before
 * callRefresh, because the fragment reads it when it builds the request.
 */
package com.gartazo.driver.ui.mine

import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.textColor

import com.gartazo.driver.R
import com.gartazo.driver.base.MyBaseActivity

import kotlinx.android.synthetic.main.activity_share_record.*

/**
 * 邀请记录
 * */
class ShareRecordActivity : MyBaseActivity() {
    override fun setContentView() {
        setContentView(R.layout.activity_share_record)
    }

    // lazy keeps a single instance, so the tab clicks reach the same fragment that initView added.
    private val shareRecordFragment: ShareRecordFragment by lazy {
        ShareRecordFragment()
    }

    override fun initView() {
        setTitleText("邀请记录")
        addFragment(shareRecordFragment,R.id.container)
    }

    override fun setOnclick() {
        tv_server_ing.clickDelay {
            tv_server_ing.textColor(this,R.color.main_blue)
            tv_wait_server.textColor(this,R.color.main_gray)
            shareRecordFragment.type = 1
            shareRecordFragment.callRefresh()
        }

        tv_wait_server.clickDelay {
            tv_server_ing.textColor(this,R.color.main_gray)
            tv_wait_server.textColor(this,R.color.main_blue)
            shareRecordFragment.type = 2
            shareRecordFragment.callRefresh()
        }
    }
}
