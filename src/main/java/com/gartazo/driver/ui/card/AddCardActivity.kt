/*
 * Lets the user add a bank card or edit an existing one by entering a holder name, a card number,
 * a bank picked from a popup list, and the name of the opening branch. A serializable "data" extra
 * switches the screen to edit mode: the fields are prefilled, the bank picker is hidden, and the
 * card id and bank are kept in fields. On submit, the inputs are checked in a fixed order, and the
 * first failure shows a toast and stops. Otherwise a map is posted to the save or update endpoint,
 * and the callback closes the screen. The cardName field is shared by setInfo, the popup handlers
 * and the submit handler.
 */
package com.gartazo.driver.ui.card

import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.getContent
import cn.sinata.xldutils.utils.gone
import com.gartazo.driver.R
import com.gartazo.driver.base.MyBaseActivity
import com.gartazo.driver.bean.CardListBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.ui.DialogUtil
import com.gartazo.driver.utils.PhoneCheckUtil

//添加修改银行卡
class AddCardActivity : MyBaseActivity() {
    /**
     * Read from the intent once, on first access. Null means add mode. Any other value is cast to
     * CardListBean.DataBean in initView, so an extra of another type would throw
     * ClassCastException there.
     */
    val data by lazy {
        intent.getSerializableExtra("data")
    }


    /**
     * Set only by setInfo. It is sent to the server only in edit mode.
     */
    var id = ""
    /**
     * Stays empty until a popup option is picked or setInfo fills it, and submit refuses to
     * proceed while it is empty.
     */
    var cardName = ""
    override fun setContentView() {
        setContentView(R.layout.activity_add_card)
    }

    override fun initView() {

        setTitleText("添加银行卡")
        // The add title is set first and then overwritten here, so edit mode ends up with the edit
        // title.
        if (data != null) {
            setTitleText("修改银行卡")
            setInfo(data as CardListBean.DataBean)
        }

    }

    private fun setInfo(dataBean: CardListBean.DataBean) {

        var tv_card_site= findViewById<TextView>(R.id.tv_card_site)
        // With the picker hidden, an edit cannot change the bank, and the value from dataBean.bank
        // is resubmitted.
        gone(tv_card_site)
        findViewById<EditText>(R.id.et_card_name).setText(dataBean.name)
        findViewById<EditText>(R.id.et_card_num).setText(dataBean.code)
        findViewById<EditText>(R.id.et_card_bank_name).setText(dataBean.bankName)
        var tv_add_card= findViewById<TextView>(R.id.tv_add_card)
        tv_add_card.text="修改"
        id=dataBean.id.toString()
        cardName=dataBean.bank

    }


