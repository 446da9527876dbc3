/*
 * Runs a three-step driver sign-up form, switching panels `ll_driver_one`, `ll_driver_two` and
 * `ll_driver_three` as `currentNum` moves from 1 to 3. Step one checks phone, password and SMS
 * code, then calls the server to register or look up the account, which sets `uid`. It may also
 * prefill the form from an existing profile. Step two gathers identity data, addresses, service
 * mode and photos into the shared `upBean`. Photos arrive through `getPhoneUrl`, routed by
 * `selectPhone`, and ID-card photos are also sent to a recognition service that fills name, number
 * and sex. Submitting posts `upBean` with `uid`, opens the vehicle screen and closes this one
 * shortly after.
 */
package com.gartazo.driver.ui.pub

import android.os.Handler
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import cn.sinata.xldutils.utils.Md5
import cn.sinata.xldutils.utils.StringUtils
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.getContent
import cn.sinata.xldutils.utils.getString
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.visible

import com.google.gson.Gson
import com.gartazo.driver.R
import com.gartazo.driver.base.local.BasePhotoActivity
import com.gartazo.driver.bean.AgreeBean
import com.gartazo.driver.bean.CerNeedBean
import com.gartazo.driver.bean.DriverBean
import com.gartazo.driver.bean.FaceBean
import com.gartazo.driver.bean.LoginBean
import com.gartazo.driver.bean.UserBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.FaceHttpManager
import com.gartazo.driver.netUtls.FaceObserver
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.callNetDriver
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.ui.DialogUtil
import com.gartazo.driver.ui.mine.AddCarRegisterActivity
import com.gartazo.driver.utils.DateUtil
import com.gartazo.driver.utils.ImageUtils
import com.gartazo.driver.utils.MyUtils
import com.gartazo.driver.utils.PhoneCheckUtil
import com.gartazo.driver.utils.citypickerview.picker.widget.builder.TimePickerBuilder
import com.gartazo.driver.utils.citypickerview.picker.widget.listener.OnTimeSelectListener
import com.gartazo.driver.utils.EasePopup.EasyPopup
import com.gartazo.driver.utils.HtmlUtils
import com.gartazo.driver.utils.glide.GlideUtil
import com.lljjcoder.Interface.OnCityItemClickListener

import java.util.Calendar

import kotlinx.android.synthetic.main.activity_become_driver.*
import kotlinx.android.synthetic.main.dialog_sex_show.view.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * Extends `BasePhotoActivity`, which supplies the photo picker, the countdown helper `refreshTime`
 * with its `tvInit`/`tvIniting` callbacks, and the `getPhoneUrl` upload callback used here.
 */
class BecomeDriverActivity : BasePhotoActivity() {

    /**
     * Single accumulator for every value the form collects; pickers, photo uploads, ID recognition
     * and `setUI` all write into it, and `calldriver` reads it to build the final request.
     */
    val upBean by lazy { DriverBean() }
    /**
     * 1 身份证正面
     * 2 头像
     * 3 驾照
     * 4 网约车证
     * 5 身份证反面
     */
    var selectPhone = 0
    // 当前步骤
    var currentNum = 1
    /**
     * Display labels for the two service modes; `showServerMode` passes them to the list dialog,
     * whose result comes back as comma-separated codes.
     */
    var array = arrayListOf("专车", "跨城出行")
    override fun setContentView() {
        setContentView(R.layout.activity_become_driver)
    }

    override fun initView() {
        setTitleText("填写资料")
        tv_Right.text = "下一步"
    }

