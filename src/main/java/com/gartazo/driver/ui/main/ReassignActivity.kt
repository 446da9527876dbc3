/*
 * Collects a reassignment reason and an optional remark, then submits a reassign request, with a
 * payment step first when a money extra was passed in. initView fills the reason list, and a tap
 * stores the choice in adapter.selectPosition. The commit button checks the input, then calls
 * showPat either directly or through the pay-type popup. showPat sends order type "3" to callGp
 * and every other type to Api.reassign. Every success path shows the same toast, posts BaseEvent
 * 10004 with orderId and finishes: the direct response, onPaySuc, aliPaySuccess and onRestart.
 */
package com.gartazo.driver.ui.main

import android.view.View
import android.widget.Button

import androidx.recyclerview.widget.LinearLayoutManager

import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.getContent

import com.gartazo.driver.R
import com.gartazo.driver.base.BaseAlipayActivity
import com.gartazo.driver.base.BaseEvent
import com.gartazo.driver.base.BaseRvAdapter
import com.gartazo.driver.base.BaseWebActivity
import com.gartazo.driver.bean.AgreeBean
import com.gartazo.driver.bean.AlipayBean
import com.gartazo.driver.bean.OrderBean
import com.gartazo.driver.bean.WxBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.ui.DialogUtil
import com.gartazo.driver.ui.adapter.ReassignAdapter
import com.gartazo.driver.wxapi.WXPayEntryActivity

import kotlinx.android.synthetic.main.activity_reassign.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.toast

class ReassignActivity : BaseAlipayActivity() {
    override fun setContentView() {
        setContentView(R.layout.activity_reassign)

    }

    /**
     * These intent extras are read on first use. Whether money is null or empty decides if any
     * payment step happens, and orderId is force-unwrapped whenever a success event is posted.
     */
    val money by lazy { intent.getStringExtra("money") }
    val orderType by lazy { intent.getStringExtra("orderType") }
    val orderId by lazy { intent.getStringExtra("orderId") }

