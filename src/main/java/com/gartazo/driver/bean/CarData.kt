/*
 * Holds one car's registration record and turns its numeric review state into a Chinese status
 * label.
 */
package com.gartazo.driver.bean

data class CarData(
    val authRemark: String,
    val authState: Int,
    val carBrandId: Int,
    val carBrand: String,
    val carColor: String,
    val carLicensePlate: String,
    val carModelId: Int,
    val carModel: String,
    val carPhoto: String,
    val drivingLicensePhoto: String,
    val insurancePhoto: String,
    val carrierInsurance: String,
    val trans: String,
    val id: Int,
    val time: String
) {
    fun getState():String{
        // States 2, 3 and 4 give approved, frozen and rejected; every other value, such as 1,
        // gives pending review.
        return if(authState==2) "已通过"
        else if(authState==3) "已冻结"
        else if(authState==4) "已拒绝" else "待审核"
    }
}