    override fun setOnclick() {
        var tv_card_site = findViewById<TextView>(R.id.tv_card_site)
        clickDelay(tv_card_site) {
            // A fresh popup is built on every tap. The option handlers below differ only in the
            // view id they read.
            var pop = DialogUtil.getPopupwindow(this@AddCardActivity, R.layout.pop_card_list)
            var rl_container = pop.contentView.findViewById<RelativeLayout>(R.id.rl_container)
            // Tapping outside the options closes the popup without touching cardName.
            clickDelay(rl_container) { pop.dismiss() }
            var tv_car_info = pop.contentView.findViewById<TextView>(R.id.tv_car_info)
            clickDelay(tv_car_info) {
                // The option's displayed text becomes both the shown selection and the submitted
                // bank value. For example, picking the tv_car_info_ny row sends whatever that
                // row's TextView shows.
                findViewById<TextView>(R.id.tv_card_site).text = pop.contentView.findViewById<TextView>(R.id.tv_car_info).text.toString()
                cardName=pop.contentView.findViewById<TextView>(R.id.tv_car_info).text.toString()

                pop.dismiss()
            }
            var tv_car_info_ny = pop.contentView.findViewById<TextView>(R.id.tv_car_info_ny)
            clickDelay(tv_car_info_ny) {
                findViewById<TextView>(R.id.tv_card_site).text = pop.contentView.findViewById<TextView>(R.id.tv_car_info_ny).text.toString()

                cardName=pop.contentView.findViewById<TextView>(R.id.tv_car_info_ny).text.toString()

                pop.dismiss()
            }
            var tv_car_info_zg = pop.contentView.findViewById<TextView>(R.id.tv_car_info_zg)
            clickDelay(tv_car_info_zg) {
                findViewById<TextView>(R.id.tv_card_site).text = pop.contentView.findViewById<TextView>(R.id.tv_car_info_zg).text.toString()

                cardName=pop.contentView.findViewById<TextView>(R.id.tv_car_info_zg).text.toString()

                pop.dismiss()
            }
            var tv_car_info_js = pop.contentView.findViewById<TextView>(R.id.tv_car_info_js)
            clickDelay(tv_car_info_js) {
                findViewById<TextView>(R.id.tv_card_site).text = pop.contentView.findViewById<TextView>(R.id.tv_car_info_js).text.toString()

                cardName=pop.contentView.findViewById<TextView>(R.id.tv_car_info_js).text.toString()

                pop.dismiss()
            }
            var tv_car_info_yz = pop.contentView.findViewById<TextView>(R.id.tv_car_info_yz)
            clickDelay(tv_car_info_yz) {
                findViewById<TextView>(R.id.tv_card_site).text = pop.contentView.findViewById<TextView>(R.id.tv_car_info_yz).text.toString()

                cardName=pop.contentView.findViewById<TextView>(R.id.tv_car_info_yz).text.toString()

                pop.dismiss()
            }
            var tv_car_info_quit = pop.contentView.findViewById<TextView>(R.id.tv_car_info_quit)
            clickDelay(tv_car_info_quit) {
                findViewById<TextView>(R.id.tv_card_site).text = pop.contentView.findViewById<TextView>(R.id.tv_car_info_quit).text.toString()

                cardName=pop.contentView.findViewById<TextView>(R.id.tv_car_info_quit).text.toString()

                pop.dismiss()
            }
            // The popup is anchored to the window's root view.
            pop.showDown(window.decorView)
        }

        var tv_add_card = findViewById<TextView>(R.id.tv_add_card)
        clickDelay(tv_add_card) {

            // The checks run in this order, so an empty name is reported even when the card number
            // is also missing.
            if (getContent(findViewById(R.id.et_card_name)).isEmpty()) {
                Toast.makeText(this@AddCardActivity, "请输入姓名", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            if (getContent(findViewById(R.id.et_card_num)).isEmpty()) {
                Toast.makeText(this@AddCardActivity, "请输入银行卡号码", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            // The format check runs on the trimmed number, while the map below takes the field
            // content through getContent without trimming it here.
            if (!PhoneCheckUtil.checkBankCard(getContent(findViewById(R.id.et_card_num)).trim())) {
                Toast.makeText(this@AddCardActivity, "银行卡号码错误", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            if (cardName.isEmpty()) {
                Toast.makeText(this@AddCardActivity, "请选择银行卡", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            if (getContent(findViewById(R.id.et_card_bank_name)).isEmpty()) {
                Toast.makeText(this@AddCardActivity, "请填写开户行名称", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            // The keys bank, code, name and bankName are sent in both modes, and id is added only
            // for an update.
            var uMap = getMapByAny()
            uMap["bank"] = cardName
            uMap["code"] = getContent(findViewById(R.id.et_card_num))
            uMap["name"] = getContent(findViewById(R.id.et_card_name))
            uMap["bankName"] = getContent(findViewById(R.id.et_card_bank_name))
            var api = Api.saveBankCard
            // The mode is decided by whether the extra exists, not by whether id is non-empty.
            if (data!=null){
                api=Api.updateBankCard
                uMap["id"]=id
            }



            // The block passed to callNet pops the screen first and then shows the toast, which
            // still appears because it is tied to the application window rather than to this view.
            callNet(this@AddCardActivity, api, uMap) {

                onBackPressed()
                Toast.makeText(this@AddCardActivity, "成功", Toast.LENGTH_SHORT).show()
            }


        }


    }
}
