/*
 * Shows the entry screen for face setup, or a confirmation screen once setup is done. The boolean
 * "isSetting" extra chooses the mode: when true the texts change and the button opens
 * MainActivity, otherwise it opens FaceOneActivity. This screen finishes itself either way.
 */
package com.gartazo.driver.ui.mine

import android.widget.TextView
import cn.sinata.xldutils.utils.visible
import com.gartazo.driver.R
import com.gartazo.driver.base.MyBaseActivity
import com.gartazo.driver.ui.main.MainActivity
import org.jetbrains.anko.startActivity

class FaceOpenActivity : MyBaseActivity() {
    override fun setContentView() {
        setContentView(R.layout.activity_face_open)
    }

    override fun initView() {
        setTitleText("人脸设置")
        if (isSetting){
            findViewById<TextView>(R.id.tv_hint).visible()
            findViewById<TextView>(R.id.tv_tip).setText("提交成功")
            findViewById<TextView>(R.id.tv_login).setText("确认")
        }
    }

    override fun setOnclick() {
        findViewById<TextView>(R.id.tv_login).setOnClickListener {
            if (isSetting) startActivity<MainActivity>()
            else startActivity<FaceOneActivity>()
            this@FaceOpenActivity.finish()
        }
    }
    /**
     * Read lazily from the launching intent; it is false when the extra is absent.
     */
    private val isSetting by lazy { intent.getBooleanExtra("isSetting",false) }
}
