/*
 * Drives the add-order screens under Robolectric against the shared test server. Each test opens a
 * form, picks points through the point picker, sets passengers, count and payment, then checks the
 * toasts and dialogs shown and the order or rider records the server now holds. OrderScreens
 * supplies the screen helpers. Most of them wrap a lookup in until, which retries it through
 * TestServer.await until it yields a non-null value, so replies and posted UI work settle before
 * assertions run. Every test logs in a seeded driver and sets a location fix first, and clears the
 * location property afterwards, so no position leaks into the next test.
 */
package com.gartazo.driver

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.*
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.gartazo.driver.base.MyApplication
import com.gartazo.driver.base.gaode.AMapKit
import com.gartazo.driver.ui.main.MainActivity
import com.gartazo.driver.ui.main.add_order.*
import com.gartazo.driver.ui.pub.SelectHelpModeActivity
import com.gartazo.driver.utils.Cache.CacheKey
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.*
import java.util.concurrent.TimeUnit

/** Screen helpers of the add-order and itinerary tests (a tall screen, so whole lists are laid out). */
@Config(qualifiers = "h2000dp")
abstract class OrderScreens : ServerTest() {
    val server get() = TestServer.server
    /**
     * setup() runs the whole create-start-resume-visible lifecycle, so the screen's views exist
     * and its start-up requests have been sent before the caller touches it.
     */
    fun <T : Activity> open(c: Class<T>, i: Intent? = null): T = Robolectric.buildActivity(c, i).setup().get()
    /**
     * Waits until this screen has started another and asserts it is the expected class, so a
     * different screen fails at once instead of being waited past. It then opens that class with
     * the captured intent so its extras arrive. nextStartedActivity consumes the intent, so each
     * start is taken only once.
     */
    fun <T : Activity> Activity.next(c: Class<T>): T = open(c, until { shadowOf(this).nextStartedActivity }.also { assertEquals(c.name, it.component!!.className) })
    /** Hands a finished for-result screen's answer back to the screen that opened it. */
    fun Activity.answer(to: Activity) = shadowOf(to).receiveResult(intent, shadowOf(this).resultCode, shadowOf(this).resultIntent)
    /**
     * Gathers the text of every TextView among the views TestServer.all returns for v; buttons and
     * EditTexts count too, since they are TextViews. row and dialog match against this list.
     */
    fun texts(v: View) = TestServer.all(v).filterIsInstance<TextView>().map { it.text.toString() }
    /**
     * Tries find once and returns at once on a hit. Otherwise the condition handed to await stores
     * each result in r, so the value returned is the one that ended the wait. The closing r!!
     * throws if the wait gives up with r still null.
     */
    fun <T> until(find: () -> T?): T { var r = find(); if (r == null) TestServer.await({ find().also { r = it } != null }); return r!! }
    val Activity.root: View get() = window.decorView
    /** The row of a list (in a screen or popup) showing this text. */
    fun View.row(list: Int, text: String): View = findViewById<RecyclerView>(list).let { rv ->
        until { (0 until rv.childCount).map(rv::getChildAt).firstOrNull { r -> texts(r).any { text in it } } }
    }
    /** The shown popup holding this view. */
    fun Activity.popup(id: Int): View = until { Shadow.extract<ShadowWindowManagerImpl>(windowManager).views.lastOrNull { it.findViewById<View>(id) != null } }
    /**
     * First runs up to one second of queued main-looper work, so delays posted before the tap have
     * fired. Then it clicks and drains what the click posted, so each tap starts from and leaves a
     * settled UI.
     */
    fun View.tap() = ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS).also { performClick(); ShadowLooper.idleMainLooper() }
    fun View.tap(id: Int) = findViewById<View>(id).tap()
    fun Activity.tap(id: Int) = root.tap(id)
    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    fun Activity.type(id: Int, s: String) = findViewById<EditText>(id).setText(s)
    /**
     * Toasts are cleared before the action so an earlier toast can't be returned. The helper then
     * waits for the first new toast, so one shown after a server reply is still caught.
     */
    fun toast(action: () -> Unit): String = ShadowToast.reset().let { action(); until { ShadowToast.getTextOfLatestToast() } }
    /** Waits for the shown dialog that says this (an earlier dialog may still be open while the reply is on its way). */
    fun dialog(says: String) {
        // Reads texts only from the latest dialog and only while it is showing; otherwise the list
        // is empty, so a dismissed dialog never matches.
        val shown = { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { texts(it.window!!.decorView) }.orEmpty() }
        TestServer.await({ says in shown() })
        // Checked again so the test fails here if the wait ended without the text showing.
        assertTrue(says in shown())
    }
}

