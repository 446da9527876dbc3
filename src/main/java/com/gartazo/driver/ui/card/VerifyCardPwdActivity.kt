/*
 * Collects a six-digit withdrawal password through the et_pwd field and mirrors each character
 * into six display boxes. Once six characters are entered, it sends them to the server for
 * verification. On success it opens AddCardActivity, passing on the optional "data" extra, and
 * closes itself. The same extra also changes the header text.
 */
package com.gartazo.driver.ui.card

import cn.sinata.xldutils.utils.setDrawableNull
import cn.sinata.xldutils.utils.setTextChange

import com.gartazo.driver.R
import com.gartazo.driver.base.MyBaseActivity
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny

import kotlinx.android.synthetic.main.verify_card_pwd.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class VerifyCardPwdActivity : MyBaseActivity() {
    /**
     * Null when the screen is started without a "data" extra; whether it is null picks the header
     * text and whether AddCardActivity receives the extra.
     */
    val data by lazy { intent.getSerializableExtra("data") }
    override fun setContentView() {
        setContentView(R.layout.verify_card_pwd)
    }

    override fun initView() {
        if (data != null) {
            tv_tltle_s.text = "修改银行卡"
        }
        setTitleText("")
        setBottomShow(false)
        tv_Left.text = "取消"
        tv_Left.setDrawableNull()
    }

    override fun setOnclick() {
        et_pwd.setTextChange {
            // Show each typed digit in its own box; boxes past the text's end are emptied
            listOf(tv_one, tv_two, tv_three, tv_four, tv_fif, tv_six).forEach { box -> box.text = "" }
            // Characters past the sixth match no branch, so they are never displayed.
            it.forEachIndexed { index, c ->
                when (index) {
                    0 -> {
                        tv_one.text = c.toString()
                    }
                    1 -> {
                        tv_two.text = c.toString()
                    }
                    2 -> {
                        tv_three.text = c.toString()
                    }
                    3 -> {
                        tv_four.text = c.toString()
                    }
                    4 -> {
                        tv_fif.text = c.toString()
                    }
                    5 -> {
                        tv_six.text = c.toString()
                    }
                }
            }
            // The check is for exactly six characters, so each edit that brings the text back to
            // six (for example deleting and retyping the last digit) sends another verification
            // request.
            if (it.length == 6) {
                val map = getMapByAny()
                map["withdrawPassword"] = it
                // The first callback handles a successful verification; the second leaves this
                // screen through onBackPressed.
                callNet(this, Api.verificationWithdrawPassword, map, {
                    toast("验证成功")
                    if (data == null) {
                        startActivity<AddCardActivity>()
                    } else {
                        startActivity<AddCardActivity>("data" to data)
                    }
                    // Finishing removes the password screen from the back stack, so backing out of
                    // AddCardActivity does not return here.
                    finish()
                }, {
                    onBackPressed()
                })
            }
        }
    }

}
