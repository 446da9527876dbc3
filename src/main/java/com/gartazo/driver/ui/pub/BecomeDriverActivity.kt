package com.gartazo.driver.ui.pub

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.getString
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.visible
import com.gartazo.driver.R
import com.gartazo.driver.bean.DriverBean
import com.gartazo.driver.bean.LoginBean
import com.gartazo.driver.bean.UserBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.utils.EasePopup.EasyPopup
import com.gartazo.driver.utils.HtmlUtils
import com.gartazo.driver.utils.MyUtils
import com.gartazo.driver.utils.PhoneCheckUtil
import com.lljjcoder.Interface.OnCityItemClickListener
import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean
import com.lljjcoder.citywheel.CityConfig
import com.lljjcoder.style.citypickerview.CityPickerView
import org.jetbrains.anko.toast

class BecomeDriverActivity : BaseActivity() {

    /**
     * One bean collects the address and workplace fields across the steps.
     */
    val upBean: DriverBean by lazy { DriverBean() }

    private fun setOnclick() {
        // 发送验证码
        findViewById<TextView>(R.id.et_login_code_send).clickDelay {
            // The empty check comes first so a blank field gets its own message instead of the
            // format error.
            if (findViewById<EditText>(R.id.et_login_phone).getString().isEmpty()) {
                toast("请输入手机号")
                return@clickDelay
            }
            if (!PhoneCheckUtil.phoneCheck(findViewById<EditText>(R.id.et_login_phone).getString())) {
                toast("手机号格式错误")
                return@clickDelay
            }
            val map = getMapByAny()
            map["phone"] = findViewById<EditText>(R.id.et_login_phone).getString()
            map["type"] = 3
            callNet(Api.queryCaptcha, map) {
                toast("发送成功")
            }
            // The countdown starts as soon as the request is sent and does not wait for the
            // response, so it runs even if sending fails.
            refreshTime(findViewById<TextView>(R.id.et_login_code_send))
        }

        // 居住地址
        findViewById<TextView>(R.id.tv_dwell_province).setOnClickListener {
            MyUtils.getInstans().hideKeyboard(findViewById<LinearLayout>(R.id.ll_driver_two))
            showCityPop { province, city, area, areaCode ->
                findViewById<TextView>(R.id.tv_dwell_province).text = province
                findViewById<TextView>(R.id.tv_dwell_city).text = city
                findViewById<TextView>(R.id.tv_dwell_area).text = area
                // Both forms are kept: province "A", city "B", area "C" gives "ABC" here and
                // "A,B,C" below.
                upBean.driverContactAddress = province + city + area
                upBean.setDriverContactAddress_("$province,$city,$area")
            }
        }

        // 从业地点
        findViewById<TextView>(R.id.tv_province).setOnClickListener {
            MyUtils.getInstans().hideKeyboard(findViewById<LinearLayout>(R.id.ll_driver_two))
            showCityPop { province, city, area, areaCode ->
                findViewById<TextView>(R.id.tv_province).text = province
                findViewById<TextView>(R.id.tv_city).text = city
                findViewById<TextView>(R.id.tv_area).text = area
                // This stores the district id, not the names, and every new pick fetches again
                // with that id.
                upBean.placeOfEmployment = areaCode
                upBean.setPlaceOfPractice("$province,$city,$area")
                callNetImg(areaCode)
            }
        }
    }

    /**
     * 手机号已被使用时，按返回的用户id查询已有资料并回填
     */
    private fun callPersionInfo(url: String, map: HashMap<String, Any>) {
        callNet(url, map) {
            val bean = gson.fromJson(it, LoginBean::class.java)
            // uid is taken from every response, not only when the number is already in use.
            uid = bean.data.id.toString()
            // Only this exact message triggers loading the existing profile and filling the form
            // from it.
            if (bean.msg == "电话号码已使用") {
                val infoMap = getMapByAny()
                infoMap["uid"] = bean.data.id.toString()
                callNet(Api.queryInfo_By_id, infoMap) {
                    val user = gson.fromJson(it, UserBean::class.java)
                    setUI(user)
                }
            }
        }
    }

    /**
     * 提交成功后切换到第三步
     */
    private fun registerSuccess() {
        // Wrapped so it can be called from any thread; it hides steps one and two and shows step
        // three.
        runOnUiThread {
            findViewById<LinearLayout>(R.id.ll_driver_one).gone()
            findViewById<LinearLayout>(R.id.ll_driver_two).gone()
            findViewById<LinearLayout>(R.id.ll_driver_three).visible()
            callHtml { it: String ->
                findViewById<TextView>(R.id.tv_hint_three).text = HtmlUtils.getTextFromHtml(it)
            }
            findViewById<TextView>(R.id.tv_three).isSelected = true
            setTitleText("提交成功")
            // Once submitted, the right-hand title action is hidden.
            tv_Right.gone()
        }
    }

    private fun showCityPop(onclick: (String, String, String, String) -> Unit) {
        val picker = CityPickerView()
        picker.init(this)
        picker.setConfig(CityConfig.Builder().build())
        picker.setOnCityItemClickListener(object : OnCityItemClickListener() {
            override fun onSelected(province: ProvinceBean?, city: CityBean?, district: DistrictBean?) {
                super.onSelected(province, city, district)
                // Any null level from the picker throws here. Arguments go out as province, city
                // and district names, then the district id.
                onclick(province!!.name, city!!.name, district!!.name, district.id)
            }
        })
        picker.showCityPicker()
    }

    /**
     * Tapping the popup background dismisses it. Tapping an option only dims the other to 0.4 and
     * moves the selection, so exactly one stays selected.
     */
    private fun showSex(pop: EasyPopup) {
        pop.contentView.setOnClickListener {
            pop.dismiss()
        }
        pop.contentView.findViewById<TextView>(R.id.tv_select_girl).setOnClickListener {
            pop.contentView.findViewById<TextView>(R.id.tv_select_girl).alpha = 1.0f
            pop.contentView.findViewById<TextView>(R.id.tv_select_boy).alpha = 0.4f
            pop.contentView.findViewById<TextView>(R.id.tv_select_girl).isSelected = true
            pop.contentView.findViewById<TextView>(R.id.tv_select_boy).isSelected = false
        }
        pop.contentView.findViewById<TextView>(R.id.tv_select_boy).setOnClickListener {
            pop.contentView.findViewById<TextView>(R.id.tv_select_girl).alpha = 0.4f
            pop.contentView.findViewById<TextView>(R.id.tv_select_boy).alpha = 1.0f
            pop.contentView.findViewById<TextView>(R.id.tv_select_girl).isSelected = false
            pop.contentView.findViewById<TextView>(R.id.tv_select_boy).isSelected = true
        }
    }
}
