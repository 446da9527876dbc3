/*
 * Lists the passengers of a city order and lets the driver pick some of them for reassignment. The
 * overrides give the base recycler activity its endpoint, request parameters, JSON parser, adapter
 * and layout manager, and initView adds a bottom confirm button. Pressing the button asks the
 * server for the reassign fee of the selected ids. It then opens ReassignActivity, either directly
 * or after a confirm dialog, and closes this screen.
 */
package com.gartazo.driver.ui.to_city

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.sinata.xldutils.utils.clickDelay

import com.gartazo.driver.R
import com.gartazo.driver.base.BaseRecyclerActivity
import com.gartazo.driver.base.BaseRvAdapter
import com.gartazo.driver.bean.OrderCityBean
import com.gartazo.driver.bean.RessignBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.createView
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.ui.DialogUtil
import com.gartazo.driver.ui.adapter.SelectPeopleAdapter
import com.gartazo.driver.ui.main.ReassignActivity

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class SelectPeopleActivity : BaseRecyclerActivity<OrderCityBean.CityDataBean>() {
    val orderType by lazy { intent.getStringExtra("orderType") }
    val orderId by lazy { intent.getStringExtra("orderId") }
    /**
     * Parses the response as OrderCityBean and returns only its data.orders list, which supplies
     * the rows of the list.
     */
    override fun getDatas(t: String): List<OrderCityBean.CityDataBean> {
        return gson.fromJson<OrderCityBean>(t, OrderCityBean::class.java).data.orders
    }

    override fun pathUrl(): String {
        return Api.queryCityOrderInfo
    }

    /**
     * orderId is read from the launching intent, and the !! throws if that extra was not passed.
     */
    override fun mapObject(): HashMap<String, Any>? {
        return getMapByAny().apply {
            put("orderId", orderId!!)
        }
    }

    /**
     * Kept in a lazy field so that initView reads the selected ids from the same adapter instance
     * that getAdapter hands out.
     */
    val selectAdapter by lazy { SelectPeopleAdapter() }
    override fun getAdapter(): BaseRvAdapter<OrderCityBean.CityDataBean> {
        return selectAdapter
    }

    override fun getlayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(this)
    }


    override fun setOnclick() {
    }

    override fun initView() {
        setTitleText("选择乘客")
        val view = createView(R.layout.view_btn_sure, this)
        addMainBottomViewSimple(view)
        val tv = view.findViewById<TextView>(R.id.tv_sure_view)
        tv.clickDelay {
            // This check is true when selectIds returns null or an empty collection, so both cases
            // stop here with a toast and send no request.
            if (selectAdapter.selectIds()?.isEmpty() != false) {
                toast("请选择乘客")
                return@clickDelay
            }
            val map = getMapByAny().apply {
                // The selected ids, not the intent's orderId, are sent under the orderId key, and
                // they are passed on the same way to ReassignActivity.
                put("orderId", selectAdapter.selectIds())
                put("orderType", orderType)
            }
            callNet(Api.queryReassignMoney, map, successCall = {
                val bean = gson.fromJson(it, RessignBean::class.java).data
                // No reassign fee: go straight to reassigning, otherwise ask for confirmation first
                if (bean.amount.isNullOrEmpty()) {
                    startActivity<ReassignActivity>(
                        "orderId" to selectAdapter.selectIds(),
                        "orderType" to orderType
                    )
                    // Finishing right after the start removes this screen from the back stack, so
                    // pressing back in ReassignActivity skips it.
                    finish()
                } else {
                    // The first lambda is empty, so cancelling only dismisses the dialog. The
                    // second lambda also passes the fee, as text, under the money key.
                    DialogUtil.getDelAndSureDialog(this, "现在改派将收取${bean.amount}元改派费，您是否要进行改派？", {}, {
                        startActivity<ReassignActivity>(
                            "orderId" to selectAdapter.selectIds(),
                            "orderType" to orderType,
                            "money" to bean.amount.toString()
                        )
                        finish()
                    })
                }
            })
        }
    }

    override fun setOnItemClickListener(view: View, position: Int) {
    }
}