    val adapter by lazy { ReassignAdapter() }
    override fun initView() {
        setTitleText("申请改派")
        tv_Right.text = "改派说明"
        // For order types "4" and "5" the entry at index 0 is replaced in place, so every position
        // stays the same and only that label changes.
        if (orderType=="4"||orderType=="5"){
            adapter.array.removeAt(0)
            adapter.array.add(0,"客户原因")
        }
        with(recycler_view){
            layoutManager = LinearLayoutManager(this@ReassignActivity)
            adapter = this@ReassignActivity.adapter
        }
        // A selectPosition of -1 means nothing is chosen. notifyDataSetChanged redraws all rows,
        // which clears the previous highlight.
        adapter.onItemClickListener =object : BaseRvAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                adapter.selectPosition = position
                adapter.notifyDataSetChanged()
            }

        }
    }

    override fun setOnclick() {
        tv_commit.setOnClickListener {
            if (adapter.selectPosition==-1) {
                toast("请选择改派原因")
                return@setOnClickListener
            }
            // Only the reason labelled 其他 requires a description; for any other reason the remark
            // is optional.
            if (adapter.selectPosition!=-1&&adapter.array[adapter.selectPosition]=="其他"){
                if (et_content.getContent().isNullOrEmpty()) {
                    toast("请输入详细描述")
                    return@setOnClickListener
                }
            }
            // With no money, showPat("") submits at once, and its empty payType is handled as
            // immediate success. Otherwise the popup chooses the pay type first.
            if (money.isNullOrEmpty()) {
                showPat("")
            } else {
                showPatTypeDialog()
            }
        }
        tv_Right.clickDelay {
            callHtml() {
                BaseWebActivity.to(mContext,it,"改派说明","1")

            }
        }
    }

    class RemarkData(val reason: String, val remark: String, val uid: String)

    /**
     * Requests content with type 10 and passes the content string of the AgreeBean response to
     * click, which here opens it in BaseWebActivity.
     */
    fun callHtml(click: (String) -> Unit) {
        val map = getMapByAny()
        map["type"] = 10
        callNet(this, Api.queryByType, map) {
            val bean = gson.fromJson(it, AgreeBean::class.java)
            click(bean.data.content)
        }
    }

    private fun showPat(payType: String) {
        // Order type "3" uses the cross-city endpoint, which takes an orderIds key and sends no
        // orderType.
        if (orderType == "3") {
            callGp(payType)
            return
        }
        val map = getMapByAny()
        map["orderId"] = orderId
        map["orderType"] = orderType
        // The reason is sent as the label shown at selectPosition, so the adapter's list text is
        // what the server receives. The commit check guarantees that selectPosition is not -1
        // here.
        map["reason"] = adapter.array[adapter.selectPosition]
        if (et_content.getContent().isNotEmpty()) {
            map["remark"] = et_content.getContent()
        }
        // payType and money are sent only when money was passed in. Without money, payType is ""
        // and the response takes the success branch directly.
        if (!money.isNullOrEmpty()) {
            map["payType"] = payType
            map["money"] = money.toString()
        }
        callNet(this, Api.reassign, map) {
            // payType "1" parses the response as a WxBean and opens WXPayEntryActivity. Completion
            // then comes later through onPaySuc or onRestart, not here.
            if (payType == "1") {
                var bean = gson.fromJson(it, WxBean::class.java)
                WXPayEntryActivity.to(this@ReassignActivity, 1, bean.data)
            }
            if (payType == "3"||payType.isEmpty()) {
                toast("改派申请已提交")
                EventBus.getDefault().post(BaseEvent(10004, orderId!!.toString(), orderId!!.toString()))
                finish()
            }

        }
    }


    private fun callGp(payType: String) {
        val map = getMapByAny()
        map["orderIds"] = orderId
        map["reason"] = adapter.array[adapter.selectPosition]
        if (!et_content.getContent().isNullOrEmpty()) {
            map["remark"] = et_content.getContent()
        }
        if (!money.isNullOrEmpty()) {
            map["payType"] = payType
            map["money"] = money.toString()
        }
        // The request has the same shape as in showPat, but payType "2" is also handled here: it
        // parses an AlipayBean and calls payV2, whose success arrives in aliPaySuccess.
        callNet(this, Api.reassignOrderCrossCityReassign, map) {
            if (payType == "2") {
                val bean = gson.fromJson(it, AlipayBean::class.java)
                payV2(bean.data)
            }
            if (payType == "1") {

                var bean = gson.fromJson(it, WxBean::class.java)
                WXPayEntryActivity.to(this@ReassignActivity, 1, bean.data)
            }
            if (payType == "3"||payType.isEmpty()) {
                toast("改派申请已提交")
                EventBus.getDefault().post(BaseEvent(10004, orderId!!.toString(), orderId!!.toString()))

                finish()
            }

        }
    }

    /**
     * Only event code 11000 is acted on. It runs the same toast, event post and finish as the
     * direct success path.
     */
    @Subscribe
    fun onPaySuc(e: BaseEvent) {
        if (e.code == 11000) {
            toast("改派申请已提交")
            EventBus.getDefault().post(BaseEvent(10004, orderId!!.toString(), orderId!!.toString()))

            finish()
        }
    }

    /**
     * Each button maps to a pay type: btn_money to "3", btn_album to "1" and btn_alipay to "2".
     * Cancel only closes the popup, and nothing is submitted.
     */
    private fun showPatTypeDialog() {
        var popupwindow = DialogUtil.getPopupwindow(this, R.layout.pop_pay)
        popupwindow.showDown(window.decorView)
        popupwindow.contentView.findViewById<Button>(R.id.btn_money).clickDelay {
            showPat("3")
            popupwindow.dismiss()
        }
        popupwindow.contentView.findViewById<Button>(R.id.button_cancel).clickDelay {
            popupwindow.dismiss()
        }
        popupwindow.contentView.findViewById<Button>(R.id.btn_album).clickDelay {
            showPat("1")
            popupwindow.dismiss()
        }
        popupwindow.contentView.findViewById<Button>(R.id.btn_alipay).clickDelay {
            showPat("2")
            popupwindow.dismiss()
        }
    }

    override fun aliPaySuccess() {
        super.aliPaySuccess()
        toast("改派申请已提交")
        EventBus.getDefault().post(BaseEvent(10004, orderId!!.toString(), orderId!!.toString()))
        finish()
    }

    override fun onResume() {
        super.onResume()
    }
    /**
     * Runs each time the activity returns from the stopped state. It queries the order and, when
     * orderState is 11, performs the same success steps and finishes.
     */
    override fun onRestart() {
        super.onRestart()
        var map=getMapByAny()
        map["orderId"]=orderId
        map["orderType"]=orderType
        callNet(this,Api.queryOrderInfo,map){
            val bean=gson.fromJson(it, OrderBean::class.java)
            if (bean.data.orderState==11){
                toast("改派申请已提交")
                EventBus.getDefault().post(BaseEvent(10004, orderId!!.toString(), orderId!!.toString()))
                finish()
            }

        }
    }
}
