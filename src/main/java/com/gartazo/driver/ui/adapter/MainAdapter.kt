/*
 * Binds each order row of a driver's order list. It fills in the order fields and shows the action
 * buttons that the order's state allows. It also sends a tap on the row to a screen chosen by
 * order type and state. The pay button first asks the server which payment methods exist at the
 * start point, then showPatTypeDialog offers those methods and downOrder submits the chosen one.
 * The cancel button first asks for the cancel fee, then either cancels after a confirm dialog or
 * opens the cancel screen with that fee. A finished cancel or non-QR payment posts
 * BaseEvent(11023) on EventBus so the list reloads.
 */
package com.gartazo.driver.ui.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.sinata.xldutils.activitys.BaseActivity
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.doubleTwo
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.setDrawableLeft
import cn.sinata.xldutils.utils.setDrawableNull
import cn.sinata.xldutils.utils.textColor
import cn.sinata.xldutils.utils.visible

import com.google.gson.Gson
import com.gartazo.driver.R
import com.gartazo.driver.base.BaseEvent
import com.gartazo.driver.base.BaseRvAdapter
import com.gartazo.driver.base.BaseViewHolder
import com.gartazo.driver.base.MyApplication
import com.gartazo.driver.bean.AlipayBean
import com.gartazo.driver.bean.MoneyBean
import com.gartazo.driver.bean.OrderListBean
import com.gartazo.driver.bean.PayTypeBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.ui.DialogUtil
import com.gartazo.driver.ui.main.FillOutActivity
import com.gartazo.driver.ui.main.GetOrderFragment
import com.gartazo.driver.ui.main.OrderOverActivity
import com.gartazo.driver.ui.main.TripActivity
import com.gartazo.driver.ui.main.TripPinActivity
import com.gartazo.driver.ui.main.add_order.PayQrCodeActivity
import com.gartazo.driver.ui.main.major.MajorSureMoneyActivity
import com.gartazo.driver.ui.main.small_cargo.SmallCargoActivity
import com.gartazo.driver.ui.main.small_cargo.SmallOverActivity
import com.gartazo.driver.ui.mine.CancelActivity
import com.gartazo.driver.ui.to_city.SetPriceFragment
import com.gartazo.driver.ui.to_city.TripCityActivity
import com.gartazo.driver.utils.AudioRecoderUtils

import kotlinx.android.synthetic.main.item_main_list.view.*
import kotlinx.android.synthetic.main.pop_pay_city.view.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

/**
 * Rows are OrderListBean.DataBean items. The layout is a single type, so getLayoutResId ignores
 * viewType.
 */
class MainAdapter : BaseRvAdapter<OrderListBean.DataBean>() {

    override fun getLayoutResId(viewType: Int) = R.layout.item_main_list