/**
 * The form helper relies on the fix set before each test: a form counts as ready only once it has
 * filled its start point from that fix.
 */
@RunWith(RobolectricTestRunner::class)
class AddOrderJobsTest : OrderScreens() {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Reads the riders list kept on the seeded driver's server record. The history test also adds
     * to it through a MutableList cast, so the screens see those riders on the next request.
     */
    private val riders get() = server.driverByPhone("13809000001")["riders"] as List<Map<String, Any>>

    @Before
    fun start() {
        TestServer.login("13809000001")
        // Every form therefore opens at one known start point; tests that move the device call fix
        // again.
        fix(30.657, 104.066)
    }

    /**
     * Removing the property keeps a later test's location tied to its own fix call.
     */
    @After
    fun end() = System.clearProperty("amap.location").let { }

    /** The device's location fix at this point (the location stand-in reports the property). */
    private fun fix(lat: Double, lon: Double) = System.setProperty("amap.location", "$lat,$lon").let {
        // The listener stores each reading in MyApplication.aMapLocation, where the screens read
        // the current position. The property set just above has to be in place before this call.
        AMapKit.initLocation(app, AMapLocationListener { MyApplication.aMapLocation = it }, true)
        // Delivers the posted location callback, so aMapLocation is updated before fix returns.
        ShadowLooper.idleMainLooper()
    }

    /** Opens the point picker from this row, drags the map to the point and confirms it. */
    private fun Activity.pick(rowId: Int, lat: Double, lon: Double) {
        tap(rowId)
        val picker = next(SelectStartPointActivity::class.java)
        picker.map!!.moveCamera(CameraUpdateFactory.newLatLng(LatLng(lat, lon)))
        // The picker fills in the site name for the new map centre asynchronously, so confirming
        // waits until that name is non-empty.
        until { picker.text(R.id.tv_site).ifEmpty { null } }
        picker.tap(R.id.tv_sure)
        // A condition that never holds makes await a plain wait of the given length. It lets the
        // form handle the picked point and its follow-up replies before the caller reads anything.
        TestServer.await({ false }, 400)
    }

    /**
     * The explicit String type lets ifEmpty turn an empty start point into null, so until keeps
     * waiting.
     */
    private fun <T : Activity> form(c: Class<T>) = open(c).also { f -> until<String> { f.text(R.id.tv_up_point).ifEmpty { null } } }

    /**
     * Opens the passenger-count popup from the given row and confirms its default choice; the
     * popup is found by its confirm button's id.
     */
    private fun Activity.people(row: Int = R.id.ll_select_car_people_num) = tap(row).also { popup(R.id.tv_pop_sure_people_num).tap(R.id.tv_pop_sure_people_num) }
    /**
     * Submitting the form shows a payment popup, and the given payment button is tapped inside it.
     */
    private fun Activity.pay(button: Int) = tap(R.id.tv_sure_dan).also { popup(button).tap(button) }

    /**
     * singleOrNull keeps waiting while no order, or more than one, has this passenger phone, so a
     * duplicate order ends in a timeout rather than a silent pick.
     */
    private fun order(phone: String) = until { server.orders.all.singleOrNull { it["passengerPhone"] == phone } }

