/*
 * Lists service-charge bills from Api.queryServiceCharge and lets the driver pay an unpaid one
 * from a dialog. Tapping a row with payStatus "1" builds the dialog. Its Pay button reads the
 * selected radio button and sends that choice as payType to Api.payServiceCharge. The response
 * then either starts WeChat payment through WXPayEntryActivity or, for the other pay types, plays
 * a sound, shows a toast and reloads the list. An EventBus event with code 11000 triggers the same
 * sound, toast and reload.
 */
package com.gartazo.driver.ui.mine.money_bag

import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import cn.sinata.xldutils.utils.gone
import com.gartazo.driver.R
import com.gartazo.driver.base.BaseEvent
import com.gartazo.driver.base.BaseRecyclerActivity
import com.gartazo.driver.base.MyApplication
import com.gartazo.driver.bean.BillData
import com.gartazo.driver.bean.BillListBean
import com.gartazo.driver.bean.WxBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.ui.DialogUtil
import com.gartazo.driver.ui.adapter.BillAdapter
import com.gartazo.driver.utils.AudioRecoderUtils
import com.gartazo.driver.wxapi.WXPayEntryActivity
import org.greenrobot.eventbus.Subscribe

class BillActivity : BaseRecyclerActivity<BillData>() {
    override fun getDatas(t: String): List<BillData> {
        val fromJson = gson.fromJson(t, BillListBean::class.java)
        return fromJson.data
    }

    override fun pathUrl(): String {
        return Api.queryServiceCharge
    }

    override fun mapObject(): HashMap<String, Any> {
        return getMapByAny()
    }

    override fun getAdapter(): BillAdapter {
        return BillAdapter()
    }

    override fun getlayoutManager(): LinearLayoutManager {
        return LinearLayoutManager(this)
    }

    override fun setOnItemClickListener(view: View, position: Int) {
        // The row is read from the adapter's own data, so position must index the list as it is
        // currently loaded.
        val item = (adapters as BillAdapter).data[position]
        // A row with any other payStatus ignores the tap, and no dialog opens.
        if (item.payStatus == "1") {
            val dialog = DialogUtil.getDialog(this, R.layout.dialog_bill_pay)
            dialog.window?.apply {
                decorView?.apply {
                    // For bills of type 3, the WeChat and balance options and their divider lines
                    // are hidden and offline is pre-checked, so the Pay button can only send
                    // payType 3.
                    if (item.type == 3) {
                        findViewById<RadioButton>(R.id.rb_wx).gone()
                        findViewById<RadioButton>(R.id.rb_balance).gone()
                        findViewById<View>(R.id.line1).gone()
                        findViewById<View>(R.id.line2).gone()
                        findViewById<RadioButton>(R.id.rb_offline).isChecked=true
                    }
                    findViewById<TextView>(R.id.tv_money).text = String.format("¥%s", item.money)
                    findViewById<ImageView>(R.id.iv_close).setOnClickListener {
                        dialog.dismiss()
                    }
                    findViewById<TextView>(R.id.tv_pay)
                        .setOnClickListener {
                            // The choice is read when Pay is tapped, not when the dialog opens:
                            // WeChat gives 1, balance gives 2, and anything else, including no
                            // selection, falls through to 3.
                            val payWay =
                                when {
                                    findViewById<RadioButton>(R.id.rb_wx).isChecked -> {
                                        1
                                    }
                                    findViewById<RadioButton>(R.id.rb_balance).isChecked -> {
                                        2
                                    }
                                    else -> 3
                                }
                            val map = getMapByAny()
                            map["id"] = item.id
                            map["payType"] = payWay
                            callNet(Api.payServiceCharge, map, {
                                dialog.dismiss()
                                // For payType 1 the response is parsed as WxBean and its data is
                                // handed to WXPayEntryActivity.to with 1; no success message is
                                // shown on this path.
                                if (payWay == 1) {
                                    val fromJson =
                                        gson.fromJson(it, WxBean::class.java)
                                    WXPayEntryActivity.to(this@BillActivity, 1, fromJson.data)
                                } else {
                                    AudioRecoderUtils.getInstance(MyApplication.appContext)
                                        .startplayMusic(R.raw.zhifuchenggong)
                                    var toast = Toast.makeText(this@BillActivity, "支付成功", Toast.LENGTH_SHORT)
                                    toast.show()
                                    // Reloads the list once the balance or offline payment call
                                    // has returned.
                                    callRefresh()
                                }

                            })
                        }
                }
            }


        }
    }

    @Subscribe
    fun onPaySuc(e: BaseEvent) {
        // Only events with code 11000 are acted on; any other BaseEvent delivered here is ignored.
        if (e.code == 11000) {
            AudioRecoderUtils.getInstance(MyApplication.appContext)
                .startplayMusic(R.raw.zhifuchenggong)
            var toast =
                Toast.makeText(this@BillActivity, "支付成功", Toast.LENGTH_SHORT)
            toast.show()
            callRefresh()
        }
    }

    override fun initView() {
        setTitleText("账单明细")
    }

    override fun setOnclick() {
    }
}
