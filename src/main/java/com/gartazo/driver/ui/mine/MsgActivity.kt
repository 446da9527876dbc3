/*
 * Shows a messages screen with two tabs, each backed by a lazily created list fragment that is
 * placed into frag_contain. Tapping tv_sys or iv_notice colours that tab blue and the other gray,
 * then adds its fragment; the system tab is shown first from initView. The right title button asks
 * for confirmation, calls Api.clearSystemNotice, and then empties both lists locally.
 */
package com.gartazo.driver.ui.mine

import android.widget.TextView
import android.widget.Toast
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.setColor
import com.gartazo.driver.R
import com.gartazo.driver.base.MyBaseActivity
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.ui.DialogUtil

class MsgActivity : MyBaseActivity() {
    /**
     * Created on first access and reused each time its tab is shown again, so its loaded rows and
     * state carry over between tab switches.
     */
    val msgSysFragment by lazy { MsgSysFragment() }
    val noticeFragment by lazy { MsgNoticeFragment() }
    override fun setContentView() {
        setContentView(R.layout.activity_msg)
    }

    override fun initView() {
        setTitleText("消息")
        tv_Right.text = "清空消息"
        showSys()
    }

    override fun setOnclick() {

        tv_Right.clickDelay {
            DialogUtil.getDelAndSureDialog(this, "是否清除所有消息？", {}, {
                // Both lists are emptied in place inside the callNet callback rather than
                // reloaded, so neither tab sends a new query after clearing.
                callNet(Api.clearSystemNotice, getMapByAny()) {
                    msgSysFragment.clearAllData()
                    noticeFragment.clearAllData()
                    Toast.makeText(this,"清除成功",Toast.LENGTH_SHORT).show()
                }
            })


        }
        findViewById<TextView>(R.id.tv_sys).clickDelay {
            showSys()
        }
        findViewById<TextView>(R.id.iv_notice).clickDelay {
            showNotice()
        }

    }

    private fun showSys() {

        findViewById<TextView>(R.id.tv_sys).setColor(this, R.color.main_blue)
        findViewById<TextView>(R.id.iv_notice).setColor(this, R.color.main_gray)
        addFragment(msgSysFragment, R.id.frag_contain)
    }

    private fun showNotice() {
        findViewById<TextView>(R.id.iv_notice).setColor(this, R.color.main_blue)
        findViewById<TextView>(R.id.tv_sys).setColor(this, R.color.main_gray)
        addFragment(noticeFragment, R.id.frag_contain)
    }
}
