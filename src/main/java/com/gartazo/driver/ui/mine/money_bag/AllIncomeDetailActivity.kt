/*
 * Shows the driver's income summary above a full income-detail list. AllIncomeDetailFragment fills
 * fl_container with the list, while the activity itself queries Api.queryRevenue and writes the
 * balance, frozen money and historical totals into the header. The header buttons go back, open
 * ApplyMoneyActivity with type "2", or open CloseRecordActivity.
 */
package com.gartazo.driver.ui.mine.money_bag

import android.view.View
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.getFormatTwo
import com.gartazo.driver.R
import com.gartazo.driver.base.MyBaseActivity
import com.gartazo.driver.bean.IncomeBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny
import kotlinx.android.synthetic.main.activity_all_detail_income.*
import org.jetbrains.anko.startActivity

/**
 * 全部收益明细
 */
class AllIncomeDetailActivity:MyBaseActivity() {
    override fun setContentView() {
        setContentView(R.layout.activity_all_detail_income)
    }

    override fun initView() {
        // The base title and header are both hidden, because this layout has its own back button,
        // tv_left_title_income.
        showTitle(false)
        showHeader(false)
        addFragment(AllIncomeDetailFragment(), R.id.fl_container)
    }

    override fun onResume() {
        super.onResume()
        // The fetch runs in onResume rather than initView, so the figures are read again each time
        // the screen comes back to the front, for example after ApplyMoneyActivity closes.
        callMine()
    }

    /**
     * 查询收益
     */
    private fun callMine() {
        val map = getMapByAny()
        callNet(Api.queryRevenue,map,{
            val bean = gson.fromJson(it, IncomeBean::class.java)
            tv_money_all.text = "¥"+bean.data.balance.getFormatTwo()
                tv_money_frozen.text = "¥"+bean.data.frozenMoney.getFormatTwo()
                tv_all_money.text = "历史总收益：¥"+bean.data.totalRevenue.getFormatTwo()+"｜历史现金收款：¥"+bean.data.cashRevenue.getFormatTwo()
        })
    }

    override fun setOnclick() {
        tv_left_title_income.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                onBackPressed()
            }
        })
        tv_tixian.clickDelay {
            startActivity<ApplyMoneyActivity>("type" to "2")
        }
        tv_right_commit.clickDelay {
            startActivity<CloseRecordActivity>()
        }

    }
}
