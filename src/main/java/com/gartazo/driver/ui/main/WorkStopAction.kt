/*
 * Clock-off action for MainActivity. It sends Api.work with mapByAny and hands the reply to a
 * WorkStopResult built around this action.
 */
package com.gartazo.driver.ui.main

import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.mapByAny

class WorkStopAction(val outer: MainActivity) : () -> Unit {
    override fun invoke() {
        // Posts Api.work; WorkStopResult then switches the screen off duty.
        callNet(this.outer, Api.work, mapByAny, WorkStopResult(this))
    }
}
