/*
 * Robolectric tests that drive the carpool and intercity trip screens against TestServer and check
 * both what the screens show and what the server's order records hold. Before each test the class
 * logs in as one driver. Each screen is opened through open or build, which record its
 * ActivityController in screens so close() can tear every one down afterwards. A trip moves
 * forward through slide, which taps the sliding button and waits for a condition, and
 * slideWithTail, which also answers the phone-tail dialog that some slides bring up. Each slide
 * expects the order state the previous one left, so the steps inside a test must keep their order.
 */
package com.gartazo.driver

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.model.Marker
import com.gartazo.driver.base.BaseEvent
import com.gartazo.driver.base.MyApplication
import com.gartazo.driver.ui.main.OrderOverActivity
import com.gartazo.driver.ui.main.ReassignActivity
import com.gartazo.driver.ui.main.TripPinActivity
import com.gartazo.driver.ui.main.major.MajorSureMoneyActivity
import com.gartazo.driver.ui.to_city.CityOrderOverActivity
import com.gartazo.driver.ui.to_city.GetCityFragment
import com.gartazo.driver.ui.to_city.SelectPeopleActivity
import com.gartazo.driver.ui.to_city.SetPriceFragment
import com.gartazo.driver.ui.to_city.TripCityActivity
import com.gartazo.driver.utils.view.SlidingButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.greenrobot.eventbus.EventBus
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class IntercityJobsTest : ServerTest() {
    /**
     * A getter, so every use reads TestServer.server again instead of keeping the instance that
     * existed when the test object was built.
     */
    private val server get() = TestServer.server

    /**
     * Holds every controller built in a test so close() can wind each one down; the out projection
     * lets controllers of different screen classes share one list.
     */
    private val screens = mutableListOf<ActivityController<out Activity>>()

    /** Closes this test's screens, so they stop answering the app-wide events and pushes of later tests. */
    @After
    fun close() = screens.forEach {
        (it.get() as? TripPinActivity)?.let { a -> MyApplication.removeOrderView(a.orderStatueView) }
        // Follows the normal lifecycle order, so onPause and onStop run before onDestroy.
        it.pause().stop().destroy()
    }

    @Before
    fun login() {
        TestServer.login("13807000071")
        // Every test in this class runs with the server setting num4 set to "1".
        server.settings["num4"] = "1"
    }

    /**
     * Reads the state from the server's record rather than from the screen, so assertions see what
     * the screen's requests actually changed.
     */
    private fun state(id: Int) = server.orders.find(id)["state"]

    /**
     * Both ids are sent as string extras, so open(TripPinActivity, 701, 1) puts orderId "701" and
     * orderType "1"; extra pairs become further string extras, as in the seatNumber and money pair
     * of the last test.
     */
    private fun <T : Activity> open(cls: Class<T>, id: Int, type: Int, vararg extra: Pair<String, String>): T {
        val intent = Intent().putExtra("orderId", "$id").putExtra("orderType", "$type")
        extra.forEach { intent.putExtra(it.first, it.second) }
        return build(cls, intent)
    }

    /**
     * The controller joins screens inside also(), before setup() is called, so a screen whose
     * setup throws is still closed by close().
     */
    private fun <T : Activity> build(cls: Class<T>, intent: Intent): T = Robolectric.buildActivity(cls, intent).also { screens.add(it) }.setup().get()

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun title(a: Activity) = text(a, R.id.tv_base_title)
    /**
     * The slide label is read from the button's contentDescription, which is the text the tests
     * compare.
     */
    private fun slideText(a: Activity) = a.findViewById<SlidingButton>(R.id.slide_btn).contentDescription.toString()
    /**
     * toast and started return lambdas rather than booleans, so await can evaluate them again
     * until they hold; started only peeks, leaving the intent for a later nextStartedActivity.
     */
    private fun toast(t: String) = { ShadowToast.getTextOfLatestToast() == t }
    private fun started(a: Activity) = { shadowOf(a).peekNextStartedActivity() != null }

    private fun slide(a: Activity, until: () -> Boolean) {
        TestServer.click(a.findViewById(R.id.slide_btn))
        TestServer.await(until)
    }

    /** Slides to the phone-tail dialog and enters [tail]. */
    private fun slideWithTail(a: Activity, tail: String, until: () -> Boolean) {
        // The dialog shown before the slide is kept, and the wait compares instances, so it ends
        // only when a new dialog appears, even one with the same content; with no earlier dialog,
        // before is null and any dialog ends it.
        val before: Dialog? = ShadowDialog.getLatestDialog()
        slide(a) { ShadowDialog.getLatestDialog() !== before }
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_login_phone).setText(tail)
        TestServer.click(dialog.findViewById(R.id.tv_sure_car_num))
        TestServer.await(until)
    }

    /** The waiting counter runs: the car's label is redrawn within seconds. */
    private fun counting(car: () -> Marker?) {
        // The current icon object is kept, and the test waits up to 5000 for a different one; the
        // assertTrue after the wait makes a timeout fail. A null marker fails at the !!.
        val icon = car()!!.icon
        TestServer.await({ car()!!.icon !== icon }, 5000)
        assertTrue(car()!!.icon !== icon)
    }

    @Test
    fun carpoolStepsEachPassengerPicksTheNextThenAsksForTheFees() {
        val a = open(TripPinActivity::class.java, 701, 1)
        // Orders 701 and 702 form one carpool; the screen opens on 701.
        TestServer.await({ title(a) == "准备出发" })
        assertEquals("出发前往预约点1", slideText(a))
        assertEquals(View.VISIBLE, a.tv_Right.visibility)
        // Tapping the title's right action starts SelectPeopleActivity, and nextStartedActivity
        // consumes that intent so the started(a) check at the end sees only the intent from the
        // last slide.
        TestServer.click(a.tv_Right)
        assertEquals(SelectPeopleActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)

        slide(a) { slideText(a) == "到达预约地点1" }
        slide(a) { slideText(a) == "乘客1已上车" }
        // After these two slides, 701 is still at state 4 on the server; only an accepted tail
        // moves it on.
        assertEquals(4, state(701))
        // A tail that does not belong to 701 leaves its state unchanged and produces the expected
        // toast.
        slideWithTail(a, "0702", toast("手机尾号不正确"))
        assertEquals(4, state(701))
        // The correct tail moves 701 to state 5 and switches the screen to 702, which gets sort 0
        // ahead of 701's 1, so the next pickup comes first.
        slideWithTail(a, "0701") { a.orderId == "702" }
        assertEquals(5, state(701))
        assertEquals(listOf(0, 1), listOf(702, 701).map { server.orders.find(it)["sort"] })
        assertEquals("准备出发", title(a))

        slide(a) { slideText(a) == "到达预约地点1" }
        slide(a) { slideText(a) == "乘客1已上车" }
        // Waiting at the second pickup keeps the counter running on the car marker.
        counting { a.carMarker }
        slideWithTail(a, "0702") { slideText(a) == "送达乘客1" }
        assertEquals(5, state(702))
        // The last slide starts the fee screen for 702 and leaves 702 at state 6.
        slide(a, started(a))
        val fees = shadowOf(a).nextStartedActivity
        assertEquals(MajorSureMoneyActivity::class.java.name, fees.component!!.className)
        assertEquals("702", fees.getStringExtra("orderId"))
        assertEquals(6, state(702))
    }

    @Test
    fun carpoolWaitsForEveryoneAndFollowsThePushes() {
        // This test depends on server.push reaching the screen, so TestServer.listen() runs before
        // the screen opens.
        TestServer.listen()
        val a = open(TripPinActivity::class.java, 703, 1)
        TestServer.await({ title(a) == "服务中" })
        // The slide is refused while a passenger has not boarded, and 703 stays at state 5.
        slide(a, toast("还有未上车的乘客"))
        assertEquals(5, state(703))

        // An EDIT_ADDRESS push for 704 is expected to show a dialog whose tv_end holds the new end
        // address.
        server.push("EDIT_ADDRESS", mapOf("orderId" to 704, "time" to "2030-06-01 09:00", "startAddress" to "春熙路", "endAddress" to "天府机场"))
        TestServer.await({ ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_end)?.text == "天府机场" })
        // Once 704 reaches state 10 on the server, the screen drops it, leaving one passenger and
        // only 703 in the list.
        server.orders.changeState(server.orders.find(704), 10)
        TestServer.await({ text(a, R.id.tv_people_num) == "1" })
        assertEquals(listOf(703), a.tripItemAdapter.data.map { it.orderId })

        slide(a, started(a))
        assertEquals("703", shadowOf(a).nextStartedActivity.getStringExtra("orderId"))
        assertEquals(6, state(703))
    }

    @Test
    fun finishedCarpoolCompletesOnlyTheTickedUnpaidOrders() {
        val a = open(TripPinActivity::class.java, 705, 1)
        // The row checks below need the adapter to reach its isEnd state first.
        TestServer.await({ a.tripItemAdapter.isEnd })
        // Confirming with no row ticked only shows a toast and sends nothing.
        TestServer.click(a.findViewById(R.id.tv_sure))
        assertEquals("请点击选择订单", ShadowToast.getTextOfLatestToast())
        val list = a.findViewById<RecyclerView>(R.id.recycler_view_order_list)
        TestServer.row(list, 0).performClick()
        TestServer.click(a.findViewById(R.id.tv_sure))
        // Ticking row 0 and confirming moves 705 to state 8 both on the server and in the
        // adapter's row.
        TestServer.await({ state(705) == 8 && a.tripItemAdapter.data[0].orderState == 8 })
        // The row prints the price with two decimals followed by the payment status.
        assertEquals("￥33.00｜已支付", TestServer.row(list, 0).findViewById<TextView>(R.id.tv_price).text.toString())
        server.orders.find(706)["state"] = 10
        // Changing 706 directly on the server does not notify the screen; idling the main looper
        // for 3 seconds runs the delayed work posted to it, after which the list is expected to
        // drop 706.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        TestServer.await({ a.tripItemAdapter.data.size == 1 })
        assertEquals(listOf(705), a.tripItemAdapter.data.map { it.orderId })
    }

    @Test
    fun confirmedFeesAreKeptToCentsAndTheCarpoolRowFollowsThem() {
        val fees = open(MajorSureMoneyActivity::class.java, 707, 1)
        // The fee screen first shows 707's base total of 36.0.
        TestServer.await({ text(fees, R.id.tv_all_money) == "￥36.0" })
        fees.findViewById<EditText>(R.id.et_long_go_money).setText("1.2")
        fees.findViewById<EditText>(R.id.et_stop_car_money).setText("0.7")
        // Confirming 36.0 plus 1.2 plus 0.7 must give exactly 37.9 on the summary and 37.90 in the
        // carpool row, although the same sum in doubles could print a long tail of digits.
        TestServer.click(fees.findViewById(R.id.tv_sure))
        // The summary screen is built from the intent the fee screen started, the way the app
        // itself would open it.
        val over = build(OrderOverActivity::class.java, TestServer.started(fees))
        TestServer.await({ title(over) == "待支付" })
        assertEquals("￥37.9", text(over, R.id.tv_pay_result_money))
        val a = open(TripPinActivity::class.java, 707, 1)
        TestServer.await({ a.tripItemAdapter.isEnd })
        assertEquals("￥37.90｜待支付", TestServer.row(a.findViewById(R.id.recycler_view_order_list), 0).findViewById<TextView>(R.id.tv_price).text.toString())
    }

    @Test
    fun intercityOrderGoesFromAssignmentToTheMoneySummary() {
        // 711 is assigned on the server first, so the offer screen opens an order that already
        // belongs to this driver.
        server.orders.assign(server.orders.find(711), server.driverByPhone("13807000071"))
        val get = open(GetCityFragment::class.java, 711, 3)
        TestServer.await({ text(get, R.id.tv_start) == "天府广场" })
        assertEquals("2人", text(get, R.id.tv_money))
        // Accepting starts the trip screen and finishes the offer screen.
        TestServer.click(get.findViewById(R.id.tv_sure))
        val next = shadowOf(get).nextStartedActivity
        assertTrue(get.isFinishing)

        val a = build(TripCityActivity::class.java, next)
        TestServer.await({ title(a) == "准备出发" })
        assertEquals("成都→重庆", text(a, R.id.tv_line))
        slide(a) { slideText(a) == "乘客1已上车" }
        slide(a) { title(a) == "服务中" }
        // On the intercity trip the tail check completes the order: 711 moves to state 11 and the
        // summary view shows the totals.
        slideWithTail(a, "0711") { title(a) == "已完成" }
        assertEquals(11, state(711))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.cl_over_view).visibility)
        assertEquals("120.00", text(a, R.id.tv_all_money_num))
        assertEquals("5.00元", text(a, R.id.tv_money_pint))
    }

    @Test
    fun reloadedIntercitySummaryListsEachOrderOnce() {
        val a = open(TripCityActivity::class.java, 714, 3)
        val money = a.findViewById<RecyclerView>(R.id.recycler_view_money)
        // Order 714's money summary lists one row.
        TestServer.await({ money.adapter?.itemCount == 1 })
        // tv_line is cleared by hand, so its refill shows that the reload started by event 10004
        // has finished; after that reload the summary must still hold one row, not two.
        a.findViewById<TextView>(R.id.tv_line).text = ""
        EventBus.getDefault().post(BaseEvent(10004))
        TestServer.await({ text(a, R.id.tv_line) != "" })
        assertEquals(1, money.adapter!!.itemCount)
    }

    @Test
    fun intercitySlideVisitsEveryPickupBeforeTheRide() {
        val a = open(TripCityActivity::class.java, 712, 3)
        TestServer.await({ title(a) == "准备出发" })
        slide(a) { slideText(a) == "乘客1已上车" }
        // Tapping the wait action on row 1 switches the trip to 713, which then gets sort 0 ahead
        // of 712.
        TestServer.row(a.findViewById(R.id.recycler_view_order_list), 1).findViewById<View>(R.id.tv_wait_up).performClick()
        TestServer.await({ a.orderId == "713" })
        assertEquals(listOf(0, 1), listOf(713, 712).map { server.orders.find(it)["sort"] })
        // After that switch the slide label goes back to the departure step for the new first
        // passenger.
        assertEquals("出发前往预约点1", slideText(a))
        slide(a) { slideText(a) == "乘客1已上车" }
        counting { a.carMarker }
        slide(a) { slideText(a) == "送达乘客1" }
        // Only 713 has been carried, at state 5, while 712 is still at state 4.
        assertEquals(listOf(5, 4), listOf(713, 712).map { state(it) })
    }

    @Test
    fun intercitySlideDuringTheRideTurnsToTheLastWaitingPassenger() {
        val a = open(TripCityActivity::class.java, 716, 3)
        TestServer.await({ title(a) == "服务中" })
        // During the ride a slide turns the screen to 717, the passenger still waiting, and the
        // title goes back to the pre-departure step.
        slide(a) { a.orderId == "717" }
        assertEquals("准备出发", title(a))
    }

    @Test
    fun reassignPushRefreshesTheOpenIntercityTripOnly() {
        TestServer.listen()
        val a = open(TripCityActivity::class.java, 712, 3)
        TestServer.await({ text(a, R.id.tv_line) != "" })
        // tv_line is cleared so its refill marks the reload caused by the push, and the started
        // intents are cleared so the final check sees only what the push itself started.
        a.findViewById<TextView>(R.id.tv_line).text = ""
        shadowOf(a).clearNextStartedActivities()
        server.push("REASSIGN", mapOf("orderId" to 712, "orderType" to 3))
        TestServer.await({ text(a, R.id.tv_line) != "" })
        assertEquals(null, shadowOf(a).nextStartedActivity)
    }

    @Test
    fun priceIsCheckedThenSet() {
        val p = open(SetPriceFragment::class.java, 721, 3)
        TestServer.await({ text(p, R.id.tv_remark) == "带一个行李箱" })
        // sure returns the latest toast, so every rejected input must show a new toast; if it
        // showed none, the toast of the previous call would be returned.
        fun sure(money: String): String? {
            p.findViewById<EditText>(R.id.et_money).setText(money)
            TestServer.click(p.findViewById(R.id.tv_sure))
            return ShadowToast.getTextOfLatestToast()
        }
        assertEquals("请填写订单金额", sure(""))
        assertEquals("订单金额不能为0", sure("0"))
        assertEquals("金额输入错误", sure("1.2.3"))
        // A valid amount is accepted, the screen finishes, and the server holds 721 at state 2
        // with orderMoney 88.5.
        sure("88.5")
        TestServer.await({ p.isFinishing })
        assertEquals(2, state(721))
        assertEquals(88.5, server.orders.find(721)["orderMoney"])
    }

    @Test
    fun reassignNeedsAPassengerThenOpensTheRequest() {
        val s = open(SelectPeopleActivity::class.java, 712, 3)
        val list = s.findViewById<RecyclerView>(R.id.recycler_view)
        TestServer.await({ list.adapter!!.itemCount == 2 })
        // Confirming before any passenger is ticked only shows a toast.
        TestServer.click(s.findViewById(R.id.tv_sure_view))
        assertEquals("请选择乘客", ShadowToast.getTextOfLatestToast())
        TestServer.row(list, 1).findViewById<CheckBox>(R.id.smooth_cb).isChecked = true
        TestServer.click(s.findViewById(R.id.tv_sure_view))
        val next = TestServer.started(s)
        assertEquals(ReassignActivity::class.java.name, next.component!!.className)
        // The request screen gets the orderId of the ticked row 1.
        assertEquals("${s.selectAdapter.data[1].orderId}", next.getStringExtra("orderId"))
    }

    @Test
    fun finishedIntercityOrderShowsItsSummary() {
        // seatNumber "1,2" has two entries and money is "150"; the summary is expected to show the
        // two-person label and 150.0.
        val a = open(CityOrderOverActivity::class.java, 714, 3, "seatNumber" to "1,2", "money" to "150")
        TestServer.await({ text(a, R.id.tv_start_address) == "天府广场" })
        assertEquals("重庆北站", text(a, R.id.tv_end_address))
        assertEquals("2人", text(a, R.id.tv_red_money))
        assertEquals("￥150.0", text(a, R.id.tv_pay_result_money))
    }
}