    /**
     * Wires every control. The three "next" buttons share `next()`, and each photo button first
     * stores its slot number in `selectPhone` so that the later `getPhoneUrl` callback knows which
     * field the uploaded URL belongs to.
     */
    override fun setOnclick() {

        tv_Right.setOnClickListener { next() }
        tv_next.clickDelay { next() }
        tv_next_two.clickDelay { next() }
        // 发送验证码
        findViewById<TextView>(R.id.et_login_code_send).clickDelay {
            // The phone must be non-empty and pass `PhoneCheckUtil.phoneCheck` before a code is
            // requested; either failure returns before any network call or countdown starts.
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
            // Type 3 is the code category sent with this request; the same phone is later checked
            // against the code in `next()`.
            map["type"] = 3
            callNet(Api.queryCaptcha, map) {
                toast("发送成功")
            }
            // The countdown starts as soon as the request is sent, without waiting for the "sent"
            // reply, so the button is throttled even if the request fails.
            refreshTime(findViewById<TextView>(R.id.et_login_code_send))
        }
        iv_eye.setOnClickListener { showEye(iv_eye, et_login_pwd) }
        iv_id_card.setOnClickListener {
            selectPhone = 1
            // The keyboard is hidden before each popup so the picker is not covered; the same step
            // precedes every picker below.
            MyUtils.getInstans().hideKeyboard(ll_driver_two)
            showSelectPhone()
        }
        iv_head.setOnClickListener {
            selectPhone = 2
            MyUtils.getInstans().hideKeyboard(ll_driver_two)
            showSelectPhone()
        }

        iv_driver_img.setOnClickListener {
            selectPhone = 3
            MyUtils.getInstans().hideKeyboard(ll_driver_two)
            showSelectPhone()
        }

        iv_net_img.setOnClickListener {
            selectPhone = 4
            MyUtils.getInstans().hideKeyboard(ll_driver_two)
            showSelectPhone()
        }

        // Slot 5 is the back of the ID card; like slot 1, its upload also triggers ID recognition
        // in `getPhoneUrl`.
        iv_id_card_two.clickDelay {
            selectPhone = 5
            MyUtils.getInstans().hideKeyboard(ll_driver_two)
            showSelectPhone()
        }

        tv_select_sex.setOnClickListener {
            MyUtils.getInstans().hideKeyboard(ll_driver_two)
            showSex()
        }

        ll_select_driver_time.setOnClickListener {
            MyUtils.getInstans().hideKeyboard(ll_driver_two)
            showTimePicker()
        }

        ll_server_mode.setOnClickListener {
            MyUtils.getInstans().hideKeyboard(ll_driver_two)
            showServerMode()
        }

        ll_city_dwell.setOnClickListener {
            MyUtils.getInstans().hideKeyboard(ll_driver_two)
            showCityPop { provice, city, area, areaCode ->
                tv_dwell_province.text = provice
                tv_dwell_city.text = city
                tv_dwell_area.text = area
                // Two forms of the residence are kept: a joined string such as "ABC" for display,
                // and a comma list such as "A,B,C" that `setUI` later splits back into three
                // labels.
                upBean.driverContactAddress = provice + city + area
                upBean.driverContactAddress_ = "$provice,$city,$area"
            }
        }

        tv_sure.setOnClickListener {
            onBackPressed()
        }

        // Tapping anywhere on the employment row forwards to the province label, so both paths use
        // the same city picker and certificate check.
        ll_busness_city.setOnClickListener {
            tv_province.performClick()
        }

        // 居住地址
        findViewById<TextView>(R.id.tv_dwell_province).setOnClickListener {
            // Sets the same residence fields as the `ll_city_dwell` handler, so picking from
            // either control leaves `upBean` in the same state.
            MyUtils.getInstans().hideKeyboard(findViewById<LinearLayout>(R.id.ll_driver_two))
            showCityPop { province, city, area, areaCode ->
                findViewById<TextView>(R.id.tv_dwell_province).text = province
                findViewById<TextView>(R.id.tv_dwell_city).text = city
                findViewById<TextView>(R.id.tv_dwell_area).text = area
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
                // The employment place is stored as the picked area code, which is what
                // `calldriver` requires as non-empty; the readable names go into `placeOfPractice`
                // as a comma list.
                upBean.placeOfEmployment = areaCode
                upBean.setPlaceOfPractice("$province,$city,$area")
                // Whether the ride-hailing certificate photo is asked for depends on the chosen
                // area, so the check reruns on every new pick.
                callNetImg(areaCode)
            }
        }
    }