    /**
     * Rows are recycled, so every optional view is hidden or reset first and then shown again only
     * when the current item needs it. Skipping a reset would leave views from the previously bound
     * order.
     */
    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: OrderListBean.DataBean?) {

        holder?.itemView?.apply {
            //默认
            val tvMoneyCargo = findViewById<TextView>(R.id.tv_money_cargo)
            tvMoneyCargo.gone()
            val llBtn = findViewById<LinearLayout>(R.id.ll_btn)
            llBtn.gone()
            val tvCancel = findViewById<TextView>(R.id.tv_cancel)
            tvCancel.gone()
            val tvPay = findViewById<TextView>(R.id.tv_pay)
            tvPay.gone()
            val tvQiangdan = findViewById<TextView>(R.id.tv_qiangdan)
            tvQiangdan.gone()

            //数据加载
            val tvType = findViewById<TextView>(R.id.tv_type)
            // item is force-unwrapped, so binding a null item throws here before anything else is
            // filled in.
            tvType.text = item!!.name
            val tvTag = findViewById<TextView>(R.id.tv_tag)
            tvTag.text = item!!.tag
            val tvStatue = findViewById<TextView>(R.id.tv_statue)
            tvStatue.text = item!!.stateStr()
            val tvTime = findViewById<TextView>(R.id.tv_time)
            tvTime.text = item!!.time
            val tvStart = findViewById<TextView>(R.id.tv_start)
            tvStart.text = item!!.startAddress
            val tvEnd = findViewById<TextView>(R.id.tv_end)
            tvEnd.text = item!!.endAddress

            val tvOrderMoney = findViewById<TextView>(R.id.tv_order_money)
            tvOrderMoney.text = item.orderMoney.toString() + "元"
            val tvPayType = findViewById<TextView>(R.id.tv_pay_type)
            tvPayType.text = item!!.payStatus
            val tvPeopleNum = findViewById<TextView>(R.id.tv_people_num)
            // Builds the headcount text. For example, peopleNumber 3, adult 2 and child 1 give
            // "共3人(成人2，儿童1)".
            tvPeopleNum.text = "共" + item!!.peopleNumber + "人(成人" + item!!.peopleNumberAdult + "，儿童" + item!!.peopleNumberChild + ")"
            val tvOrderNo = findViewById<TextView>(R.id.tv_order_no)
            tvOrderNo.text = "单号:" +item!!.orderNum
            val tvUser = findViewById<TextView>(R.id.tv_user)
            tvUser.text = item!!.user

            //===== 距接单点距离
            val startDistance=item!!.startDistance
            val tvDistance=findViewById<TextView>(R.id.diatance)
            // The distance line shows only for a non-null, positive startDistance. A value of 0 or
            // null hides it.
            if (startDistance!=null&&startDistance>0){
                tvDistance.text = "据您${startDistance}公里，全程${item!!.totalDistance}公里"
                tvDistance.visible()
            }
            else{
                tvDistance.gone()
            }

            // Only types 4/5 give these two views icons, so a recycled row drops them first.
            tvPeopleNum.setDrawableNull()
            tv_remark.setDrawableNull()
            when (item.type) {
                1, 2 -> {
                    //包车 拼车
                    if (item!!.travelModel == 1) {
                        tv_people_num.gone()
                    } else {
                        tv_people_num.visible()
                    }
                    tv_remark.gone()

                }
                3 -> {
                    //跨城
                    if (item!!.travelModel == 1) {
                        tv_people_num.gone()
                    } else {
                        tv_people_num.visible()
                    }
                    // This visible() is only provisional. The check below hides the remark again
                    // when it is null or empty.
                    tv_remark.visible()
                    tv_remark.text = item!!.remark
                    if (item!!.remark == null || item!!.remark!!.length == 0) {
                        tv_remark.gone()
                    } else {
                        tv_remark.visible()
                    }
                }
                4, 5 -> {
                    //快车 货运
                    tvPeopleNum.setDrawableLeft(R.mipmap.icon_people_gray)
                    tv_remark.setDrawableLeft(R.mipmap.icon_item)

                    // Types 4 and 5 reuse the headcount and remark views, with icons, to show the
                    // user and the cargo number instead.
                    tvPeopleNum.text = item!!.user
                    tv_remark.text = item!!.cargoNumber
                    tvPeopleNum.visible()
                    tv_remark.visible()
                    //加急费
                    if (item!!.redMoney > 0) {
                        tvMoneyCargo.visible()
                        tvMoneyCargo.text = item!!.redMoney.doubleTwo() + "元加急费"
                    }
                }
            }

            //item点击
            clickDelay {
                when (item!!.type) {
                    4, 5 -> {
                        when (item!!.state) {
                            // For types 4 and 5, states 1 to 5, 7, 8, 9 and 12 open the
                            // in-progress SmallCargoActivity. States 6 and 10 open
                            // SmallOverActivity, and state 11 only shows a toast.
                            1, 2, 3, 4, 5, 7, 8, 9,12 -> {
                               //快车 货运 待接单 已接单 行驶中 已到达 正在卸货 待支付  to 进行中界面
                                this@MainAdapter.context.startActivity<SmallCargoActivity>("orderId" to item!!.id.toString(), "orderType" to item!!.type.toString())
                            }
                            6, 10 -> {
                                //已完成  已支付  to 完成之后的界面
                                this@MainAdapter.context.startActivity<SmallOverActivity>("orderId" to item!!.id.toString(), "orderType" to item!!.type.toString())
                            }
                            11 -> {
                                //11 改派
                                toast("订单改派中")
                            }
                        }
                    }
                    1, 2 -> {
                        //包车 拼车
                        when (item.state) {
                            2, 3, 4,5 -> {
                                // travelModel 1 opens the charter trip screen and any other value
                                // opens the carpool screen.
                                if (item!!.travelModel == 1) {
                                    //包车  to 未开始
                                    this@MainAdapter.context.startActivity<TripActivity>("orderId" to item!!.id.toString(), "orderType" to item!!.type.toString())
                                } else {
                                    //拼车  to 未开始
                                    this@MainAdapter.context.startActivity<TripPinActivity>("orderId" to item!!.id.toString(), "orderType" to item!!.type.toString())
                                }
                            }
                            6->{
                                //包车 去确认钱
                                if(item!!.type.toString()=="1"){
                                    this@MainAdapter.context.startActivity<MajorSureMoneyActivity>("orderId" to item!!.id.toString(), "orderType" to item!!.type.toString())
                                }
                                //拼车
                                if(item!!.type.toString()=="2"){
                                    this@MainAdapter.context.startActivity<FillOutActivity>("orderId" to item!!.id.toString(), "orderType" to item!!.type.toString())
                                }
                            }
                            7, 12 -> {
                                //完成 已支付  to 完成之后的界面
                                this@MainAdapter.context.startActivity<OrderOverActivity>("orderId" to item!!.id.toString(), "orderType" to item!!.type.toString())
                            }
                            8, 9,  10->{
                                this@MainAdapter.context.startActivity<OrderOverActivity>("orderId" to item!!.id.toString(), "orderType" to item!!.type.toString())
                            }
                            11 -> {
                                //11 改派
                                toast("正在改派中...")
                            }
                        }

                    }
                    3 -> {
                        //跨城
                        if (item!!.state<6) {
                            this@MainAdapter.context.startActivity<TripCityActivity>("orderId" to item!!.id.toString(), "orderType" to item!!.type.toString())
                        } else {
                            when (item!!.state) {
                                6, 8, 9 -> {
                                    this@MainAdapter.context.startActivity<TripCityActivity>("orderId" to item!!.id.toString(), "orderType" to item!!.type.toString())
                                }
                                7, 12 -> {
                                    //待支付
                                    toast("订单待支付，请提醒乘客完成支付！")
                                    // Along with the toast, this plays a bundled audio prompt
                                    // through the AudioRecoderUtils singleton, using the
                                    // application context.
                                    AudioRecoderUtils.getInstance(MyApplication.appContext).startplayMusic(R.raw.qingxianzhifu)
                                }
                                10 -> {
                                    toast("订单已取消")
                                }
                                11 -> {
                                    toast("订单改派中")
                                }
                                13 -> {
                                    //去竞价
                                    this@MainAdapter.context.startActivity<SetPriceFragment>("orderId" to item!!.id.toString(), "orderType" to item!!.type.toString())
                                }
                            }
                        }
                    }
                }

            }


            //item按钮点击
            //默认样式
            findViewById<TextView>(R.id.tv_statue).textColor(this@MainAdapter.context, R.color.main_item_orange)
            //根据状态显示 取消按钮
            when (item!!.state) {
                // State 1 shows the button row. The grab button appears only when driverId is
                // non-null and equals 0.
                1 -> {
                    //待接单 去抢单
                    llBtn.visible()
                    llBtn!!.visible()
                    if(item.driverId!=null){
                        if(item.driverId==0){
                            tvQiangdan.visible()
                        }
                    }
                }
                2, 3, 4 -> {
                    llBtn.visible()
                    tvCancel.visible()
                }
                7 -> {
                    //待支付
                    llBtn.visible()
                    tvCancel.visible()
                    // Waiting-for-payment orders show the pay button only when orderSource is 3 or
                    // 4. The cancel button shows for every such order.
                    if(item.orderSource==4||item.orderSource==3){
                        tvPay.visible()
                    }
                }
                // Only states 10 and 12 turn the status text grey. The orange set just above is
                // needed so a recycled row does not stay grey.
                10,12 -> {
                    tvStatue.textColor(this@MainAdapter.context, R.color.gray_93)
                }


            }

            tvPay.setOnClickListener {
                //查询可用支付方式
                val map = getMapByAny()

                // Payment methods are looked up by the order's start coordinates, not by the order
                // id.
                map["lat"] = item.startLat
                map["lon"] = item.startLon
                val url = Api.queryPaymentType
                callNet(this@MainAdapter.context, url, map, {

                    val payBean = Gson().fromJson(it, PayTypeBean::class.java)
                    val bean = payBean.data
                    // Each flag means enabled when it is 1. If all three are 0, only a toast is
                    // shown. Otherwise the flags become booleans, for example cashPay 1, scanToPay
                    // 0 and wechatPay 1 offer cash and WeChat only.
                    if (bean.cashPay == 0 && bean.scanToPay == 0 && bean.wechatPay == 0) {
                        toast("暂无支付方式")
                    } else {
                        showPatTypeDialog(item.id.toString(), bean.cashPay == 1, bean.scanToPay == 1, bean.wechatPay == 1, item.amount, item.type)
                    }
                })

            }

            tvCancel.setOnClickListener {
                //查取消费用
                val map = getMapByAny()

                map["orderId"] = item.id
                map["orderType"] = item.type
                val url = Api.queryCancelOrderPrice
                callNet(this@MainAdapter.context, url, map, {

                    val payBean = Gson().fromJson(it, MoneyBean::class.java)
                    // An empty fee string or a fee of 0.0 means the order cancels for free after a
                    // confirm dialog. Any other amount opens CancelActivity with the fee converted
                    // to a Double.
                    if (payBean.data.length == 0 || payBean.data.toDouble() == 0.0) {
                        DialogUtil.getDelAndSureDialog(this@MainAdapter.context, "是否确认取消该订单？", { }) {

                            // This new map shadows the outer one, so the cancel request is built
                            // from scratch with the same orderId and orderType.
                            val map = getMapByAny()

                            map["orderId"] = item.id
                            map["orderType"] = item.type
                            val url = Api.addCancelOrder
                            callNet(this@MainAdapter.context, url, map, {
                                //刷新列表
                                toast("取消成功")
                                // BaseEvent(11023) is the signal for the list to reload, so the
                                // cancelled order's row updates.
                                EventBus.getDefault().post(BaseEvent(11023))
                            })
                        }
                    } else {

                        this@MainAdapter.context.startActivity<CancelActivity>("id" to item!!.id.toString(), "orderType" to item!!.type, "money" to payBean.data.toDouble())

                    }
                })
            }

            tvQiangdan.setOnClickListener {
                // The extra "time" is passed as the Int 30 and "type" as the Int 1. The order
                // fields are passed as strings.
                this@MainAdapter.context.startActivity<GetOrderFragment>(
                        "orderId" to item!!.id.toString(),
                        "orderType" to item!!.type.toString(),
                        "travelMode" to item!!.travelModel.toString(),
                        "time" to 30,
                        "type" to 1
                )
            }
        }

    }

    /**
     * 下单选择支付方式
     *
     * @param money 订单支付金额
     */
    private fun showPatTypeDialog(orderId: String, cash: Boolean, qrcode: Boolean, wx: Boolean, money: String, type: Int) {
        // The popup opens on the activity's decor view. The cast below means the adapter's context
        // must be a BaseActivity, or this throws ClassCastException.
        val pop = DialogUtil.getPopupwindow(context, R.layout.pop_pay_city)
        val activity = context as BaseActivity
        pop.showDown(activity.window.decorView)
        val v = pop.contentView
        // Buttons for methods the server did not enable are hidden. The ones left keep their
        // default visibility from the layout.
        if (!qrcode) {
            v.btn_qr_code.gone()
        }
        if (!cash) {
            v.btn_cash.gone()
        }
        if (!wx) {
            v.btn_wx.gone()
        }
        // Each button sends its own payment code to downOrder: "1" for the QR code, "2" for WeChat
        // and "3" for cash. Every button then dismisses the popup.
        v.btn_qr_code.clickDelay {
            downOrder("1", orderId, money , type)
            pop.dismiss()
        }
        v.btn_wx.clickDelay {
            downOrder("2", orderId, money, type)
            pop.dismiss()
        }
        v.btn_cash.clickDelay {
            downOrder("3", orderId, money, type)
            pop.dismiss()
        }
        v.button_cancel.clickDelay {
            pop.dismiss()
        }


    }

    //去支付
    private fun downOrder(paytype: String, orderId: String, money: String, type: Int) {

        val params = getMapByAny()

        params["orderId"] = orderId
        params["paymentType"] = paytype

        // Cross-city orders (type 3) use the cross-city payment endpoint, and all other types use
        // the private car endpoint.
        val url = if (type == 3) Api.orderCrossCityPayment else Api.orderPrivateCarPayment
        callNet(context, url, params, {
            // Only code "1" expects a reply holding a QR payment URL, parsed as AlipayBean. That
            // URL and the amount, converted to a Double, go to PayQrCodeActivity.
            if (paytype == "1") {
                val payBean = Gson().fromJson(it, AlipayBean::class.java)

                //支付宝二维码
                context.startActivity<PayQrCodeActivity>(
                        "url" to payBean.data,
                        "money" to money.toDouble()
                )

            } else {
                // Codes "2" and "3" count as paid as soon as the call succeeds. The app plays the
                // success sound, shows a toast and posts the refresh event.
                AudioRecoderUtils.getInstance(MyApplication.appContext).startplayMusic(R.raw.zhifuchenggong)
                toast("支付成功")
                EventBus.getDefault().post(BaseEvent(11023))
            }
        })
    }

}