    /** The line the cross-city form's queryLine reply gave it (the count picker needs it; the form does not show it). */
    private val AddCrossCityOrderActivity.line get() = javaClass.getDeclaredField("lineId").apply { isAccessible = true }.get(this)

    @Test
    fun helpOrderOpensTheFormOfTheModesOpenWhereTheDriverIs() {
        // Granting location lets the main screen reach its location check. Clearing aMapLocation
        // just after forces the no-location refusal on the first tap.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        MyApplication.aMapLocation = null
        val main = open(MainActivity::class.java)
        // The fixed wait lets the main screen's start-up work settle. The loop then drains every
        // screen it started, so at() sees only the start caused by its own tap.
        TestServer.await({ false }, 500)
        while (shadowOf(main).nextStartedActivity != null) Unit
        assertEquals("未获取到定位信息，请切换上下班重新定位或者检查定位权限！", toast { main.tap(R.id.tv_help_order) })
        // Moves the fix and taps again. Whichever comes first wins: the class of a started screen
        // or a toast text. Clearing toasts first keeps an older toast from answering.
        fun at(lat: Double, lon: Double): String? {
            fix(lat, lon)
            ShadowToast.reset()
            main.tap(R.id.tv_help_order)
            return until { shadowOf(main).nextStartedActivity?.component?.className ?: ShadowToast.getTextOfLatestToast() }
        }
        // Each point takes a different branch: the first opens the mode chooser, the next two open
        // one form each directly, and the last is refused with a toast.
        assertEquals(SelectHelpModeActivity::class.java.name, at(30.657, 104.066))
        assertEquals(AddSpecialOrderActivity::class.java.name, at(29.5574, 106.577))
        assertEquals(AddCrossCityOrderActivity::class.java.name, at(31.1357, 104.3927))
        assertEquals("暂未开通助老模式功能", at(39.9087, 116.3975))
    }

    @Test
    fun specialCarOrderForAPassengerFromHistoryShowsItsQrCode() {
        val form = form(AddSpecialOrderActivity::class.java)
        // The car plate arrives in a reply separate from the start point, so it gets its own wait.
        until { form.text(R.id.tv_car_num).ifEmpty { null } }
        assertEquals(listOf("川A9001X", "天府广场"), listOf(form.text(R.id.tv_car_num), form.text(R.id.tv_up_point)))
        form.pick(R.id.ll_end_point, 30.6293, 104.1415)
        assertTrue("成都东站" in form.text(R.id.tv_down_point))
        // A price appears only once the picked end point has been priced.
        until { form.text(R.id.tv_price).ifEmpty { null } }
        form.people()
        form.tap(R.id.tv_choose_his)
        val his = form.next(PassengerHisActivity::class.java)
        // Picking a history row finishes the history screen with a result, and answer delivers
        // that result to the form.
        his.root.row(R.id.rv_passenger, "刘奶奶").tap(R.id.cl_main)
        his.answer(form)
        form.pay(R.id.btn_qr_code)
        val qr = form.next(PayQrCodeActivity::class.java)
        val o = order("13909000001")
        // Checks the stored order: a server-assigned id of at least 10000, the logged-in driver's
        // id, and the type, state and payType values this path stores.
        assertEquals(listOf(true, 901, 1, 7, 0), listOf(o["id"] as Int >= 10000, o["driverId"], o["type"], o["state"], o["payType"]))
        // The QR screen formats the stored money with two decimals, and that text must also equal
        // the price the form showed.
        assertEquals(String.format("￥%.2f", o["orderMoney"]), qr.text(R.id.tv_money))
        assertEquals(form.text(R.id.tv_price), qr.text(R.id.tv_money))
        assertNotNull(qr.findViewById<ImageView>(R.id.iv_qr_code).drawable)
    }

