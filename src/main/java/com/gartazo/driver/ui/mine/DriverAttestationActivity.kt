/*
 * Collects a driver's verification details (ID card photo, driving licence photo, optional
 * ride-hailing licence photo, name, sex, ID number, licence date), prefills them from the cached
 * user info and submits them for review. initView fills the form from CacheKey.userInfo and,
 * depending on authState, locks it or relabels the submit button. Tapping an image sets
 * selectPhone and opens the base class's photo chooser; getPhoneUrl later routes the uploaded URL
 * by that code, and an ID card photo is also sent for recognition to fill name, ID number and sex.
 * The sex popup, date picker and recognition all write into the shared upBean. calldriver
 * validates, posts upBean, then refreshes and caches the user info before closing.
 */
package com.gartazo.driver.ui.mine

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.getContent
import cn.sinata.xldutils.utils.getString
import cn.sinata.xldutils.utils.setColor
import cn.sinata.xldutils.utils.textColor
import cn.sinata.xldutils.utils.visible

import com.google.gson.Gson
import com.gartazo.driver.R
import com.gartazo.driver.base.local.BasePhotoActivity
import com.gartazo.driver.bean.DriverBean
import com.gartazo.driver.bean.FaceBean
import com.gartazo.driver.bean.UserBean
import com.gartazo.driver.bean.UserInfoBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.FaceHttpManager
import com.gartazo.driver.netUtls.FaceObserver
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.ui.DialogUtil
import com.gartazo.driver.utils.Cache.CacheKey
import com.gartazo.driver.utils.DateUtil
import com.gartazo.driver.utils.ImageUtils
import com.gartazo.driver.utils.MyUtils
import com.gartazo.driver.utils.PhoneCheckUtil
import com.gartazo.driver.utils.citypickerview.picker.widget.builder.TimePickerBuilder
import com.gartazo.driver.utils.citypickerview.picker.widget.listener.OnTimeSelectListener
import com.gartazo.driver.utils.glide.GlideUtil

import kotlinx.android.synthetic.main.activity_driver_attestation.*

import java.util.Calendar

class DriverAttestationActivity : BasePhotoActivity() {
    /**
     * Code of the image the next upload belongs to: 1 ID card, 3 driving licence, 4 ride-hailing
     * licence; getPhoneUrl ignores any other value, including the initial 0.
     */
    var selectPhone = 0
    /**
     * Single form object that every picker, recognition result and the submit request read and
     * write.
     */
    val upBean: DriverBean by lazy {
        DriverBean()
    }

    override fun setContentView() {
        setContentView(R.layout.activity_driver_attestation)
    }

    /**
     * A non-empty cached name is treated as an earlier submission, so the form is refilled from it
     * and its state decides what the driver may still change.
     */
    override fun initView() {
        setTitleText("司机审核")
        findViewById<TextView>(R.id.tv_statue).visible()
        tv_next_two.visible()
        if (!user.name.isNullOrEmpty()) {
            GlideUtil.load(this, user.idCardImgUrl1, iv_id_card, 1)
            GlideUtil.load(this, user.driveCardImgUrl, iv_driver_img, 1)
            GlideUtil.load(this, user.networkCarlssueImg, iv_net_img, 1)
            et_name.setText(user.name)
            tv_select_sex.text = user.sexStr
            et_people_code.setText(user.idCard)
            // Places the cursor after the last digit of the filled ID number.
            et_people_code.setSelection(user.idCard.length)
            tv_select_driver_time.text = user.getDriverLicenseDate
            // Copies the cached values into upBean too, so a resubmission without edits still
            // passes calldriver's checks.
            setUpData(upBean)
            // "1" (under review) and "3" (frozen) lock the form and hide submit; "2" (approved)
            // also shows the job number; "4" (failed) keeps fields editable and renames submit to
            // resubmit; any other value changes nothing here.
            when (user.authState) {
                "1" -> {
                    findViewById<TextView>(R.id.tv_statue).text = "审核中"
                    findViewById<TextView>(R.id.tv_statue).textColor(this, R.color.color_F07207)
                    findViewById<TextView>(R.id.tv_next_two).gone()
                    enableFalse()
                }
                "2" -> {
                    findViewById<TextView>(R.id.tv_statue).text = "审核通过"
                    tv_statue.visible()
                    ll_id.visible()
                    findViewById<TextView>(R.id.tv_next_two).gone()
                    tv_id.text = user.jobNumber
                    findViewById<TextView>(R.id.tv_statue).textColor(this, R.color.color_F3F4F5)
                    enableFalse()
                }
                "3" -> {
                    findViewById<TextView>(R.id.tv_statue).text = "已冻结"
                    findViewById<TextView>(R.id.tv_statue).textColor(this, R.color.color_F3F4F5)
                    tv_next_two.gone()
                    enableFalse()
                }
                "4" -> {
                    findViewById<TextView>(R.id.tv_statue).text = "审核失败"
                    findViewById<TextView>(R.id.tv_statue).textColor(this, R.color.color_F3F4F5)
                    findViewById<TextView>(R.id.tv_next_two).text = "修改提交"
                }
            }
        } else {
            // No earlier submission, so there is no status to show.
            findViewById<TextView>(R.id.tv_statue).gone()
        }
    }

