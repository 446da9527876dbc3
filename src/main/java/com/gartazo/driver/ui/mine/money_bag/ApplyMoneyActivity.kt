/*
 * Gathers a withdrawal request: queryRevenue's balance sets maxMoney and the shown balance, the
 * radio group sets withdrawType, the way picker sets openCityWithdrawId, and the card and commit
 * taps go to helper classes that receive this activity. As UMAuthListener it also receives the
 * WeChat authorisation result and keeps the returned openid.
 */
package com.gartazo.driver.ui.mine.money_bag

import android.app.AlertDialog
import android.widget.Toast
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.getFormatTwo
import com.gartazo.driver.R
import com.gartazo.driver.base.MyBaseActivity
import com.gartazo.driver.bean.CardListBean
import com.gartazo.driver.bean.IncomeBean
import com.gartazo.driver.bean.WithdrawWayBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.activity_apply_money.*

/**
 * 申请提现: withdrawType 1 is to a bank card, 2 to WeChat; the payout way comes from queryPaymentPeriod.
 */
class ApplyMoneyActivity : MyBaseActivity(), UMAuthListener {
    val type by lazy { intent.getStringExtra("type") ?: "" }
    // Stays 1 until the radio group changes; any checked id other than rb_wx maps back to 1.
    var withdrawType = 1
    var bankBean: CardListBean.DataBean? = null
    var openid = ""
    var maxMoney = 0.0
    // -1 until a payout way is picked.
    var openCityWithdrawId = -1

    override fun setContentView() {
        setContentView(R.layout.activity_apply_money)
    }

    override fun initView() {
        setTitleText("申请提现")
        callNet(Api.queryRevenue, getMapByAny()) {
            maxMoney = gson.fromJson(it, IncomeBean::class.java).data.balance
            tv_balance.text = "可提现余额：¥" + maxMoney.getFormatTwo()
        }
    }

    override fun setOnclick() {
        rg_withdraw_type.setOnCheckedChangeListener { _, checkedId ->
            withdrawType = if (checkedId == R.id.rb_wx) 2 else 1
        }
        tv_select_card.clickDelay(ShowCardSelectAction(this))
        tv_select_way.clickDelay {
            callNet(Api.queryPaymentPeriod, getMapByAny()) {
                val ways = gson.fromJson(it, WithdrawWayBean::class.java).data
                // Each way reads as days to arrival and amount, e.g. number 3 and amount 2 become
                // 3天到账 ¥2; the index picked in the dialog selects from both names and ways.
                val names = ways.map { way -> "${way.number}天到账 ¥${way.amount}" }.toTypedArray()
                AlertDialog.Builder(this).setItems(names) { _, which ->
                    openCityWithdrawId = ways[which].id
                    tv_select_way.text = names[which]
                }.show()
            }
        }
        tv_commit.clickDelay(ApplyMoneyClickAction(this))
    }

    override fun onStart(platform: SHARE_MEDIA?) {
    }

    override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: Map<String, String>?) {
        // A missing map or missing key leaves openid empty.
        openid = data?.get("openid") ?: ""
    }

    override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?) {
        Toast.makeText(this, "微信授权失败", Toast.LENGTH_SHORT).show()
    }

    override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
    }
}
