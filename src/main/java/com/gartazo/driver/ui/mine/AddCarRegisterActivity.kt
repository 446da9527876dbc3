/*
 * Collects the car for a newly registered driver and sends it with the driver's uid, reusing
 * AddCarActivity's province and letter lists for the plate prefix. The picker listeners fill
 * brandId, modelId, tv_color and selectCarPai; submit checks them in a fixed order and shows only
 * the first missing item.
 */
package com.gartazo.driver.ui.mine

import android.widget.Toast

import cn.sinata.xldutils.utils.getContent

import com.gartazo.driver.R
import com.gartazo.driver.base.MyBaseActivity
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny

import kotlinx.android.synthetic.main.activity_add_car_register.*

/**
 * Last sign-up step (ext uid, the new driver's id): the car's brand, model, colour and plate, sent
 * with Api.addDriverCar.
 */
class AddCarRegisterActivity : MyBaseActivity() {

    // A missing uid becomes an empty string instead of throwing.
    val uid by lazy { intent.getStringExtra("uid") ?: "" }
    var brandId = -1
    /** The chosen model, -1 for none. */
    var modelId = -1
    val arrayNumStart = AddCarActivity.provinces
    val letter = AddCarActivity.letters
    var selectCarPai = ""

    override fun setContentView() {
        setContentView(R.layout.activity_add_car_register)
    }

    override fun initView() {
        setTitleText("车辆信息")
    }

    override fun setOnclick() {
        tv_brand_name.setOnClickListener(BrandClickListener(this))
        tv_mode_name.setOnClickListener(ModeClickListener(this))
        tv_color.setOnClickListener(ColorClickListener(this))
        tv_car_num_start.setOnClickListener(PlateClickListener(this))
        tv_login.setOnClickListener { submit() }
    }

    private fun submit() {
        // Checked top to bottom: with neither colour nor plate chosen, only the colour message
        // appears.
        val message = when {
            modelId == -1 -> "请选择车辆类型"
            tv_color.text.isNullOrEmpty() -> "请选择颜色"
            selectCarPai.isEmpty() -> "请选择车牌号"
            et_name.getContent().isEmpty() -> "请填写车牌尾号"
            else -> null
        }
        if (message != null) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
            return
        }
        val map = getMapByAny()
        map["uid"] = uid
        map["modelId"] = modelId
        map["color"] = tv_color.text.toString()
        // Prefix plus typed rest: selectCarPai 京A and 12345 give 京A12345.
        map["licensePlate"] = "$selectCarPai${et_name.getContent()}"
        // The screen closes only in the success handler.
        callNet(this, Api.addDriverCar, map, success = {
            Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show()
            finish()
        })
    }
}