    @Test
    fun specialCarFormChecksItsFieldsAndTime() {
        val form = form(AddSpecialOrderActivity::class.java)
        // Both refusals come from an empty form: the count row needs points first, and submit
        // needs every field.
        assertEquals("请先选择起终点", toast { form.tap(R.id.ll_select_car_people_num) })
        assertEquals("请填写完整信息", toast { form.tap(R.id.tv_sure_dan) })
        form.tap(R.id.ll_select_time)
        val picker = ShadowDialog.getLatestDialog().window!!.decorView
        // The time dialog holds two NumberPickers, taken in layout order as day then hour.
        val (day, hour) = TestServer.all(picker).filterIsInstance<NumberPicker>()
        val wheel = if (hour.value > 0) hour else day
        // Steps the hour back one, or the day when the hour is already 0. The change listener is
        // fired by hand because setting a value alone does not call it.
        shadowOf(wheel).onValueChangeListener.onValueChange(wheel, wheel.value, wheel.value - 1)
        // The confirm control is found by its text among the dialog's views.
        assertEquals("不能选择过去时间", toast { TestServer.all(picker).first { it is TextView && it.text == "确认" }.tap() })
    }

    @Test
    fun crossCityOrderIsPricedByItsLineAndPaidInCash() {
        val form = form(AddCrossCityOrderActivity::class.java)
        form.pick(R.id.ll_end_point, 31.1357, 104.3927)
        // The line id comes from a reply the form doesn't show, so the wait reads the private
        // field.
        TestServer.await({ form.line == "301" })
        form.people()
        assertEquals("￥45.00", until { form.text(R.id.tv_price).ifEmpty { null } })
        form.type(R.id.et_name_c, "周阿姨")
        form.type(R.id.et_phone_c, "13909000031")
        form.pay(R.id.btn_cash)
        dialog("添加成功！")
        val o = order("13909000031")
        // The stored order has type 3, the picked line, the shown price as 45.0 and payType 1. The
        // typed passenger is also added to the driver's riders.
        assertEquals(listOf(3, "301", 45.0, 1), listOf(o["type"], o["lineId"], o["orderMoney"], o["payType"]))
        assertTrue(riders.any { it["phone"] == "13909000031" && it["name"] == "周阿姨" })
    }

    @Test
    fun crossCityCarpoolIsPricedForOnePerson() {
        val form = form(AddCrossCityOrderActivity::class.java)
        form.pick(R.id.ll_end_point, 31.1357, 104.3927)
        TestServer.await({ form.line == "301" })
        form.tap(R.id.ll_select_car_people_num)
        // Choosing the row containing "2人" doubles the price from 45.00 to 90.00.
        form.popup(R.id.tv_pop_sure_people_num).apply { row(R.id.recycler_view_people_num, "2人").tap(); tap(R.id.tv_pop_sure_people_num) }
        until { form.text(R.id.tv_price).takeIf { it == "￥90.00" } }
        // Ticking cb_pin then prices the trip for one person again, back to 45.00.
        form.tap(R.id.cb_pin)
        TestServer.await({ form.text(R.id.tv_price) == "￥45.00" })
        assertEquals("￥45.00", form.text(R.id.tv_price))
    }

    @Test
    fun crossCityEndPickedBeforeTheFirstFixFindsItsLine() {
        val picker = open(SelectStartPointActivity::class.java, Intent(app, SelectStartPointActivity::class.java).putExtra("isStart", false))
        picker.map!!.moveCamera(CameraUpdateFactory.newLatLng(LatLng(31.1357, 104.3927)))
        // The default fix has latitude 30.657, so a latitude above 31 shows the picker has taken
        // the moved centre.
        until { picker.currentPosition?.takeIf { it.latitude > 31 } }
        val form = Robolectric.buildActivity(AddCrossCityOrderActivity::class.java).create().start().resume().get() // before its first fix
        // These are bare clicks with no looper idling, so the end point is confirmed while the
        // form still has no start point.
        form.findViewById<View>(R.id.ll_end_point).performClick()
        picker.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("", form.text(R.id.tv_up_point))
        TestServer.await({ form.line == "301" })
        assertEquals("301", form.line)
    }

