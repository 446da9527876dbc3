/*
 * Sends free-text feedback: the commit tap reads the text, refuses an empty one with a toast, and
 * after Api.feedback answers confirms and closes the screen.
 */
package com.gartazo.driver.ui.mine

import android.widget.EditText
import android.widget.TextView
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.getString
import com.gartazo.driver.R
import com.gartazo.driver.base.MyBaseActivity
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny
import org.jetbrains.anko.toast

/** 意见反馈: sends the driver's text with Api.feedback. */
class FeedbackRemarkActivity : MyBaseActivity() {
    override fun setContentView() {
        setContentView(R.layout.activity_feedback_remark)
    }

    override fun initView() {
        setTitleText("意见反馈")
    }

    override fun setOnclick() {
        findViewById<TextView>(R.id.tv_commit).clickDelay {
            val content = findViewById<EditText>(R.id.et_content).getString()
            if (content.isEmpty()) {
                toast("请输入反馈内容")
                return@clickDelay
            }
            // The trailing lambda is callNet's response handler, so finish runs only after the
            // server has answered.
            callNet(Api.feedback, getMapByAny().apply { put("content", content) }) {
                toast("提交成功")
                finish()
            }
        }
    }
}
