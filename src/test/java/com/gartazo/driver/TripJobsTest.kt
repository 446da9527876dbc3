/*
 * Exercises the driver's trip, fee, fare, result and reassign screens against seeded orders on the
 * BackendServer, signing in as one seeded driver before each test. Helpers open an activity with
 * orderId, orderType and money extras, wait for screen content through TestServer.await, and read
 * the order's state straight from the server's order store. Each test therefore checks both what
 * the screen shows and what the server recorded after a slide, click or push. Each order id from
 * 601 to 616 carries the setup one test needs. States rise through 2, 3, 4, 5 and 6 to 7 or 8 as a
 * trip runs, while 10 means cancelled and 11 reassigned.
 */
package com.gartazo.driver

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.amap.api.navi.AmapNaviPage
import com.gartazo.driver.ui.main.FillOutActivity
import com.gartazo.driver.ui.main.OrderOverActivity
import com.gartazo.driver.ui.main.ReassignActivity
import com.gartazo.driver.ui.main.TripActivity
import com.gartazo.driver.ui.main.major.MajorMoneyDetailActivity
import com.gartazo.driver.ui.main.major.MajorSureMoneyActivity
import com.gartazo.driver.wxapi.WXPayEntryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TripJobsTest : ServerTest() {
    private val server get() = TestServer.server

    @Before
    fun login() = TestServer.login("13800000006")

    /**
     * Returns the server's live order map, so tests can both read fields from it and write fields
     * into it.
     */
    private fun order(id: Int) = server.orders.find(id)
    private fun state(id: Int) = order(id)["state"]

    private fun <T : Activity> open(cls: Class<T>, id: Int, type: Int = 1, money: String? = null): T {
        // Every extra is put as a string, including the numeric ids. money stays null unless
        // passed, so getStringExtra("money") returns null on the opened screen.
        val intent = Intent().putExtra("orderId", "$id").putExtra("orderType", "$type").putExtra("money", money)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun title(a: Activity) = text(a, R.id.tv_base_title)

    /**
     * The title starts empty, so waiting for any title means the screen has applied the order's
     * data before the test slides or clicks.
     */
    private fun trip(id: Int, type: Int = 1): TripActivity =
        open(TripActivity::class.java, id, type).also { a -> TestServer.await({ title(a).isNotEmpty() }) }

    private fun click(a: Activity, id: Int) = TestServer.click(a.findViewById<View>(id))

    private fun startedName(a: Activity) = TestServer.started(a).component!!.className

    /**
     * Returns the content of the most recent popup window the application shadow recorded, used
     * for the pay-type and reassign-payment choices.
     */
    private fun popup() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView

    @Test
    fun runTheTripThroughItsStates() {
        val a = trip(601)
        assertEquals("准备出发", title(a))
        // The count is taken before the first slide, which must show exactly one more navigation
        // page.
        val navigations = AmapNaviPage.getInstance().shownParams.size
        click(a, R.id.slide_btn)
        // Both the title and the server state are awaited, because either may lag the other. await
        // returns silently on timeout, so the paired assert shows which side failed.
        TestServer.await({ title(a) == "去接客户" && state(601) == 3 })
        assertEquals("去接客户" to 3, title(a) to state(601))
        assertEquals(navigations + 1, AmapNaviPage.getInstance().shownParams.size)
        click(a, R.id.slide_btn)
        TestServer.await({ title(a) == "等待客户" && state(601) == 4 })
        assertEquals("等待客户" to 4, title(a) to state(601))

        // Each call slides again, which reopens the tail dialog, types the tail and confirms. Two
        // digits fail the length check, a wrong four fail the match, and both leave the state at
        // 4. Only the seeded passenger's last four digits move the order on to 5.
        fun passengerTail(tail: String) {
            click(a, R.id.slide_btn)
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<EditText>(R.id.et_login_phone).setText(tail)
            dialog.findViewById<TextView>(R.id.tv_sure_car_num).performClick()
        }
        assertEquals("请输入4位手机尾号", TestServer.toastAfter { passengerTail("12") })
        assertEquals("手机尾号不正确", TestServer.toastAfter { passengerTail("1234") })
        assertEquals(4, state(601))
        passengerTail("0601")
        TestServer.await({ title(a) == "服务中" && state(601) == 5 })
        assertEquals("服务中" to 5, title(a) to state(601))

        // The final slide sets state 6, hands over to the fee screen with the same orderId and
        // finishes the trip screen.
        click(a, R.id.slide_btn)
        val fees = TestServer.started(a)
        assertEquals(6, state(601))
        assertEquals(MajorSureMoneyActivity::class.java.name, fees.component!!.className)
        assertEquals("601", fees.getStringExtra("orderId"))
        assertTrue(a.isFinishing)
    }

    @Test
    fun waitTimerCallPoliceAndNavigation() {
        val a = trip(603)
        assertEquals("乘客已上车", a.findViewById<View>(R.id.slide_btn).contentDescription)
        // The icon object is kept so the await can compare by identity. Any new icon object within
        // three seconds counts as the car marker being redrawn during the wait.
        val icon = a.carMarker!!.icon
        TestServer.await({ a.carMarker!!.icon !== icon }, 3000)
        assertTrue(a.carMarker!!.icon !== icon)
        click(a, R.id.iv_police)
        assertEquals("tel:110", TestServer.started(a).dataString)
        click(a, R.id.iv_phone)
        assertEquals("tel:13900000603", TestServer.started(a).dataString)
        // Order 603 has no destination, so the navigation button only toasts and opens no
        // navigation page.
        assertEquals("没有终点，无法导航", TestServer.toastAfter { click(a, R.id.iv_to_gd) })
    }

    @Test
    fun slideRulesReservationAndPhoneCheckSetting() {
        val early = trip(602)
        // Order 602's booking is outside the allowed window, so the slide is refused and the state
        // stays at 2.
        assertEquals("只能在预约时间的半小时内出行", TestServer.toastAfter { click(early, R.id.slide_btn) })
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(2, state(602))
        order(602)["state"] = 10 // cancelled with no push: the status poll every 3 s closes the trip
        // Three seconds of looper time let one status poll run, and the await then covers its
        // reply and the finish.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        TestServer.await({ early.isFinishing })
        assertTrue(early.isFinishing)

        // With num3 at "2", the screen ends up with needVerifyPhone false. The finally restores
        // "1" so later tests still get the tail check.
        server.settings["num3"] = "2"
        try {
            val a = trip(604)
            TestServer.await({ !a.needVerifyPhone })
            // The dialog count is taken before the slide and must be unchanged after it. This
            // shows that no tail dialog opened and that one slide went straight from waiting to in
            // service.
            val dialogs = ShadowDialog.getShownDialogs().size
            click(a, R.id.slide_btn)
            TestServer.await({ title(a) == "服务中" && state(604) == 5 })
            assertEquals("服务中" to 5, title(a) to state(604))
            assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
            click(a, R.id.iv_to_gd)
            TestServer.await({ AmapNaviPage.getInstance().shownParams.isNotEmpty() })
            // The route end is read from the last navigation params shown and compared with a
            // tolerance of 1e-6 on latitude.
            assertEquals(30.630, AmapNaviPage.getInstance().shownParams.last().end.coordinate.latitude, 1e-6)
        } finally {
            server.settings["num3"] = "1"
        }
    }

    @Test
    fun pushedEndChangeAndCancellation() {
        val a = trip(605)
        // The socket must be connected before the push, or the status message has no open screen
        // to reach.
        TestServer.listen()
        // The new end address is written to the order before the push, so it is in place when the
        // app reacts to state 15.
        order(605)["endAddress"] = "双流机场"
        server.push("ORDER_STATUS", mapOf("orderId" to 605, "orderType" to 1, "state" to 15))
        TestServer.await({ ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_end)?.text == "双流机场" })
        assertEquals("双流机场", text(a, R.id.tv_end_address))
        // The polyline list is read by reflection from a non-public field of the map object,
        // because no accessor is used for it here.
        val lines = a.aMap.javaClass.getDeclaredField("polylines").apply { isAccessible = true }.get(a.aMap) as List<*>
        assertEquals(2, lines.size) // the gray trail, reloaded in place, and the route

        // This time the cancellation goes through the store's changeState, not a direct field
        // write, and the open trip screen must close.
        server.orders.changeState(order(605), 10)
        TestServer.await({ a.isFinishing })
        assertTrue(a.isFinishing)
    }

    @Test
    fun cancelledOrderClosesItsTripOnOpening() {
        lateinit var a: TripActivity
        // lateinit lets the activity built inside the toast lambda be checked afterwards. Order
        // 612 is already cancelled, so opening it toasts and finishes at once.
        assertEquals("用户已取消订单", TestServer.toastAfter { a = open(TripActivity::class.java, 612) })
        assertTrue(a.isFinishing)
    }

    @Test
    fun confirmFeesWithTollsAndParking() {
        val a = open(MajorSureMoneyActivity::class.java, 607)
        // Waiting for the 42.0 total means the fee reply has arrived. Tolls of 5 and parking of 3
        // then give 42 + 5 + 3 = 50, the orderMoney the server stores at state 7.
        TestServer.await({ text(a, R.id.tv_all_money) == "￥42.0" })
        a.findViewById<EditText>(R.id.et_long_go_money).setText("5")
        a.findViewById<EditText>(R.id.et_stop_car_money).setText("3")
        click(a, R.id.tv_sure)
        assertEquals(OrderOverActivity::class.java.name, startedName(a))
        assertEquals(7, state(607))
        assertEquals(50.0, order(607)["orderMoney"] as Double, 1e-9)
        assertTrue(a.isFinishing)
    }

    @Test
    fun taxiPayTypePopupCollectsOrAsksTheFare() {
        // Order type 2 takes the pay-type popup path. Choosing tv_select_or and then OK asks for
        // confirmation of collection, and confirming settles the order at state 8.
        val a = trip(608, 2)
        click(a, R.id.slide_btn)
        TestServer.click(popup().findViewById(R.id.tv_select_or))
        TestServer.click(popup().findViewById(R.id.tv_ok))
        val ask = ShadowDialog.getLatestDialog()
        assertEquals("请确定是否收款？", ask.findViewById<TextView>(R.id.tv_view_two_base).text)
        ask.findViewById<View>(R.id.tv_sure_base).performClick()
        assertEquals(OrderOverActivity::class.java.name, startedName(a))
        assertEquals(8, state(608))

        // Pressing OK without tv_select_or opens the fare entry screen instead and leaves the
        // order at state 6.
        val b = trip(609, 2)
        click(b, R.id.slide_btn)
        TestServer.click(popup().findViewById(R.id.tv_ok))
        assertEquals(FillOutActivity::class.java.name, startedName(b))
        assertEquals(6, state(609))
    }

    @Test
    fun taxiFareEntry() {
        val a = open(FillOutActivity::class.java, 610, 2)
        val money = a.findViewById<EditText>(R.id.et_money)
        // An empty amount and a zero amount are each refused by toast. 25.5 then goes through, is
        // stored as orderMoney and moves the order to state 7.
        assertEquals("请填写订单金额", TestServer.toastAfter { click(a, R.id.tv_sure) })
        money.setText("0")
        assertEquals("订单金额不能为0", TestServer.toastAfter { click(a, R.id.tv_sure) })
        money.setText("25.5")
        click(a, R.id.tv_sure)
        assertEquals(OrderOverActivity::class.java.name, startedName(a))
        assertEquals(7, state(610))
        assertEquals(25.5, order(610)["orderMoney"] as Double, 1e-9)
    }

    @Test
    fun finishedOrderWaitingPaidAndCancelled() {
        val a = open(OrderOverActivity::class.java, 611)
        // Order 611 first shows its unpaid title. tv_sure later refreshes it to the completed
        // title, with the server at state 8.
        TestServer.await({ title(a) == "待支付" })
        assertEquals("￥45.0", text(a, R.id.tv_pay_result_money))
        click(a, R.id.tv_pay_result_small_money)
        assertEquals(MajorMoneyDetailActivity::class.java.name, startedName(a))
        click(a, R.id.tv_service)
        assertEquals("tel:4000000000", TestServer.started(a).dataString)
        click(a, R.id.tv_sure)
        TestServer.await({ title(a) == "已完成" })
        assertEquals("乘客已支付", text(a, R.id.tv_pay_result_title))
        assertEquals(8, state(611))

        // Order 612 is cancelled, so the same screen shows the cancellation fee of 5.0 and an
        // empty reason placeholder.
        val c = open(OrderOverActivity::class.java, 612)
        TestServer.await({ title(c) == "已取消" })
        assertEquals("5.0元", text(c, R.id.tv_cancel_money))
        assertEquals("无", text(c, R.id.tv_cancel_s))
    }

    /**
     * TestServer.row scrolls the reasons list to the position before the click selects that
     * reason.
     */
    private fun reason(a: ReassignActivity, position: Int) {
        TestServer.row(a.findViewById(R.id.recycler_view), position).performClick()
    }

    @Test
    fun reassignWithoutFee() {
        val trip = trip(613)
        // tv_Right starts the reassign screen. Order 613 has no fee, so no money extra is passed.
        TestServer.click(trip.tv_Right)
        val intent = TestServer.started(trip)
        assertNull(intent.getStringExtra("money"))
        val a = Robolectric.buildActivity(ReassignActivity::class.java, intent).setup().get()
        assertEquals("请选择改派原因", TestServer.toastAfter { click(a, R.id.tv_commit) })
        // The reason at position 4 needs a written description, so submitting with it alone is
        // refused. The reason at position 1 needs none, goes through, and has its label stored as
        // reassignReason with the state set to 11.
        reason(a, 4)
        assertEquals("请输入详细描述", TestServer.toastAfter { click(a, R.id.tv_commit) })
        reason(a, 1)
        assertEquals("改派申请已提交", TestServer.toastAfter { click(a, R.id.tv_commit) })
        assertEquals(11, state(613))
        assertEquals("个人事务", order(613)["reassignReason"])
        assertTrue(a.isFinishing)
    }

    @Test
    fun reassignFeeByWechatBalanceOrAlipay() {
        val trip = trip(614)
        TestServer.click(trip.tv_Right)
        // Order 614 carries a reassign fee, so a confirmation dialog with the 10.0 amount comes
        // before the reassign screen.
        TestServer.await({ ShadowDialog.getLatestDialog() != null })
        val ask = ShadowDialog.getLatestDialog()
        assertEquals("现在改派将收取10.0元改派费，您是否要进行改派？", ask.findViewById<TextView>(R.id.tv_view_two_base).text)
        ask.findViewById<View>(R.id.tv_sure_base).performClick()
        val a = Robolectric.buildActivity(ReassignActivity::class.java, TestServer.started(trip)).setup().get()
        reason(a, 0)
        click(a, R.id.tv_commit)
        // btn_album starts the WeChat pay entry and leaves the order at 3. The test submits again
        // and pays from the balance, which reassigns the order (11) and leaves the driver's
        // balance at 10.0.
        TestServer.click(popup().findViewById(R.id.btn_album))
        assertEquals(WXPayEntryActivity::class.java.name, startedName(a))
        assertEquals(3, state(614))
        click(a, R.id.tv_commit)
        assertEquals("改派申请已提交", TestServer.toastAfter { TestServer.click(popup().findViewById(R.id.btn_money)) })
        assertEquals(11, state(614))
        assertEquals(10.0, server.driverByPhone("13800000006")["balance"] as Double, 1e-9)

        // After that payment the balance is 10.0, so a 30.0 fee for order 615 fails the balance
        // check and leaves the order at 2.
        val poor = open(ReassignActivity::class.java, 615, money = "30.0")
        reason(poor, 0)
        click(poor, R.id.tv_commit)
        assertEquals("余额不足", TestServer.toastAfter { TestServer.click(popup().findViewById(R.id.btn_money)) })
        assertEquals(2, state(615))

        // For type 3 with a 5.0 fee, the Alipay choice ends in a failure toast and leaves order
        // 616 at state 2.
        val city = open(ReassignActivity::class.java, 616, 3, "5.0")
        reason(city, 0)
        click(city, R.id.tv_commit)
        assertEquals("支付失败", TestServer.toastAfter { TestServer.click(popup().findViewById(R.id.btn_alipay)) })
        assertEquals(2, state(616))
    }
}
