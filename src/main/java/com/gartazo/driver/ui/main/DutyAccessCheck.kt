/*
 * Requests the duty access check from the server and passes the reply, with the face-check flag,
 * to DutyAccessResult.
 */
package com.gartazo.driver.ui.main

import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.mapByAny

class DutyAccessCheck(val outer: DutyClickAction) : (Boolean) -> Unit {
    override fun invoke(needFace: Boolean) {
        callNet(this.outer.outer, Api.dutyAccessCheck, mapByAny, DutyAccessResult(this, needFace))
    }
}
