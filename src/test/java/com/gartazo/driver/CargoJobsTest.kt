/*
 * Walks small-cargo orders through the driver's screens against TestServer's order store:
 * grabbing, pick-up and delivery checks, the price difference, reassignment and the finished
 * screen. Orders are seeded by id. After each screen action a test reads the order's state number
 * back from the server, so every UI change is paired with a stored state. open builds a screen for
 * an order id and waits for its title, which is filled only after the order reply. The two tests
 * that change an order on the server while a screen is open call TestServer.listen first.
 */
package com.gartazo.driver

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartazo.driver.ui.main.GetOrderFragment
import com.gartazo.driver.ui.main.ReassignActivity
import com.gartazo.driver.ui.main.small_cargo.SmallCargoActivity
import com.gartazo.driver.ui.main.small_cargo.SmallOverActivity
import com.gartazo.driver.utils.view.SlidingButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CargoJobsTest : ServerTest() {
    private val server get() = TestServer.server

    @Before
    fun start() = TestServer.login()

    private fun order(id: Int) = server.orders.find(id)
    private fun state(id: Int) = order(id)["state"]

    private fun <T : Activity> open(c: Class<T>, id: Int): T {
        // The order's stored type goes in as orderType, so the screen loads the order the way the
        // server holds it.
        val intent = Intent(RuntimeEnvironment.getApplication(), c)
            .putExtra("orderId", id.toString()).putExtra("orderType", order(id)["type"].toString())
        return Robolectric.buildActivity(c, intent).setup().get().also { a -> TestServer.await({ a.heading().isNotEmpty() }) }
    }

    private fun Activity.heading() = findViewById<TextView>(R.id.tv_base_title).text.toString()
    /**
     * The sliding button's current step label is read from its contentDescription.
     */
    private fun SmallCargoActivity.slideText() = findViewById<SlidingButton>(R.id.slide_btn).contentDescription.toString()
    /**
     * Advances one step with performClick instead of a drag.
     */
    private fun SmallCargoActivity.slide() = findViewById<SlidingButton>(R.id.slide_btn).performClick()

    /**
     * Idles one second before the action so delays posted earlier have fired. It then waits for
     * any toast and returns its text, or null if the wait ends with none.
     */
    private fun toastAfter(action: () -> Unit): String? {
        ShadowToast.reset()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        action()
        TestServer.await({ ShadowToast.getLatestToast() != null })
        return ShadowToast.getTextOfLatestToast()
    }

    /**
     * Types into the dialog's field and taps its confirm, returning the toast that follows; the
     * same dialog is reused across calls.
     */
    private fun Dialog.enter(field: Int, text: String, sure: Int) = toastAfter {
        findViewById<EditText>(field).setText(text)
        findViewById<TextView>(sure).performClick()
    }

    @Test
    fun grabsThenStepsToThePickUpThroughTheNumberDialog() {
        // GetOrderFragment is built as an activity here, with the grab extras for order 800.
        val grab = Robolectric.buildActivity(GetOrderFragment::class.java, Intent().putExtra("orderId", "800").putExtra("orderType", "4")
            .putExtra("travelMode", "1").putExtra("time", 30).putExtra("type", 1)).setup().get()
        // A fixed wait for the order reply before the grab is tapped.
        TestServer.await({ false }, 300)
        grab.findViewById<TextView>(R.id.tv_sure).performClick()
        val started = TestServer.started(grab)
        assertEquals(SmallCargoActivity::class.java.name, started.component!!.className)
        // Grabbing stores state 2 and opens the cargo screen with the started intent.
        assertEquals(2, state(800))
        val screen = Robolectric.buildActivity(SmallCargoActivity::class.java, started).setup().get()
        TestServer.await({ screen.heading().isNotEmpty() })
        assertEquals("待出发", screen.heading())
        assertEquals("李女士-13900000800", screen.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("普通小件X2", screen.findViewById<TextView>(R.id.tv_cargo_num).text.toString())
        // Each slide advances one step on the server: first to state 3, then to 4.
        screen.slide()
        assertEquals("待到达预约地点", screen.heading())
        TestServer.await({ state(800) == 3 })
        screen.slide()
        assertEquals("确认取货", screen.slideText())
        TestServer.await({ state(800) == 4 })

        screen.slide()
        val dialog = ShadowDialog.getLatestDialog()
        // Three digits are refused, and the state stays at 4.
        assertEquals("请输入4位手机尾号", dialog.enter(R.id.et_login_phone, "080", R.id.tv_sure_car_num))
        assertEquals(4, state(800))
        dialog.findViewById<EditText>(R.id.et_login_phone).setText("0800")
        // One second of idling between the refusal and the retry lets delayed work from the first
        // confirm run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        dialog.findViewById<TextView>(R.id.tv_sure_car_num).performClick()
        TestServer.await({ state(800) == 5 })
        // The right tail closes the dialog, moves the order to 5 and changes the title and slide
        // label.
        assertFalse(dialog.isShowing)
        assertEquals("送货中", screen.heading())
        assertEquals("确认送达", screen.slideText())
    }

    @Test
    fun pickUpRefusesAWrongPhoneTail() {
        val screen = open(SmallCargoActivity::class.java, 811)
        screen.slide()
        // Order 811's phone tail differs from the typed digits, so the confirm is refused and the
        // state stays at 4.
        assertEquals("手机尾号不正确", ShadowDialog.getLatestDialog().enter(R.id.et_login_phone, "0800", R.id.tv_sure_car_num))
        assertEquals(4, state(811))
    }

    @Test
    fun deliversWithTheReceiversCode() {
        val screen = open(SmallCargoActivity::class.java, 806)
        screen.slide()
        TestServer.await({ ShadowDialog.getLatestDialog() != null })
        val dialog = ShadowDialog.getLatestDialog()
        // The receiver's code is read from the server, and the wrong code is chosen to differ from
        // it: 1111 when the code is 0000, otherwise 0000.
        val code = server.lastCode("13900000806")
        assertEquals("请输入验证码", dialog.enter(R.id.et_num_zg, "", R.id.tv_sure_car_num))
        assertEquals("验证码错误", dialog.enter(R.id.et_num_zg, if (code == "0000") "1111" else "0000", R.id.tv_sure_car_num))
        assertEquals(5, state(806))

        dialog.findViewById<EditText>(R.id.et_num_zg).setText(code)
        dialog.findViewById<TextView>(R.id.tv_sure_car_num).performClick()
        // The right code finishes the screen, moves the order to 6 and starts the finished screen.
        TestServer.await({ screen.isFinishing })
        assertEquals(6, state(806))
        assertEquals(SmallOverActivity::class.java.name, TestServer.nextStarted(screen)!!.component!!.className)
    }

    @Test
    fun setsThePriceDifferenceWithinItsBounds() {
        val screen = open(SmallCargoActivity::class.java, 802)
        val gap = screen.findViewById<TextView>(R.id.tv_gap_money)
        gap.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val field = R.id.et_num_zg_cha
        val sure = R.id.tv_sure_car_num_cha
        // Bounds: an empty field and a lone dot count as no amount, 10000 is over the 9999 cap,
        // and 0 is refused; none of these moves the order off state 5.
        assertEquals("请输入金额", dialog.enter(field, "", sure))
        assertEquals("请输入金额", dialog.enter(field, ".", sure))
        assertEquals("金额不能大于9999元", dialog.enter(field, "10000", sure))
        assertEquals("金额不能小于0元", dialog.enter(field, "0", sure))
        assertEquals(5, state(802))

        // 12.5 is accepted. The label shows it with two decimals, the state moves to 8, and the
        // stored orderMoney of 37.5 includes the 12.5.
        assertEquals("设置成功", dialog.enter(field, "12.5", sure))
        assertEquals("￥12.50差价(点击修改)", gap.text.toString())
        assertEquals(8, state(802))
        assertEquals(12.5, (order(802)["differenceMoney"] as Number).toDouble(), 0.0)
        assertEquals(37.5, (order(802)["orderMoney"] as Number).toDouble(), 0.0)
        // The slide is refused while the difference is unpaid.
        assertEquals("等待用户支付差价", toastAfter { screen.slide() })
    }

    @Test
    fun waitsForTheUserToPayTheDifferenceThenDeliversOn() {
        TestServer.listen()
        val screen = open(SmallCargoActivity::class.java, 805)
        assertEquals("需补差价", screen.heading())
        assertEquals("等待用户支付差价", toastAfter { screen.slide() })

        // The change is made only on the server; the screen learns of it through the listener and
        // then shows the paid title.
        server.orders.changeState(order(805), 12)
        TestServer.await({ screen.heading() == "已支付差价" })
        assertEquals("继续送货", screen.slideText())
        // Once the difference is paid, it can no longer be edited.
        assertEquals("用户已支付差价，不能修改", toastAfter { screen.findViewById<TextView>(R.id.tv_gap_money).performClick() })
        screen.slide()
        assertEquals("送货中", screen.heading())
        TestServer.await({ state(805) == 5 })
    }

    @Test
    fun pushedReassignClosesTheScreen() {
        TestServer.listen()
        val screen = open(SmallCargoActivity::class.java, 807)
        // Moving the order to state 11 on the server closes the open screen.
        server.orders.changeState(order(807), 11)
        TestServer.await({ screen.isFinishing })
        assertTrue(screen.isFinishing)
    }

    @Test
    fun cancelledOrderClosesOnOpening() {
        // Opened without waiting for a title, order 804 finishes the screen by itself.
        val intent = Intent(RuntimeEnvironment.getApplication(), SmallCargoActivity::class.java).putExtra("orderId", "804").putExtra("orderType", "4")
        val screen = Robolectric.buildActivity(SmallCargoActivity::class.java, intent).setup().get()
        TestServer.await({ screen.isFinishing })
        assertTrue(screen.isFinishing)
    }

    @Test
    fun reassignsForTheCustomersReason() {
        val screen = open(SmallCargoActivity::class.java, 809)
        // tv_Right is the title bar's right-hand button, labelled for the reassign request.
        assertEquals("申请改派", screen.tv_Right.text.toString())
        screen.tv_Right.performClick()
        val next = TestServer.started(screen)
        assertEquals(ReassignActivity::class.java.name, next.component!!.className)
        val reassign = Robolectric.buildActivity(ReassignActivity::class.java, next).setup().get()
        ShadowLooper.idleMainLooper()
        // Picks the first reason in the list.
        reassign.findViewById<RecyclerView>(R.id.recycler_view).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("改派申请已提交", toastAfter { reassign.findViewById<TextView>(R.id.tv_commit).performClick() })
        // Submitting moves the order to 11, stores the chosen reason and closes the cargo screen.
        assertEquals(11, state(809))
        assertEquals("客户原因", order(809)["reassignReason"])
        assertTrue(screen.isFinishing)
    }

    @Test
    fun finishedOrderShowsTheMoneyOrTheCancellation() {
        val done = open(SmallOverActivity::class.java, 803)
        assertEquals("已送达", done.heading())
        // The money field shows the total, and a second line breaks out the two extra charges.
        assertEquals("￥33.00", done.findViewById<TextView>(R.id.tv_money).text.toString())
        assertEquals("其中加急费：￥5.00，差价：￥3.00", done.findViewById<TextView>(R.id.tv_other_money).text.toString())
        val cancelled = open(SmallOverActivity::class.java, 804)
        assertEquals("已取消", cancelled.heading())
        // A cancelled order shows its reason in that same money field.
        assertEquals("取消原因：用户取消", cancelled.findViewById<TextView>(R.id.tv_money).text.toString())
    }

    @Test
    fun serverRefusesADifferenceTheUserHasAlreadyPaid() {
        val screen = open(SmallCargoActivity::class.java, 810)
        // The state is changed directly in the store after the screen has loaded, so the screen
        // still offers the edit and the refusal has to come from the server.
        order(810)["state"] = 12
        screen.findViewById<TextView>(R.id.tv_gap_money).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("用户已支付差价，不能修改", dialog.enter(R.id.et_num_zg_cha, "8", R.id.tv_sure_car_num_cha))
        // The dialog stays open, and the stored difference remains 0.0.
        assertTrue(dialog.isShowing)
        assertEquals(0.0, (order(810)["differenceMoney"] as Number).toDouble(), 0.0)
    }
}