    @Test
    fun crossCityFormNeedsALineWithSeatsAndAValidAmount() {
        val form = form(AddCrossCityOrderActivity::class.java)
        assertEquals("请先选择起终点", toast { form.tap(R.id.ll_select_car_people_num) })
        form.type(R.id.et_phone_c, "13909000032")
        form.tap(R.id.cb_pin)
        // This end point has no served line, so submit is refused even though a phone is filled
        // in.
        form.pick(R.id.ll_end_point, 29.6069, 106.5510)
        assertEquals("暂无可服务线路", toast { form.tap(R.id.tv_sure_dan) })
        form.pick(R.id.ll_end_point, 31.4808, 104.6923)
        // For this end point the form shows the manual amount field instead of a price.
        until { form.findViewById<View>(R.id.ll_input).takeIf { it.isShown } }
        // Each bad amount gets its own refusal: empty, zero, and a value with two dots that won't
        // parse.
        for ((typed, refusal) in listOf("" to "请填写订单金额", "0" to "订单金额不能为0", "1.2.3" to "金额输入错误")) {
            form.type(R.id.et_money, typed)
            assertEquals(refusal, toast { form.tap(R.id.tv_sure_dan) })
        }
        form.type(R.id.et_money, "88")
        form.tap(R.id.tv_sure_dan)
        assertEquals(listOf("302", 88.0, 2), order("13909000032").let { listOf(it["lineId"], it["orderMoney"], it["travelMode"]) })
        form.pick(R.id.ll_start_point, 31.1357, 104.3927)
        form.pick(R.id.ll_end_point, 30.6574, 104.0659)
        TestServer.await({ form.line == "303" })
        form.tap(R.id.cb_pin)
        assertEquals("没有空闲座位", toast { form.tap(R.id.ll_select_car_people_num) })
    }

    @Test
    fun scheduledLineOrderTakesAShiftAndASeat() {
        // The scheduled-line form is reached through the mode chooser rather than opened directly.
        val modes = open(SelectHelpModeActivity::class.java)
        modes.tap(R.id.tv_city)
        val form = modes.next(AddCityOrderActivity::class.java)
        until { form.text(R.id.tv_up_point).ifEmpty { null } }
        assertEquals("请先选择班次", toast { form.tap(R.id.ll_select_people_num) })
        form.pick(R.id.ll_end_point, 31.1357, 104.3927)
        until { form.lineId.ifEmpty { null } }
        form.tap(R.id.ll_select_class)
        val shifts = form.next(SelectClassActivity::class.java)
        // A shift with no car isn't chosen; it asks whether to dispatch one. That dialog is left
        // open, and a shift with a car is tapped next.
        shifts.root.row(R.id.recycler_view_content, "暂无车辆").tap()
        dialog("是否需要为您调度车辆？")
        shifts.root.row(R.id.recycler_view_content, "川A9001X").tap()
        // The chosen shift's time is shown after its date.
        assertTrue(form.text(R.id.tv_class).endsWith(" 08:30"))
        form.people(R.id.ll_select_people_num)
        form.tap(R.id.ll_select_number)
        val seats = form.popup(R.id.tv_pop_sure_people_number)
        // Confirming with no seat ticked is refused, and the refusal asks for one seat to match
        // the count chosen just above.
        assertEquals("请选择1个座位", toast { seats.tap(R.id.tv_pop_sure_people_number) })
        seats.row(R.id.recycler_view_people_number, "2").tap()
        seats.tap(R.id.tv_pop_sure_people_number)
        // Ticking the seat-2 row shows seat 2 on the form; it is stored as the string "2".
        assertEquals("2号座", form.text(R.id.rv_select_zw))
        form.type(R.id.et_phone_c, "13909000041")
        form.pay(R.id.btn_wx)
        dialog("添加成功！")
        val o = order("13909000041")
        assertEquals(listOf(3, 901, "2", 45.0), listOf(o["type"], o["driverId"], o["seatNumber"], o["orderMoney"]))
    }

