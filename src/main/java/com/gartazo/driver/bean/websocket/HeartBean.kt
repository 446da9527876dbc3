/*
 * Models the socket heartbeat message: a method name with a default, and a DataBean that stays
 * null until one is assigned.
 */
package com.gartazo.driver.bean.websocket

import com.gartazo.driver.netUtls.getToken
import com.gartazo.driver.netUtls.getUserId

/**
 * Socket heartbeat: {"method":"HEART","data":{"userId":..,"token":..}}. The data names the
 * logged-in driver and session, so the server knows whose connection this is.
 */
class HeartBean {
    var method: String = "HEART"
    var data: DataBean? = null

    /**
     * The defaults call getUserId() and getToken() when the DataBean is built, so a DataBean keeps
     * the session it was built under.
     */
    class DataBean(
        var userId: Int = getUserId(),
        var token: String = getToken()
    )
}
