package com.gartazo.driver.bean

/**
 * Api.queryInfo / queryInfo_: data is the driver's profile.
 */
data class UserBean(
    var code: Int = 0,
    var msg: String = "",
    var data: UserInfoBean = UserInfoBean()
)
