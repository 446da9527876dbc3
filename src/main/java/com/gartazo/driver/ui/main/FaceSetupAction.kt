/*
 * Confirm action for the face-not-enrolled dialog; it opens FaceOneActivity from the MainActivity
 * behind DutyAccessResult.
 */
package com.gartazo.driver.ui.main

import com.gartazo.driver.ui.mine.FaceOneActivity
import org.jetbrains.anko.startActivity

/*  未设置人脸识别方式

 */
class FaceSetupAction(private val outer: DutyAccessResult) : () -> Unit {
    override fun invoke() {
        outer.outer.outer.outer.startActivity<FaceOneActivity>()
    }
}