    /**
     * Asks the server whether the given area code needs the online ride-hailing certificate. A
     * response `data` of 1 shows the certificate photo row; any other value hides it.
     */
    internal fun callNetImg(areaCode: String) {
        val map = getMapByAny()
        map["code"] = areaCode
        callNet(this, Api.queryNeedCertificate, map) {
            val bean = gson.fromJson(it, CerNeedBean::class.java)
            if (bean.data == 1) rl_net_img.visible() else rl_net_img.gone()
        }
    }

    private fun showServerMode() {
        DialogUtil.getNetListDialog(array, window.decorView, this) {
            upBean.type = it
            var s = ""
            // Maps each code to a label; only "1" gives 专车, and every other code gives 跨城出行. For
            // example "1,2" yields " 专车 跨城出行", with a leading space.
            it.split(",").forEach {
                s += if (it == "1") " 专车" else " 跨城出行"
            }
            tv_mode.text = s
        }
    }


    /**
     * 手机号已被使用时，按返回的用户id查询已有资料并回填
     */
    private fun callPersionInfo(url: String, map: HashMap<String, Any>) {
        // Parses the reply as a login result and stores its id as `uid` first. Only when the
        // message says the phone is already used does it fetch that user's profile and pass it to
        // `setUI`.
        callNet(url, map) {
            val bean = gson.fromJson(it, LoginBean::class.java)
            uid = bean.data.id.toString()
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
     * Account id for the driver being registered, set by the step-one registration call;
     * `calldriver` sends it and will not leave the screen while it is empty.
     */
    var uid = ""
    /**
     * Opens the sex picker with male preselected every time, whatever was chosen before; the two
     * options toggle each other's selected state, so only one is selected at a time.
     */
    private fun showSex() {
        val pop = DialogUtil.getPopupwindow(this, R.layout.dialog_sex_show)
        pop.showDown(window.decorView)
        pop.contentView.tv_select_girl.isSelected = false
        pop.contentView.tv_select_boy.isSelected = true
        pop.contentView.tv_cancel.setOnClickListener { pop.dismiss() }
        pop.contentView.tv_ok_sex.setOnClickListener {
            // Female is stored as 2 and male as 1, the same coding `getIDCardDetail` uses.
            upBean.sex = if (pop.contentView.tv_select_girl.isSelected) 2 else 1 //男/女
            tv_select_sex.text = upBean.sexStr
            pop.dismiss()
        }
        pop.contentView.tv_select_girl.setOnClickListener {
            pop.contentView.tv_select_girl.isSelected = true
            pop.contentView.tv_select_boy.isSelected = false
        }
        pop.contentView.tv_select_boy.setOnClickListener {
            pop.contentView.tv_select_girl.isSelected = false
            pop.contentView.tv_select_boy.isSelected = true
        }
    }

    /**
     * Lets the user pick the date the driving licence was issued, from the start date up to the
     * current moment, with the current moment preselected.
     */
    fun showTimePicker() {

        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        // `Calendar` months count from zero, so month 1 here sets 1 February 1950 as the earliest
        // pickable date.
        startDate.set(1950, 1, 1)
        endDate.timeInMillis = System.currentTimeMillis()

        TimePickerBuilder(this, OnTimeSelectListener { date, v ->
            upBean.getDriverLicenseDate = DateUtil.getTime("yyyy-MM-dd", date.time)
            tv_select_driver_time.text = DateUtil.getTime("yyyy-MM-dd", date.time)
        })
                .setTitleText("")
                .setBgColor(ContextCompat.getColor(this, R.color.white))
                .setCancelColor(ContextCompat.getColor(this, R.color.black_333333))
                .setSubmitColor(ContextCompat.getColor(this, R.color.main_yellow))
                .setRangDate(startDate, endDate)
                .setDate(endDate) //当前时间
                .setSubmitText("确认")
                .setLineSpacingMultiplier(2f)
                .build()
                .show()

    }

    /**
     * Countdown callbacks from the base class; both write to the send-code label directly rather
     * than to the view passed in, which restores or updates that one label.
     */
    override fun tvInit(tv_code: TextView) {
        et_login_code_send.text = "获取验证码"
    }

    override fun tvIniting(tv_code: TextView, time: String) {
        et_login_code_send.text = "${time}秒后重新获取"
    }

    /**
     * Advances the step counter before validating. Each failed check or failed request decrements
     * it again, so, for example, a bad phone on step one goes from 1 to 2 and back to 1, and the
     * panels stay unchanged.
     */
    fun next() {
        currentNum++
        if (currentNum == 2) {
            if (et_login_phone.getString().isEmpty()) {
                Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show()
                currentNum--
                return
            }
            if (!PhoneCheckUtil.phoneCheck(et_login_phone.getString())) {
                Toast.makeText(this, "手机号格式错误", Toast.LENGTH_SHORT).show()
                currentNum--
                return
            }
            if (et_login_pwd.getString().isEmpty()) {
                Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show()
                currentNum--
                return
            }
            if (et_login_pwd.getString().length < 6) {
                Toast.makeText(this, "密码不能小于6位", Toast.LENGTH_SHORT).show()
                currentNum--
                return
            }
            if (et_login_code.getString().isEmpty()) {
                Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show()
                currentNum--
                return
            }

            // The SMS code is verified on the server before anything is stored; only on success
            // does `upBean` receive phone and password and the form switch to step two.
            val map = getMapByAny()
            map["code"] = et_login_code.getString()
            map["phone"] = et_login_phone.getString()
            // The `finish` block runs on success and also starts registration through
            // `callPersionInfo()`, which sets `uid` or prefills the form; `error` undoes the
            // increment so the user stays on step one.
            callNet(this, Api.checkCaptcha, map, finish = {
                upBean.phone = et_login_phone.getString()
                upBean.password = et_login_pwd.getString()
                ll_driver_one.gone()
                ll_driver_two.visible()
                tv_two.isSelected = true
                callPersionInfo()
                tv_Right.visible()
            }, error = {
                currentNum--
            })
        }

        // Reaching 3 means step two is being submitted; `calldriver` rolls the counter back itself
        // on any failure.
        if (currentNum == 3) {
            calldriver()
        }

        // Reaching 4 leaves the screen through the normal back path.
        if (currentNum == 4) {
            onBackPressed()
        }
    }

    /**
     * Sends the photo at `imgPath`, Base64-encoded, to the ID-card reading service and fills in
     * name, ID number and sex from the recognised text.
     */
    fun getIDCardDetail(imgPath: String) {
        val map = getMapByAny()
        map["src"] = ImageUtils.imageToBase64(imgPath)
        FaceHttpManager.getInstance().post("sfzread", map, object : FaceObserver(this@BecomeDriverActivity) {
            override fun success(responseString: String) {
                val faceBean = Gson().fromJson(responseString, FaceBean::class.java)
                // Fields are written only when an ID number was recognised, so a failed or partial
                // read leaves whatever the user typed untouched.
                if (!(faceBean.msg.id.isNullOrEmpty())) {
                    upBean.name = faceBean.msg.name
                    upBean.idCard = faceBean.msg.id
                    // Any value other than "男" counts as female (2), while the label shows the raw
                    // recognised text.
                    upBean.sex = if (faceBean.msg.sex != "男") 2 else 1 //男/女
                    et_name.setText(upBean.name)
                    tv_select_sex.text = faceBean.msg.sex
                    et_people_code.setText(upBean.idCard)
                    et_people_code.setSelection(upBean.idCard.length)
                }
                // Closes the loading dialog on the success path after the fields are applied.
                dismissDialog()
            }

            override fun onError(code: Int, msg: String?, resposeString: String?) {

            }

        })
    }

    /**
     * Registers the phone and password together with the verified code.
     */
    private fun callPersionInfo() {
        val map = getMapByAny()
        map["code"] = et_login_code.getString()
        map["phone"] = et_login_phone.getString()
        map["password"] = et_login_pwd.getString()
        // On success the new account id becomes `uid`. The error callback receives a body that is
        // parsed as a full user profile and passed to `setUI`, which is how an already registered
        // driver's data is reloaded.
        callNetDriver(this, Api.registeredDriver_two, map, success = {
            val bean = gson.fromJson(it, LoginBean::class.java)
            uid = bean.data.id.toString()
        }, error = {
            setUI(gson.fromJson(it, UserBean::class.java))
        })
    }

    /**
     * Copies a server profile into `upBean` and the form widgets, keeping the phone and password
     * the user just typed rather than any from the server.
     */
    internal fun setUI(user: UserBean) {
        // A profile without an avatar is treated as having nothing to restore, and then neither
        // the bean nor the form is touched.
        if (!user.data.avatar.isNullOrEmpty()) {
            upBean.headImgUrl = user.data.avatar
            upBean.name = user.data.name
            upBean.driveCardImgUrl = user.data.driveCardImgUrl
            // The display address is rebuilt by stripping commas from the comma list, so "A,B,C"
            // becomes "ABC", matching what the city pickers store.
            upBean.driverContactAddress = user.data.driverContactAddress_.replace(",", "")
            upBean.getDriverLicenseDate = user.data.getDriverLicenseDate
            upBean.idCard = user.data.idCard
            upBean.idCardImgUrl1 = user.data.idCardImgUrl1
            upBean.idCardImgUrl2 = user.data.idCardImgUrl2
            upBean.networkCarlssueImg = user.data.networkCarlssueImg
            upBean.password = et_login_pwd.getString()
            upBean.phone = et_login_phone.getString()
            upBean.placeOfEmployment = user.data.placeOfEmployment
            upBean.sex = user.data.sex
            upBean.taxiAptitudeCard = user.data.taxiAptitudeCard
            upBean.type = user.data.type
            upBean.placeOfPractice = user.data.placeOfPractice
            upBean.driverContactAddress_ = user.data.driverContactAddress_

            GlideUtil.load(this, upBean.idCardImgUrl1, iv_id_card, 0)
            GlideUtil.load(this, upBean.idCardImgUrl2, iv_id_card_two, 0)
            et_name.setText(upBean.name)
            et_name.setSelection(upBean.name.length)
            tv_select_sex.text = upBean.sexStr
            // Labels are set only when the list has at least three parts; with fewer, the
            // residence labels keep their current text.
            val addressSplit = upBean.driverContactAddress_.split(",")
            if (addressSplit.size >= 3) {
                tv_dwell_province.text = addressSplit[0]
                tv_dwell_city.text = addressSplit[1]
                tv_dwell_area.text = addressSplit[2]
            }

            et_people_code.setText(upBean.idCard)
            et_people_code.setSelection(upBean.idCard.length)
            tv_select_driver_time.text = upBean.getDriverLicenseDate
            // Decodes the stored service-mode codes with the same rule as `showServerMode`, so "1"
            // shows 专车 and any other code shows 跨城出行.
            var typeStr = ""
            upBean.type.split(",").forEach {
                typeStr += if (it == "1") " 专车" else " 跨城出行"
            }
            tv_mode.text = typeStr
            val practiceSplit = upBean.placeOfPractice.split(",")
            if (practiceSplit.size >= 3) {
                tv_province.text = practiceSplit[0]
                tv_city.text = practiceSplit[1]
                tv_area.text = practiceSplit[2]
            }

            GlideUtil.load(this, upBean.headImgUrl, iv_head, 0)
            GlideUtil.load(this, upBean.driveCardImgUrl, iv_driver_img, 0)
            GlideUtil.load(this, upBean.networkCarlssueImg, iv_net_img, 0)
        }
    }

    /**
     * Validates step two in a fixed order and shows only the first missing item; every failure
     * decrements `currentNum` so `next()` stays on step two.
     */
    private fun calldriver() {
        if (et_name.getString().isEmpty()) {
            Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show()
            currentNum--
            return
        }
        if (et_people_code.getString().isEmpty()) {
            Toast.makeText(this, "请输入身份证", Toast.LENGTH_SHORT).show()
            currentNum--
            return
        }
        if (!PhoneCheckUtil.isLegalId(et_people_code.getContent())) {
            Toast.makeText(this, "身份证格式错误", Toast.LENGTH_SHORT).show()
            currentNum--
            return
        }
        if (upBean.driverContactAddress.isNullOrEmpty()) {
            Toast.makeText(this, "请选择居住地", Toast.LENGTH_SHORT).show()
            currentNum--
            return
        }
        if (upBean.getDriverLicenseDate.isNullOrEmpty()) {
            Toast.makeText(this, "请选择驾龄", Toast.LENGTH_SHORT).show()
            currentNum--
            return
        }
        if (upBean.placeOfEmployment.isNullOrEmpty()) {
            Toast.makeText(this, "请选择从业地", Toast.LENGTH_SHORT).show()
            currentNum--
            return
        }

        // A sex of -1 is treated as not chosen; the picker and the ID recognition only ever set 1
        // or 2.
        if (upBean.sex == -1) {
            Toast.makeText(this, "请选择性别", Toast.LENGTH_SHORT).show()
            currentNum--
            return
        }

        if (upBean.type.isNullOrEmpty()) {
            Toast.makeText(this, "请选择服务模式", Toast.LENGTH_SHORT).show()
            currentNum--
            return
        }

        // Image URLs that `StringUtils` reports as empty are reset to an empty string, so photos
        // are optional at this step and each image key is still filled in the map.
        if (StringUtils.isEmpty(upBean.driveCardImgUrl)) upBean.driveCardImgUrl = ""
        if (StringUtils.isEmpty(upBean.headImgUrl)) upBean.headImgUrl = ""
        if (StringUtils.isEmpty(upBean.networkCarlssueImg)) upBean.networkCarlssueImg = ""
        if (StringUtils.isEmpty(upBean.idCardImgUrl1)) upBean.idCardImgUrl1 = ""
        if (StringUtils.isEmpty(upBean.idCardImgUrl2)) upBean.idCardImgUrl2 = ""
        upBean.name = et_name.getString()
        upBean.idCard = et_people_code.getString()

        val map = getMapByAny()
        map["driveCardImgUrl"] = upBean.driveCardImgUrl
        map["driverContactAddress"] = upBean.driverContactAddress
        map["driverContactAddress_"] = upBean.driverContactAddress_
        map["getDriverLicenseDate"] = upBean.getDriverLicenseDate
        map["headImgUrl"] = upBean.headImgUrl
        map["idCard"] = upBean.idCard
        map["placeOfPractice"] = upBean.placeOfPractice
        map["idCardImgUrl1"] = upBean.idCardImgUrl1
        map["idCardImgUrl2"] = upBean.idCardImgUrl2
        map["name"] = upBean.name
        map["networkCarlssueImg"] = upBean.networkCarlssueImg
        // The password is sent as its MD5 value here, whereas the step-one calls send the typed
        // text.
        map["password"] = Md5.getMd5Value(upBean.password)
        map["phone"] = upBean.phone
        map["placeOfEmployment"] = upBean.placeOfEmployment
        map["sex"] = upBean.sex
        // The taxi qualification number is added only when present, so the key is absent from the
        // request otherwise.
        if (!upBean.taxiAptitudeCard.isNullOrEmpty()) map["taxiAptitudeCard"] = upBean.taxiAptitudeCard
        map["type"] = upBean.type
        // Links this submission to the account created or found in step one.
        map["uid"] = uid

        // On success, navigation needs a known `uid`; without one, the user gets a toast and stays
        // here. The `error` block rolls the step back to 2.
        callNet(this, Api.updateDriver, map, finish = {
            if (uid.isEmpty()) {
                Toast.makeText(this, "请稍等，或重试", Toast.LENGTH_SHORT).show()
                return@callNet
            }
            startActivity<AddCarRegisterActivity>("uid" to uid)
            registerSuccess()
        }, error = {
            currentNum--
        })
    }

    /**
     * 提交成功后切换到第三步
     */
    private fun registerSuccess() {
        // Panel switching runs on the UI thread because this is reached from a network callback.
        runOnUiThread {
            findViewById<LinearLayout>(R.id.ll_driver_one).gone()
            findViewById<LinearLayout>(R.id.ll_driver_two).gone()
            findViewById<LinearLayout>(R.id.ll_driver_three).visible()
            callHtml { it: String ->
                findViewById<TextView>(R.id.tv_hint_three).text = HtmlUtils.getTextFromHtml(it)
            }
            findViewById<TextView>(R.id.tv_three).isSelected = true
            setTitleText("提交成功")
            tv_Right.gone()
        }
        // Closes this screen one second after success; the vehicle registration screen opened just
        // before stays on top.
        Handler().postDelayed({
            finish()
        }, 1000)
    }

    /**
     * Loads a text entry by type and hands its `content` to `click`; type 9 is the entry shown on
     * the success panel, which `registerSuccess` renders from HTML.
     */
    fun callHtml(click: (content: String) -> Unit) {
        val map = getMapByAny()
        map["type"] = 9
        callNet(this, Api.queryByType, map, finish = {
            val bean = gson.fromJson(it, AgreeBean::class.java)
            click(bean.data.content)
        })
    }

    /**
     * Opens the city dialog and forwards its fourth value as `areaCode`; callers use it only for
     * the employment place.
     */
    internal fun showCityPop(onclick: (provice: String, city: String, area: String, areaCode: String) -> Unit) {
        DialogUtil.getCityDialog(this, OnCityItemClickListener { provice, city, area, id ->
            onclick(provice, city, area, id)
        })
    }

    /**
     * Receives the uploaded photo's URL and local path after the base class handles it, and stores
     * the URL in the field chosen by `selectPhone`.
     */
    override fun getPhoneUrl(url: String, type: Int, path: String) {
        super.getPhoneUrl(url, type, path)
        // Slots 1 and 5, the ID card front and back, also run recognition on the local file. Slots
        // 2 to 4 only store and show the image, and any other value stores nothing.
        when (selectPhone) {
            1 -> {
                upBean.idCardImgUrl1 = url
                GlideUtil.load(this, url, iv_id_card, 1)
                getIDCardDetail(path)
            }
            2 -> {
                upBean.headImgUrl = url
                GlideUtil.load(this, url, iv_head, 1)
            }

            3 -> {
                upBean.driveCardImgUrl = url
                GlideUtil.load(this, url, iv_driver_img, 1)
            }

            4 -> {
                upBean.networkCarlssueImg = url
                GlideUtil.load(this, url, iv_net_img, 1)
            }

            5 -> {
                upBean.idCardImgUrl2 = url
                GlideUtil.load(this, url, iv_id_card_two, 1)
                getIDCardDetail(path)
            }
        }
    }

    /**
     * Variant of the sex picker for an already created popup. It highlights the chosen option by
     * alpha (1.0 against 0.4) as well as selection state, and a tap on the popup's content view
     * closes it.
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
