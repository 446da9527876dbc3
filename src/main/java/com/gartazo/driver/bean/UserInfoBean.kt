/*
 * Holds the driver's profile as parsed from the profile reply and from its cached JSON. Every
 * field has a default, so a new UserInfoBean() is a blank profile with sex -1.
 */
package com.gartazo.driver.bean

/**
 * The driver's profile, also cached as JSON by CacheKey. sex: 1 male, -1 unknown, any other value female.
 * authState: "1" under review, "2" approved, "3" frozen, "4" rejected.
 */
data class UserInfoBean(
    var id: Int = 0,
    var register: Boolean = false,
    var name: String = "",
    var phone: String = "",
    var avatar: String = "",
    var sex: Int = -1,
    var idCard: String = "",
    var idCardImgUrl1: String = "",
    var idCardImgUrl2: String = "",
    var driveCardImgUrl: String = "",
    var networkCarlssueImg: String = "",
    var taxiAptitudeCard: String = "",
    var getDriverLicenseDate: String = "",
    var driverContactAddress_: String = "",
    var placeOfEmployment: String = "",
    var placeOfPractice: String = "",
    var type: String = "",
    var authState: String = "",
    var jobNumber: String = "",
    var licensePlate: String = "",
    var brand: String = "",
    var orderNum: String = "",
    var score: Double = 0.0,
    var balance: Double = 0.0,
    var qrCode: String = "",
    var qrCodeIsOpen: Boolean = false,
    var faceImgUrl: String = ""
) {
    /**
     * Derives the display text from sex. 1 gives the male character and -1 gives an empty string,
     * so nothing shows. Any other value, such as 0 or 2, gives the female character.
     */
    val sexStr: String
        get() = if (sex == 1) "男" else if (sex == -1) "" else "女"
}
