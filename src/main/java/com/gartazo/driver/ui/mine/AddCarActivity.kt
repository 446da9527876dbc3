/*
 * Edits or displays one vehicle record: with no carId the form starts empty and editable,
 * otherwise callCarInfo fills brand, model, colour, plate and five photos from queryCarInfo and
 * decides whether the form stays editable. The fields hold the form state (ids, plate prefix,
 * photo URLs) that the separate listener classes and SubmitCarAction read through the activity
 * they receive. Photos go through BasePhotoActivity: pickPhoto records the tapped slot,
 * showSelectPhone starts the pick, and getPhoneUrl routes the uploaded URL back to that slot.
 */
package com.gartazo.driver.ui.mine

import cn.sinata.xldutils.utils.visible

import com.gartazo.driver.R
import com.gartazo.driver.base.local.BasePhotoActivity
import com.gartazo.driver.bean.AllCarBean
import com.gartazo.driver.bean.CarDetailBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.ui.DialogUtil
import com.gartazo.driver.utils.glide.GlideUtil

import kotlinx.android.synthetic.main.activity_add_car.*

/**
 * Adds a car (no extra) or shows one of the driver's cars (ext carId); a rejected car (authState 4)
 * can be corrected and sent again, any other state is read-only.
 */
class AddCarActivity : BasePhotoActivity() {

    // Shared with AddCarRegisterActivity, so changing these lists changes both screens' plate
    // pickers.
    companion object {
        /** First plate character: the province abbreviation. */
        val provinces = arrayListOf("京", "津", "沪", "渝", "冀", "豫", "云", "辽", "黑", "湘", "皖", "鲁", "新", "苏", "浙", "赣",
                "鄂", "桂", "甘", "晋", "蒙", "陕", "吉", "闽", "贵", "粤", "青", "藏", "川", "宁", "琼")
        /** Second plate character: the issuing office letter. */
        val letters = ArrayList(('A'..'Z').map { it.toString() })
    }

    /** The car being shown, 0 for a new one. */
    val id by lazy { intent.getIntExtra("carId", 0) }
    // Cleared by callCarInfo for any state but 4; pickBrand and pickPhoto then do nothing and the
    // plate field is disabled.
    var editable = true
    // -1 until a brand is chosen or loaded; choosing a brand resets modelId to -1 and clears the
    // model text, so a model of another brand cannot stay selected.
    var brandId = -1
    /** The chosen model, -1 for none. */
    var modelId = -1
    val arrayNumStart = provinces
    val letter = letters
    // The first two plate characters: a loaded plate 京A12345 gives 京A here and 12345 in et_name.
    var selectCarPai = ""
    // Photo URLs, loaded from the server or set by getPhoneUrl after an upload.
    var carPeopleImg = ""
    var drivingLicenceImg = ""
    var transLicenseImg = ""
    var insuranceImg = ""
    var responsibilityImg = ""
    /** The photo slot the next upload fills: 1 car, 2 driving licence, 3 transport, 4 insurance, 5 carrier insurance. */
    private var selectPhone = 0

    override fun setContentView() {
        setContentView(R.layout.activity_add_car)
    }

    override fun initView() {
        setTitleText(if (id == 0) "添加车辆" else "车辆信息")
        if (id != 0) callCarInfo()
    }

    override fun setOnclick() {
        // Brand picking is inline; model, colour and plate picking live in listener classes that
        // receive this activity.
        tv_brand_name.setOnClickListener { if (editable) pickBrand() }
        tv_mode_name.setOnClickListener(BrandClickListener(this))
        tv_color.setOnClickListener(ColorClickListener(this))
        tv_car_num_start.setOnClickListener(CarPlateClickListener(this))
        iv_car_photo.setOnClickListener { pickPhoto(1) }
        iv_driving_licence.setOnClickListener { pickPhoto(2) }
        iv_trans.setOnClickListener { pickPhoto(3) }
        iv_insurance.setOnClickListener { pickPhoto(4) }
        iv_responsibility.setOnClickListener { pickPhoto(5) }
        tv_login.setOnClickListener { SubmitCarAction(this).invoke() }
    }

    private fun pickBrand() {
        // Fetches the full brand list on every tap and shows it in a one-column picker.
        callNet(this, Api.queryAllBrand, getMapByAny(), success = {
            val allCarBean = gson.fromJson(it, AllCarBean::class.java)
            DialogUtil.getNetOneDialog(ArrayList(allCarBean.data), window.decorView, this) {
                tv_brand_name.text = it.name
                brandId = it.id
                modelId = -1
                tv_mode_name.text = ""
            }
        })
    }

    private fun pickPhoto(slot: Int) {
        // Returns silently in read-only mode, leaving selectPhone unchanged.
        if (!editable) return
        selectPhone = slot
        showSelectPhone()
    }

    private fun callCarInfo() {
        val map = getMapByAny()
        // The car id from the extra; callCarInfo runs only when it is non-zero.
        map["id"] = id
        callNet(this, Api.queryCarInfo, map, success = {
            val car = gson.fromJson(it, CarDetailBean::class.java).data
            brandId = car.carBrandId
            modelId = car.carModelId
            tv_brand_name.text = car.carBrand
            tv_mode_name.text = car.carModel
            tv_color.text = car.carColor
            selectCarPai = car.carLicensePlate.take(2)
            tv_car_num_start.text = selectCarPai
            et_name.setText(car.carLicensePlate.drop(2))
            carPeopleImg = car.carPhoto
            drivingLicenceImg = car.drivingLicensePhoto
            transLicenseImg = car.trans
            insuranceImg = car.insurancePhoto
            responsibilityImg = car.carrierInsurance
            GlideUtil.load(this, carPeopleImg, iv_car_photo, 1)
            GlideUtil.load(this, drivingLicenceImg, iv_driving_licence, 1)
            GlideUtil.load(this, transLicenseImg, iv_trans, 1)
            GlideUtil.load(this, insuranceImg, iv_insurance, 1)
            GlideUtil.load(this, responsibilityImg, iv_responsibility, 1)
            tv_car_state.visible()
            tv_car_state.text = car.getState()
            if (car.authState == 4) {
                // A rejected car stays editable; only the button text changes to resubmission.
                tv_login.text = "修改提交"
            } else {
                // Read-only: the button only closes the screen (SubmitCarAction reads the tag).
                editable = false
                et_name.isEnabled = false
                tv_login.text = "返回"
                tv_login.tag = car.authState
            }
        })
    }

    // super runs first; then the URL goes to the slot recorded by pickPhoto, and a selectPhone of
    // 0 (no slot tapped) matches no branch, so the URL is dropped.
    override fun getPhoneUrl(url: String, type: Int, path: String) {
        super.getPhoneUrl(url, type, path)
        when (selectPhone) {
            1 -> {
                carPeopleImg = url
                GlideUtil.load(this, url, iv_car_photo, 1)
            }
            2 -> {
                drivingLicenceImg = url
                GlideUtil.load(this, url, iv_driving_licence, 1)
            }
            3 -> {
                transLicenseImg = url
                GlideUtil.load(this, url, iv_trans, 1)
            }
            4 -> {
                insuranceImg = url
                GlideUtil.load(this, url, iv_insurance, 1)
            }
            5 -> {
                responsibilityImg = url
                GlideUtil.load(this, url, iv_responsibility, 1)
            }
        }
    }
}
