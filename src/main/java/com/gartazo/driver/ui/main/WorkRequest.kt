/*
 * Parses the service mode list and clocks on accordingly. No modes shows a prompt, several open
 * SelectServerModeActivity, and exactly one is sent as type to Api.work.
 */
package com.gartazo.driver.ui.main

import android.widget.Toast
import com.gartazo.driver.bean.SelectServerModeBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.mapByAny
import org.jetbrains.anko.startActivity

/*  用途：按接单业务类型上班打卡

 */
class WorkRequest(val outer: MainActivity) : (String) -> Unit {
    override fun invoke(ss: String) {
        val bean = this.outer.gson.fromJson(ss, SelectServerModeBean::class.java)
        val data = bean.data
        when {
            data.isEmpty() -> {
                val toast = Toast.makeText(this.outer, "请设置接单业务类型", Toast.LENGTH_SHORT)
                toast.show()
            }
            // With two or more modes, the choice is left to SelectServerModeActivity and no
            // request is made here.
            data.size > 1 -> this.outer.startActivity<SelectServerModeActivity>()
            else -> {
                val map = mapByAny
                map["type"] = data[0].id
                callNet(this.outer, Api.work, map, WorkResult(this))
            }
        }
    }
}
