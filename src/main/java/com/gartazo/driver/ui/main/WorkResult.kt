/*
 * Handles the clock-on reply. jumpCode "200000" asks the driver to complete vehicle info;
 * otherwise the activity is marked on duty and event 10003 is posted.
 */
package com.gartazo.driver.ui.main

import android.widget.Toast
import com.gartazo.driver.base.BaseEvent
import com.gartazo.driver.bean.WorkBean
import com.gartazo.driver.ui.DialogUtil
import com.gartazo.driver.ui.mine.ChangeCarActivity
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class WorkResult(private val outer: WorkRequest) : (String) -> Unit {
    override fun invoke(ss: String) {
        val beanWB = this.outer.outer.gson.fromJson(ss, WorkBean::class.java)
        // This is a string match on "200000"; any other value takes the success branch.
        if (beanWB.data.jumpCode == "200000") {
            DialogUtil.getDelAndSureDialog(this.outer.outer,"您还没有完善车辆信息，请前往完善",
                    EmptyAction){
                this@WorkResult.outer.outer.startActivity<ChangeCarActivity>()
            }
        } else {
            val toast = Toast.makeText(this.outer.outer, "上班成功", Toast.LENGTH_SHORT)
            toast.show()
            this.outer.outer.beOnDuty(true)
            EventBus.getDefault().post(BaseEvent(10003))
        }
    }
}
