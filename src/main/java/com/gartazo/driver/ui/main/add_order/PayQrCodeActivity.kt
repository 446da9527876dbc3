/*
 * Shows a payment QR code built from the "url" Intent extra, with the amount from the "money"
 * extra above it. Both extras are read lazily on first use in `initView`.
 */
package com.gartazo.driver.ui.main.add_order

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.gartazo.driver.R
import com.gartazo.driver.base.MyBaseActivity
import com.gartazo.driver.utils.QRCodeUtil
import com.scwang.smartrefresh.layout.util.SmartUtil

class PayQrCodeActivity : MyBaseActivity() {

    val url by lazy { intent.getStringExtra("url") }
    private val money by lazy { intent.getDoubleExtra("money", 0.0) }

    override fun setContentView() {
        setContentView(R.layout.activity_qr_code_pay)
    }

    override fun initView() {
        setTitleText("扫码支付")
        // The amount is shown with two decimals: 12.5 becomes "￥12.50". A value of 0.0, which is
        // also the default when the extra is absent, hides the amount view instead.
        findViewById<TextView>(R.id.tv_money).text = String.format("￥%.2f", money)
        if (money == 0.0) findViewById<TextView>(R.id.tv_money).visibility = View.GONE
        // The 220dp square side is converted to pixels, so the bitmap matches the screen density.
        val bitmap = QRCodeUtil.createQRCodeBitmap(url, SmartUtil.dp2px(220f), SmartUtil.dp2px(220f))
        findViewById<ImageView>(R.id.iv_qr_code).setImageBitmap(bitmap)
    }

    override fun setOnclick() {

    }

}