    @Test
    fun pointIsFoundBySearchOrInAnotherCity() {
        // Empties the history under searchSite2, so single() below sees only the site chosen in
        // this test.
        CacheKey.putKeyStr("searchSite2", "")
        val picker = open(SelectStartPointActivity::class.java, Intent(app, SelectStartPointActivity::class.java).putExtra("isStart", false))
        assertEquals("成都市", picker.text(R.id.tv_city_name))
        picker.tap(R.id.tv_search)
        val search = picker.next(SearchSiteActivity::class.java)
        search.type(R.id.tv_search, "东站")
        search.root.row(R.id.recycler_view_site, "成都东站").tap()
        TestServer.await({ false }, 200)
        assertEquals("成都东站", picker.text(R.id.tv_site))
        // The chosen search result is saved to the site history read back with key "2".
        assertEquals("成都东站", CacheKey.getSiteList("2").single().site)
        picker.tap(R.id.tv_city_name)
        val cities = picker.next(ChooseCityActivity::class.java)
        cities.root.row(R.id.lv_city, "德阳市").tap()
        // The city list returns its choice as a result, which answer hands to the picker; the
        // picker then moves to the new city and shows a new site name.
        cities.answer(picker)
        until { picker.text(R.id.tv_site).takeIf { it == "旌阳区" } }
        assertEquals("德阳市", picker.text(R.id.tv_city_name))
        picker.tap(R.id.tv_sure)
        // Confirming a point finishes the picker.
        assertTrue(picker.isFinishing)
    }

    @Test
    fun passengerHistoryIsSearchedAndTrimmed() {
        val his = open(PassengerHisActivity::class.java)
        val list = his.findViewById<RecyclerView>(R.id.rv_passenger)
        fun search(q: String) {
            his.type(R.id.et_search, q)
            his.tap(R.id.tv_search)
            // Each search waits until exactly one row is listed.
            TestServer.await({ list.childCount == 1 })
        }
        search("陈")
        // Deleting the only row also removes that rider from the server record.
        assertEquals("删除成功", toast { list.getChildAt(0).tap(R.id.tv_del) })
        assertTrue(riders.none { it["name"] == "陈爷爷" })
        search("刘")
        // The remaining row's first two texts are the rider's name and phone.
        assertEquals(listOf("刘奶奶", "13909000001"), texts(list).take(2))

        (riders as MutableList).addAll((1..2).map { mapOf("id" to 4930 + it, "name" to "王$it", "phone" to "1390900003$it", "number" to 1) })
        // The two riders added straight to the server record above show up in a fresh search.
        his.type(R.id.et_search, "王")
        his.tap(R.id.tv_search)
        TestServer.await({ list.childCount == 2 })
        // Two quick deletes: both replies are in before the list redraws.
        val queue = Shadow.extract<ShadowPausedMessageQueue>(android.os.Looper.getMainLooper().queue)
        // One more queued message is expected for each delete reply.
        val queued = queue.internalGetSize() + 2
        (0..1).map { list.getChildAt(it).findViewById<View>(R.id.tv_del) }.forEach { it.performClick() }
        // Polls in real time for up to 15 seconds without idling the looper, so both replies are
        // queued before either one redraws the list.
        val end = System.currentTimeMillis() + 15000
        while (queue.internalGetSize() < queued && System.currentTimeMillis() < end) Thread.sleep(10)
        // Once the queued work runs, both riders must be gone from the record and the list must be
        // empty.
        TestServer.await({ riders.none { "王" in "${it["name"]}" } && list.childCount == 0 })
        assertEquals(0, list.childCount)
    }
}
