/*
 * Shows a fixed web view layout and wires no views or click handlers.
 */
package com.gartazo.driver.ui.pub

import com.gartazo.driver.R
import com.gartazo.driver.base.MyBaseActivity

class WebviewActivity : MyBaseActivity() {


    override fun setContentView() {
        setContentView(R.layout.activity_webview)
    }


    override fun initView() {

    }

    override fun setOnclick() {

    }


}