    /**
     * Read once from the cache when the activity object is built, so initView and setUpData see
     * that snapshot, not later cache updates.
     */
    private val user : UserInfoBean = CacheKey.userInfo
    private fun setUpData(bean: DriverBean) {
        bean.idCardImgUrl1 = user.idCardImgUrl1
        bean.driveCardImgUrl = user.driveCardImgUrl
        bean.networkCarlssueImg = user.networkCarlssueImg
        bean.name = user.name
        bean.sex = user.sex
        bean.idCard = user.idCard
        bean.getDriverLicenseDate = user.getDriverLicenseDate
    }

    /**
     * Blocks taps on the image pickers and inputs; the submit button is hidden separately by each
     * caller.
     */
    fun enableFalse() {
        iv_id_card.isEnabled = false
        iv_driver_img.isEnabled = false
        iv_net_img.isEnabled = false
        et_name.isEnabled = false
        tv_select_sex.isEnabled = false
        et_people_code.isEnabled = false
        ll_select_driver_time.isEnabled = false
    }

    /**
     * Each handler hides the soft keyboard first so it does not cover the popup or chooser that
     * follows.
     */
    override fun setOnclick() {
        iv_id_card.setOnClickListener {
            selectPhone = 1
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
        tv_select_sex.setOnClickListener {
            MyUtils.getInstans().hideKeyboard(ll_driver_two)
            showSex()
        }
        ll_select_driver_time.setOnClickListener {
            MyUtils.getInstans().hideKeyboard(ll_driver_two)
            showTimePicker()
        }
        tv_next_two.clickDelay {
            calldriver()
        }
    }

    /**
     * Called with the uploaded address in url and the local file in path; e.g. with selectPhone 1
     * the address goes to idCardImgUrl1, is shown in iv_id_card, and the local file is sent for
     * recognition.
     */
    override fun getPhoneUrl(url: String, type: Int, path: String) {
        super.getPhoneUrl(url, type, path)
        when (selectPhone) {
            1 -> {
                upBean.idCardImgUrl1 = url
                GlideUtil.load(this, url, iv_id_card, 1)
                getIDCardDetail(path)
            }
            3 -> {
                upBean.driveCardImgUrl = url
                GlideUtil.load(this, url, iv_driver_img, 1)
            }
            4 -> {
                upBean.networkCarlssueImg = url
                GlideUtil.load(this, url, iv_net_img, 1)
            }
        }
    }

    /**
     * Posts the local image as Base64 under "src" to the "sfzread" endpoint and parses the reply
     * as FaceBean.
     */
    fun getIDCardDetail(imgPath: String) {
        val mapByAny = getMapByAny()
        mapByAny["src"] = ImageUtils.imageToBase64(imgPath)
        FaceHttpManager.getInstance().post("sfzread", mapByAny, object : FaceObserver(this) {
            override fun success(responseString: String) {
                val bean = Gson().fromJson(responseString, FaceBean::class.java)
                // An empty recognised ID number means no usable result, so typed values are kept
                // untouched.
                if (!bean.msg.id.isNullOrEmpty()) {
                    upBean.name = bean.msg.name
                    upBean.idCard = bean.msg.id
                    // "男" (male) maps to 1 and anything else to 2, the same codes the sex popup
                    // writes.
                    upBean.sex = if (bean.msg.sex == "男") 1 else 2
                    et_name.setText(upBean.name)
                    tv_select_sex.text = bean.msg.sex
                    et_people_code.setText(upBean.idCard)
                    et_people_code.setSelection(upBean.idCard.length)
                }
                dismissDialog()
            }

            override fun onError(code: Int, msg: String, resposeString: String) {}
        })
    }

    /**
     * The popup always opens with the boy option marked selected, whatever upBean.sex currently
     * holds.
     */
    private fun showSex() {
        val pop = DialogUtil.getPopupwindow(
                this,
                R.layout.dialog_sex_show)
        pop.showDown(window.decorView)
        pop.contentView.findViewById<TextView>(R.id.tv_select_girl).isSelected = false
        pop.contentView.findViewById<TextView>(R.id.tv_select_boy).isSelected = true
        pop.contentView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { pop.dismiss() }
        pop.contentView.findViewById<TextView>(R.id.tv_ok_sex).setOnClickListener {
            // Only the isSelected flag of the girl option decides the value: selected gives 2,
            // otherwise 1.
            upBean.sex = if (pop.contentView.findViewById<TextView>(R.id.tv_select_girl).isSelected) 2 else 1
            tv_select_sex.text = upBean.sexStr
            pop.dismiss()
        }
        // Each option handler swaps highlight colour, opacity and the selected flags, so exactly
        // one option is marked at a time.
        pop.contentView.findViewById<TextView>(R.id.tv_select_girl).setOnClickListener {
            pop.contentView.findViewById<TextView>(R.id.tv_select_girl).alpha = 1.0f
            pop.contentView.findViewById<TextView>(R.id.tv_select_girl).setColor(this, R.color.main_yellow)
            pop.contentView.findViewById<TextView>(R.id.tv_select_boy).setColor(this, R.color.black)
            pop.contentView.findViewById<TextView>(R.id.tv_select_boy).alpha = 0.6f
            pop.contentView.findViewById<TextView>(R.id.tv_select_girl).isSelected = true
            pop.contentView.findViewById<TextView>(R.id.tv_select_boy).isSelected = false
        }
        pop.contentView.findViewById<TextView>(R.id.tv_select_boy).setOnClickListener {
            pop.contentView.findViewById<TextView>(R.id.tv_select_girl).setColor(this, R.color.black)
            pop.contentView.findViewById<TextView>(R.id.tv_select_boy).setColor(this, R.color.main_yellow)
            pop.contentView.findViewById<TextView>(R.id.tv_select_girl).alpha = 0.6f
            pop.contentView.findViewById<TextView>(R.id.tv_select_boy).alpha = 1.0f
            pop.contentView.findViewById<TextView>(R.id.tv_select_girl).isSelected = false
            pop.contentView.findViewById<TextView>(R.id.tv_select_boy).isSelected = true
        }
    }

    fun showTimePicker() {
        val calendarEnd = Calendar.getInstance()
        val calendarStar = Calendar.getInstance()
        // Calendar months count from zero, so this earliest bound is 1 February 1900.
        calendarStar.set(1900, 1, 1)
        // latest selectable date is three years (3 * 365 days) ago
        calendarEnd.timeInMillis = System.currentTimeMillis() - 3L * 365 * 24 * 60 * 60 * 1000
        // The chosen date is stored in upBean and shown on screen in the same yyyy-MM-dd form,
        // e.g. 2015-06-30.
        TimePickerBuilder(this, OnTimeSelectListener { date, v ->
            upBean.getDriverLicenseDate = DateUtil.getTime(
                    "yyyy-MM-dd", date.time)
            tv_select_driver_time.text = DateUtil.getTime("yyyy-MM-dd", date.time)
        })
                .setTitleText("")
                .setBgColor(ContextCompat.getColor(this, R.color.white))
                .setCancelColor(ContextCompat.getColor(this, R.color.black_333333))
                .setSubmitColor(ContextCompat.getColor(this, R.color.main_yellow))
                .setRangDate(calendarStar, calendarEnd)
                .setDate(calendarEnd)
                .setSubmitText("确认")
                .setLineSpacingMultiplier(2f)
                .build()
                .show()
    }


    /**
     * Runs its checks in a fixed order and stops at the first failure with a toast, so only one
     * problem is reported per tap.
     */
    private fun calldriver() {
        val length = et_name.getString().length
        if (length == 0) {
            Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show()
            return
        }
        if (et_people_code.getString().isEmpty()) {
            Toast.makeText(this, "请输入身份证", Toast.LENGTH_SHORT).show()
            return
        }
        // Blank input is rejected just above, so this format check only sees non-empty text.
        if (!PhoneCheckUtil.isLegalId(et_people_code.getContent())) {
            Toast.makeText(this, "身份证格式错误", Toast.LENGTH_SHORT).show()
            return
        }
        if (upBean.driveCardImgUrl.isNullOrEmpty()) {
            Toast.makeText(this, "请上传驾驶证照片", Toast.LENGTH_SHORT).show()
            return
        }
        if (upBean.getDriverLicenseDate.isNullOrEmpty()) {
            Toast.makeText(this, "请选择驾龄", Toast.LENGTH_SHORT).show()
            return
        }
        // The ride-hailing licence photo is required only while its row is visible in the layout.
        if (findViewById<RelativeLayout>(R.id.rl_net_img).visibility == View.VISIBLE) {
            if (upBean.networkCarlssueImg.isNullOrEmpty()) {
                Toast.makeText(this, "请上传网约车资格证照片", Toast.LENGTH_SHORT).show()
                return
            }
        }
        if (upBean.sex == -1) {
            Toast.makeText(this, "请选择性别", Toast.LENGTH_SHORT).show()
            return
        }
        if (upBean.idCardImgUrl1.isNullOrEmpty()) {
            Toast.makeText(this, "请上传身份证正面照", Toast.LENGTH_SHORT).show()
            return
        }
        // Typed values replace any recognised ones, so manual edits after recognition are what get
        // sent.
        upBean.name = et_name.getString()
        upBean.idCard = et_people_code.getString()
        // Fields this screen never sets, such as the contact addresses, head image and second ID
        // image, are sent with whatever DriverBean holds.
        val map = getMapByAny()
        map["driveCardImgUrl"] = upBean.driveCardImgUrl
        map["driverContactAddress"] = upBean.driverContactAddress
        map["driverContactAddress_"] = upBean.driverContactAddress_
        map["getDriverLicenseDate"] = upBean.getDriverLicenseDate
        map["headImgUrl"] = upBean.headImgUrl
        map["idCard"] = upBean.idCard
        // Practice place, employment place and type are fixed values sent with every submission.
        map["placeOfPractice"] = "贵州省,遵义市,红花岗区"
        map["idCardImgUrl1"] = upBean.idCardImgUrl1
        map["idCardImgUrl2"] = upBean.idCardImgUrl2
        map["name"] = upBean.name
        map["networkCarlssueImg"] = upBean.networkCarlssueImg
        map["placeOfEmployment"] = "513401"
        map["sex"] = upBean.sex
        // taxiAptitudeCard is left out of the request entirely when it has no value.
        if (!upBean.taxiAptitudeCard.isNullOrEmpty()) {
            map["taxiAptitudeCard"] = upBean.taxiAptitudeCard
        }
        map["type"] = "1"
        map["uid"] = CacheKey.userId
        // The screen closes only after the refreshed user info is cached, so the previous screen
        // reads the new review state; the empty error handler leaves the form open as it is.
        callNet(this, Api.updateDriver, map, success = {
            // 成功
            callMine {
                Toast.makeText(this, "成功", Toast.LENGTH_SHORT).show()
                onBackPressed()
            }
        }, error = {

        })
    }

    /**
     * Fetches the current user, parses it as UserBean and stores its data in CacheKey before
     * running function; if the request fails, function is never called.
     */
    fun callMine(function: () -> Unit) {
        val mapByAny = getMapByAny()
        callNet(this, Api.queryInfo, mapByAny, success = {s->
            val bean = gson.fromJson(s, UserBean::class.java)
            CacheKey.saveUserInfo(bean.data)
            function()
        })
    }
}
