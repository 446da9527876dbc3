/*
 * Screen where a driver cancels a passenger order for a fee, read from the intent, and can
 * optionally attach an appeal with a reason and photos. The action button opens a popup to choose
 * balance or WeChat payment. Each choice calls cancel, which sends one request to
 * Api.addCancelOrder. The images and reason are filled only while the appeal box is checked.
 * Balance payment finishes at once. WeChat payment finishes later in onPaySuc.
 */
package com.gartazo.driver.ui.mine

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import cn.sinata.xldutils.utils.gone
import com.gartazo.driver.R
import com.gartazo.driver.base.BaseEvent
import com.gartazo.driver.base.BaseRvAdapter
import com.gartazo.driver.base.local.BasePhotoActivity
import com.gartazo.driver.bean.WxBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.ui.DialogUtil
import com.gartazo.driver.ui.adapter.ImageAdapter
import com.gartazo.driver.wxapi.WXPayEntryActivity
import kotlinx.android.synthetic.main.activity_cancel.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CancelActivity : BasePhotoActivity() {

    private val orderId by lazy { intent.getStringExtra("id") }
    private val orderType by lazy { intent.getIntExtra("orderType", 0) }
    /**
     * Defaults to 0.0 when the extra is absent and is shown with two decimals in the fee prompt.
     */
    private val money by lazy { intent.getDoubleExtra("money", 0.0) }

    override fun initView() {
        setTitleText("订单取消")
        cb_apply.setOnCheckedChangeListener { _, b ->
            cl_apply.visibility = if (b) View.VISIBLE else View.GONE
        }
        tv_price.text = String.format("现在取消乘客订单将收取%.2f元手续费，\n您是否仍然要进行取消？", money)
        et_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Counts down from 100, so 30 typed characters show 70 remaining.
                tv_limit.text = String.format("还可以输入%d字", 100 - s.toString().length)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        rv_photo.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rv_photo.adapter = adapter
        // empty entry is the "add photo" slot
        adapter.data.add("")
        adapter.notifyDataSetChanged()
    }

    override fun setOnclick() {
        adapter.setOnItemClickListener(object : BaseRvAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // Only the empty add slot opens the picker; taps on uploaded photos do nothing.
                if (adapter.data[position].isEmpty()) {
                    showSelectPhone(1, false)
                }
            }
        })

        tv_action.setOnClickListener {
            // A reason is required only when appealing; a plain cancellation skips this check.
            if (cb_apply.isChecked) {
                if (et_content.text.isNullOrEmpty()) {
                    Toast.makeText(this, "请填写申诉原因", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
            }
            val pw = DialogUtil.getPopupwindow(this, R.layout.pop_pay_city)
            pw.showDown(window.decorView)
            // The shared payment popup is trimmed to two payment options, and its cash button is
            // relabelled for balance. That button sends pay type 3, and the WeChat button sends
            // pay type 1.
            pw.contentView.findViewById<Button>(R.id.btn_qr_code).gone()
            pw.contentView.findViewById<Button>(R.id.btn_cash).text = "余额支付"
            pw.contentView.findViewById<Button>(R.id.btn_cash).setOnClickListener {
                cancel(3)
                pw.dismiss()
            }
            pw.contentView.findViewById<Button>(R.id.btn_wx).setOnClickListener {
                cancel(1)
                pw.dismiss()
            }
            pw.contentView.findViewById<Button>(R.id.button_cancel).setOnClickListener {
                pw.dismiss()
            }
        }
    }

    private fun cancel(type: Int) {
        val params = getMapByAny()
        params["payType"] = type
        params["orderId"] = orderId
        val imgs = if (cb_apply.isChecked) {
            // Filtering drops the empty add slot so only uploaded URLs are joined, e.g. "a,b".
            adapter.data.filter { it.isNotEmpty() }.joinToString(",")
        } else {
            ""
        }
        params["imgs"] = imgs
        params["orderId"] = orderId
        params["orderType"] = orderType
        params["reason"] = if (cb_apply.isChecked) {
            et_content.text.toString()
        } else {
            ""
        }
        callNet(Api.addCancelOrder, params) {
            // type 1 is WeChat pay, finished in onPaySuc
            if (type == 1) {
                // The response is parsed as WxBean, and its data starts the WeChat payment flow;
                // this screen stays open until the payment event arrives.
                val wxBean = gson.fromJson(it, WxBean::class.java)
                WXPayEntryActivity.to(this@CancelActivity, 1, wxBean.data)
            } else {
                Toast.makeText(this@CancelActivity, "提交成功", Toast.LENGTH_SHORT).show()
                // Event 11023 notifies other subscribers that the order was cancelled.
                EventBus.getDefault().post(BaseEvent(11023))
                finish()
            }
        }
    }

    override fun setContentView() {
        setContentView(R.layout.activity_cancel)
    }

    private val adapter = ImageAdapter()

    override fun getPhoneUrl(url: String, type: Int, path: String) {
        super.getPhoneUrl(url, type, path)
        // New photos go first, so the add slot stays last. From [""], three uploads give
        // [u3,u2,u1,""], size 4, and the slot is removed. This caps the list at three photos.
        adapter.data.add(0, url)
        if (adapter.data.size > 3) {
            adapter.data.remove("")
        }
        adapter.notifyDataSetChanged()
    }

    @Subscribe
    fun onPaySuc(e: BaseEvent) {
        // Only code 11000, posted after a successful payment, completes the cancellation; other
        // events are ignored.
        if (e.code == 11000) {
            Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show()
            EventBus.getDefault().post(BaseEvent(11023))
            finish()
        }
    }
}
