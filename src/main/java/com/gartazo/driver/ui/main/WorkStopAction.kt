package com.gartazo.driver.ui.main

import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.mapByAny

class WorkStopAction(val outer: MainActivity) : () -> Unit {
    override fun invoke() {
        // Posts Api.work; WorkStartResult then switches the screen off duty.
        callNet(this.outer, Api.work, mapByAny, WorkStartResult(this))
    }
}
