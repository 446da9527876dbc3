/*
 * A wallet screen built on MyBaseActivity's hooks. setContentView inflates the layout, initView
 * sets the title, and setOnclick wires four entries that each open a list screen. The balance is
 * fetched on every onResume, so it is current again after returning from any of those screens.
 */
package com.gartazo.driver.ui.mine.money_bag

import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.getFormatTwo
import com.gartazo.driver.R
import com.gartazo.driver.base.MyBaseActivity
import com.gartazo.driver.bean.IncomeBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny
import kotlinx.android.synthetic.main.activity_mine_income.*
import org.jetbrains.anko.startActivity

/**
 * 我的钱包: balance, and the entries to the income, bill, settlement and deduction lists.
 */
class MineIncomeActivity : MyBaseActivity() {
    override fun setContentView() {
        setContentView(R.layout.activity_mine_income)
    }

    override fun initView() {
        setTitleText("我的钱包")
    }

    override fun onResume() {
        super.onResume()
        // The response text is parsed with the base activity's gson into IncomeBean. Both amounts
        // come from its data and are shown through getFormatTwo behind a yuan sign.
        callNet(Api.queryRevenue, getMapByAny()) {
            val bean = gson.fromJson(it, IncomeBean::class.java)
            tv_balance.text = "¥" + bean.data.balance.getFormatTwo()
            tv_frozen.text = "冻结金额：¥" + bean.data.frozenMoney.getFormatTwo()
        }
    }

    override fun setOnclick() {
        // clickDelay wraps each entry, and each entry starts its screen with no extras.
        tv_income_detail.clickDelay { startActivity<AllIncomeDetailActivity>() }
        tv_bill.clickDelay { startActivity<BillActivity>() }
        tv_close_record.clickDelay { startActivity<CloseRecordActivity>() }
        tv_del_money.clickDelay { startActivity<DelMoneyDetailActivity>() }
    }
}
