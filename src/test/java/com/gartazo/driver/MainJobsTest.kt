/*
 * Tests of the main dashboard, going on and off duty, order list rows, pushes, the grab hall,
 * history, tasks and the version update. Each test logs in as one of several drivers and compares
 * the screens with the TestServer's driver and order records and with the socket messages the
 * server received. main(n) grants permissions, logs in, builds MainActivity and waits for the
 * driver's licence plate and, unless ready is false, for a heartbeat from that user. Tests that
 * add orders or change server settings undo them in finally blocks, so later tests start from the
 * original data.
 */
package com.gartazo.driver

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.hardware.Camera
import android.os.Environment
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.gartazo.driver.base.BaseEvent
import com.gartazo.driver.base.MyApplication
import com.gartazo.driver.ui.adapter.MainAdapter
import com.gartazo.driver.ui.dating.QiangdandatingActivity
import com.gartazo.driver.ui.main.*
import com.gartazo.driver.ui.main.event.MineEventActivity
import com.gartazo.driver.ui.main.small_cargo.SmallCargoActivity
import com.gartazo.driver.ui.mine.*
import com.gartazo.driver.ui.pub.LoginActivity
import com.gartazo.driver.utils.Cache.CacheKey
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MainJobsTest : ServerTest() {
    private val server get() = TestServer.server
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * n is appended to a fixed nine-digit prefix; the tests use 51 to 54, giving the same phones
     * that the direct login calls in this class use.
     */
    private fun driver(n: Int) = server.driverByPhone("138050000$n")
    private fun order(id: Int) = server.orders.find(id)
    /**
     * Asserts the condition again after TestServer.await returns, so a condition that is still
     * false fails the test here.
     */
    private fun await(done: () -> Boolean) { TestServer.await(done); assertTrue(done()) }

    /**
     * Matches any substring of any text under the screen's decor view.
     */
    private fun shows(a: Activity, text: String) = TestServer.texts(a.window.decorView).any { text in it }
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** The list row showing [text], scrolled to. */
    private fun row(a: Activity, text: String): View {
        val list = a.findViewById<RecyclerView>(R.id.recycler_view)
        fun find(): View? {
            // Scrolls to the top first, so the search always starts at the first row.
            list.scrollBy(0, -1_000_000)
            // Checks the attached children, then scrolls down half a list height while more rows
            // lie below; it returns null once the end is reached without a match.
            do (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { text in TestServer.texts(it) }?.let { return it }
            while (list.canScrollVertically(1).also { if (it) list.scrollBy(0, list.height / 2) })
            return null
        }
        // The row may not be loaded yet, so the whole search repeats until it succeeds.
        await { find() != null }
        return find()!!
    }

    private fun next(a: Activity) = TestServer.started(a)
    private fun started(a: Activity) = next(a).component!!.className
    /**
     * Gives the short class name and the orderId, for example TripActivity:5001.
     */
    private fun opens(i: Intent) = i.component!!.className.substringAfterLast('.') + ":" + i.getStringExtra("orderId")

    private fun dialog(text: String = "", id: Int = R.id.tv_sure_base): View {
        // Takes the last shown dialog that contains the given view id and a text containing text;
        // tests that pass only an id use it without checking the dialog's wording.
        val find = { ShadowDialog.getShownDialogs().map { it.window!!.decorView }.lastOrNull { it.isShown && it.findViewById<View>(id) != null && TestServer.texts(it).any { t -> text in t } } }
        await { find() != null }
        return find()!!
    }

    private fun sure(text: String) = dialog(text).findViewById<View>(R.id.tv_sure_base).performClick()

    private fun payPopup(): View {
        // Waits for the latest popup to be the payment one, identified by its cash button.
        await { shadowOf(app).latestPopupWindow?.contentView?.findViewById<View>(R.id.btn_cash) != null }
        return shadowOf(app).latestPopupWindow.contentView
    }

    private fun main(n: Int, ready: Boolean = true): MainActivity {
        // Permissions are granted before the screen is built, so the main screen finds them
        // already granted.
        shadowOf(app).grantPermissions(*listOf("ACCESS_FINE_LOCATION", "ACCESS_COARSE_LOCATION", "CAMERA", "READ_EXTERNAL_STORAGE",
                "WRITE_EXTERNAL_STORAGE").map { "android.permission.$it" }.toTypedArray())
        TestServer.login("138050000$n")
        // Messages received before this screen are skipped, so the heartbeat wait counts only
        // those sent after it was built.
        val sent = server.socketReceived.size
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        await { text(main, R.id.tv_car_num) == driver(n)["licensePlate"] }
        if (ready) await { server.socketReceived.drop(sent).any { "HEART" in it && "\"userId\":$n" in it } }
        return main
    }

    @Test
    fun dashboardShowsTheDayAndUploadsTheLocationOnDuty() {
        // The expected position is supplied through the amap.location system property, which is
        // cleared at the end.
        System.setProperty("amap.location", "30.66,104.07")
        driver(53).putAll(mapOf("work" to 1, "workSince" to System.currentTimeMillis()))
        val main = main(53)
        // Today's count is the driver's orders that are in neither state 10 nor 12; the month
        // figure is expected to be that count plus 7.
        val today = server.orders.all.count { it["driverId"] == 53 && it["state"] != 10 && it["state"] != 12 }
        await { text(main, R.id.tv_today_time).isNotEmpty() } // the online-time answer, apart from the home data
        assertEquals(listOf("川A·53053", "$today", "${today + 7}", "1", "1.5h"),
                listOf(R.id.tv_car_num, R.id.tv_order_num, R.id.tv_month_order, R.id.tv_task, R.id.tv_today_time).map { text(main, it) })
        row(main, "单号:SC5007")

        val sent = server.socketReceived.size
        Thread.sleep(2100) // the app sends at most one position per 2 s (wall clock)
        // Idling the main looper for 61 seconds runs the work delayed by up to that long,
        // including the next position upload.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS)
        await { server.socketReceived.drop(sent).any { "LOCATION" in it && "\"lat\":30.66" in it && "\"userId\":53" in it } }
        System.clearProperty("amap.location")
    }

    @Test
    fun locationOnDutyEndsWithTheDashboard() {
        driver(53).putAll(mapOf("work" to 1, "workSince" to System.currentTimeMillis()))
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")
        TestServer.login("13805000053")
        MyApplication.aMapLocation = null
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The screen sets the location once it starts; after the screen is destroyed and the value
        // is cleared, 61 idle seconds must not set it again.
        await { MyApplication.aMapLocation != null }
        screen.pause().stop().destroy()
        MyApplication.aMapLocation = null
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS)
        assertTrue(MyApplication.aMapLocation == null)
    }

    @Test
    fun offDutyHomeDataStopsTheLocation() {
        driver(51).putAll(mapOf("work" to 1, "workSince" to System.currentTimeMillis()))
        val main = main(51)
        // The driver is put off duty on the server only, so the screen learns of it through the
        // reload that the event starts.
        driver(51)["work"] = 2
        EventBus.getDefault().post(BaseEvent(10005)) // the home data is read again
        await { main.findViewById<View>(R.id.tv_car).isShown }
        System.setProperty("amap.location", "30.7,104.1")
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS)
        System.clearProperty("amap.location")
        // The new position supplied while off duty must not reach aMapLocation; the !! relies on
        // the location set earlier in the test.
        assertTrue(MyApplication.aMapLocation!!.latitude != 30.7)
    }

    @Test
    fun startPromptsForGpsProfileAndCar() {
        CacheKey.putKeyStr("jumpCode", "100000")
        // With location turned off, the first prompt offers the location settings; the profile and
        // car prompts follow in that order after each one is confirmed.
        shadowOf(app.getSystemService(android.location.LocationManager::class.java)).setLocationEnabled(false)
        val main = main(54, ready = false)
        sure("您暂未开启手机定位权限（定位用于派单），是否前往开启？")
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, next(main).action)
        sure("是否完善个人资料？")
        assertEquals(DriverAttestationActivity::class.java.name, started(main))
        sure("您还没有完善车辆信息，请前往完善")
        assertEquals(ChangeCarActivity::class.java.name, started(main))
    }

    @Test
    fun goesOnDutyThroughTheFaceCheck() {
        // Two front-facing cameras are registered, and the face check is expected to open camera
        // 0.
        for (i in 0..1) ShadowCamera.addCameraInfo(i, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        MyApplication.aMapLocation = null
        driver(51)["work"] = 2
        val main = main(51, ready = false)
        val car = main.findViewById<View>(R.id.tv_car)
        // With no location, the first tap only shows a toast; the next tap, through
        // TestServer.click, is expected to bring up the face dialog.
        assertEquals("请检查是不是没有开启定位权限", TestServer.toastAfter { car.performClick() })

        TestServer.click(car)
        val take = dialog(id = R.id.tv_take).findViewById<TextView>(R.id.tv_take)
        assertEquals(0, ShadowCamera.getLastOpenedCameraId())
        take.performClick()
        // A failed autofocus leaves the take button enabled, so the photo can be tried again.
        shadowOf(main.mCamera).invokeAutoFocusCallback(false, main.mCamera)
        assertTrue(take.isEnabled)
        take.performClick()
        val photo = ByteArrayOutputStream().also { Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The picture callback is given a 480 by 640 JPEG, after which the button is expected to
        // turn into the confirm step.
        main.mPictureCallback.onPictureTaken(photo.toByteArray(), main.mCamera!!)
        await { take.text == "确认" }
        assertEquals("上班成功", TestServer.toastAfter { take.performClick() })
        assertEquals(1, driver(51)["work"])
        assertTrue(main.findViewById<View>(R.id.tv_up_avv).isShown)
    }

    @Test
    fun dutyCheckRefusalsThenSeveralBusinessesToChooseFrom() {
        val d = driver(52)
        // A negative balance makes going on duty show a dialog whose phone button starts a dial
        // intent.
        d["balance"] = -30.0
        val main = main(52, ready = false)
        val car = main.findViewById<View>(R.id.tv_car)
        car.performClick()
        TestServer.click(car)
        dialog(id = R.id.tv_phone).findViewById<View>(R.id.tv_phone).performClick()
        assertEquals("tel:4000000000", next(main).data.toString())

        d.putAll(mapOf("balance" to 0.0, "businessTypes" to ""))
        TestServer.click(car)
        sure("请先设置接单模式")
        assertEquals(OrderSettingActivity::class.java.name, started(main))

        // restUntil lies 1,200,000 ms ahead, which is 20 minutes, so the rest dialog is shown.
        d.putAll(mapOf("businessTypes" to "1,3", "restUntil" to System.currentTimeMillis() + 1_200_000))
        TestServer.click(car)
        dialog("您已连续驾驶4小时，需要中途休息20分钟后，可再次出车")

        d.putAll(mapOf("restUntil" to 0, "faceImgUrl" to ""))
        TestServer.click(car)
        sure("您还未设置录入人脸")
        assertEquals(FaceOneActivity::class.java.name, started(main))

        // With num2 set to "2", going on duty opens the service-mode choice; the finally block
        // restores "1" even if an assertion fails.
        server.settings["num2"] = "2"
        try {
            TestServer.click(car)
            val choose = Robolectric.buildActivity(SelectServerModeActivity::class.java, next(main)).setup().get()
            row(choose, "跨城出行").performClick()
            assertEquals("上班成功", TestServer.toastAfter { choose.findViewById<View>(R.id.tv_sure_view).performClick() })
            assertEquals(1, d["work"])
        } finally {
            server.settings["num2"] = "1"
        }
    }

    @Test
    fun goesOffDuty() {
        driver(51).putAll(mapOf("work" to 1, "workSince" to System.currentTimeMillis()))
        val main = main(51, ready = false)
        TestServer.click(main.findViewById(R.id.tv_up_avv))
        await { main.findViewById<View>(R.id.tv_car).isShown && driver(51)["work"] == 2 }
    }

    @Test
    fun orderRowsOpenTheirScreenCancelAndPay() {
        val main = main(53, ready = false)
        row(main, "单号:KC5003").findViewById<View>(R.id.tv_pay).performClick()
        // Paying 5003 in cash moves it to state 8.
        assertEquals("支付成功", TestServer.toastAfter { TestServer.click(payPopup().findViewById(R.id.btn_cash)) })
        assertEquals(8, order(5003)["state"])

        row(main, "单号:SC5002").findViewById<View>(R.id.tv_cancel).performClick()
        val cancel = Robolectric.buildActivity(CancelActivity::class.java, next(main)).setup().get()
        assertTrue(shows(cancel, "收取5.00元手续费"))
        cancel.findViewById<View>(R.id.tv_action).performClick()
        assertEquals("提交成功", TestServer.toastAfter { payPopup().findViewById<View>(R.id.btn_cash).performClick() })
        // The cancellation fee is paid in cash, and the server then holds a balance of 45.0 and
        // 5002 at state 10.
        assertEquals(45.0, driver(53)["balance"])
        assertEquals(10, order(5002)["state"])
        // The cancel reloads this list (event 11023); the tab changes once that reply is in.
        await { (main.findViewById<RecyclerView>(R.id.recycler_view).adapter as MainAdapter).data.none { it.orderNum == "SC5002" } }

        TestServer.click(main.findViewById(R.id.tv_wait_server))
        // On the waiting tab, a row tap opens the trip screen, while the row's cancel button asks
        // for confirmation and then moves 5001 to state 10.
        row(main, "单号:SC5001").performClick()
        assertEquals("TripActivity:5001", opens(next(main)))
        row(main, "单号:SC5001").findViewById<View>(R.id.tv_cancel).performClick()
        assertEquals("取消成功", TestServer.toastAfter { sure("是否确认取消该订单？") })
        assertEquals(10, order(5001)["state"])
    }

    @Test
    fun cargoWaitingForThePriceDifferenceIsServedAndReopens() {
        val main = main(53, ready = false)
        row(main, "单号:XJ5008").performClick()
        assertEquals("SmallCargoActivity:5008", opens(next(main)))

        // The cargo order at state 12 must show its paid-difference status on the in-service tab
        // and in the cargo screen's title.
        order(5008)["state"] = 12 // the user has paid the difference
        TestServer.click(main.findViewById(R.id.tv_server_ing))
        await { "已支付差价" in TestServer.texts(row(main, "单号:XJ5008")) }
        row(main, "单号:XJ5008").performClick()
        val cargo = Robolectric.buildActivity(SmallCargoActivity::class.java, next(main)).setup().get()
        await { text(cargo, R.id.tv_base_title) == "已支付差价" }
        cargo.findViewById<View>(R.id.slide_btn).performClick()
        // The slide moves 5008 to state 5, and the screen stays open with the delivery title.
        await { order(5008)["state"] == 5 }
        assertEquals("送货中", text(cargo, R.id.tv_base_title))
        assertFalse(cargo.isFinishing)
    }

    @Test
    fun carpoolRowCountsAdultsAndChildren() {
        val main = main(53, ready = false)
        assertTrue("共3人(成人3，儿童0)" in TestServer.texts(row(main, "单号:PC5009")))
    }

    @Test
    fun reusedRowsShowTheCargoUserAndDropItsIcons() {
        val all = server.orders.all
        // Makes copies of 5002 and three of 5009, with ids 5190 to 5193 (index 3 gives 5193 and
        // N5193); the first is inserted before 5002 and the rest appended, then all are removed in
        // finally.
        val more = listOf(5002, 5009, 5009, 5009).mapIndexed { i, id -> HashMap(order(id)).apply { putAll(mapOf("id" to 5190 + i, "orderNum" to "N${5190 + i}")) } }
        all.add(all.indexOf(order(5002)), more[0])
        all.addAll(more.drop(1))
        try {
            val main = main(53, ready = false)
            // Scrolled down to, row 4 reuses the view of row 0 and row 8 that of row 4.
            assertTrue(row(main, "单号:XJ5008").findViewById<View>(R.id.tv_people_num).isShown)
            // The carpool copy's people-count view must carry no compound drawables, even though
            // its row view may have been reused from a row that had icons.
            assertTrue(row(main, "单号:N5193").findViewById<TextView>(R.id.tv_people_num).compoundDrawables.all { it == null })
        } finally {
            all.removeAll(more)
        }
    }

    @Test
    fun pushedOrdersOpenTheTripAndTheGrabDialog() {
        val main = main(53)
        // Assigning 5006 on the server is expected to open its trip screen directly.
        server.orders.assign(order(5006), driver(53))
        assertEquals("TripActivity:5006", opens(next(main)))

        // Dispatching 5005 opens the grab dialog, and grabbing it makes 53 its driver and opens
        // its trip.
        server.orders.dispatch(order(5005), 30)
        val dialog = Robolectric.buildActivity(GetOrderFragment::class.java, next(main)).setup().get()
        await { text(dialog, R.id.tv_start) == "春熙路" }
        assertEquals("抢单成功", TestServer.toastAfter { dialog.findViewById<View>(R.id.tv_sure).performClick() })
        assertEquals("TripActivity:5005", opens(next(dialog)))
        assertEquals(53, order(5005)["driverId"])
    }

    @Test
    fun offlinePushSendsTheDriverToLogIn() {
        main(53)
        // Toasts are reset so only the toast that follows the push can satisfy the wait.
        ShadowToast.reset()
        server.push("OFFLINE", "")
        await { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        await { ShadowToast.getTextOfLatestToast() == "您的账号已在其他平台登录" }
        // The push must also clear the cached token.
        assertEquals("", CacheKey.getKeyStr("token"))
        MyApplication.isLogin = true // the next test is a new app
    }

    @Test
    fun grabHallListsOpenOrdersAndRefusesOneTakenMeanwhile() {
        TestServer.login("13805000053")
        val hall = Robolectric.buildActivity(QiangdandatingActivity::class.java).setup().get()
        row(hall, "单号:SC5004").findViewById<View>(R.id.tv_qiangdan).performClick()
        val offer = next(hall)
        // The order is taken by another driver between the hall's list and the grab, so the grab
        // is refused with a toast.
        order(5004).putAll(mapOf("driverId" to 51, "state" to 2))
        val dialog = Robolectric.buildActivity(GetOrderFragment::class.java, offer).setup().get()
        assertEquals("订单已被抢", TestServer.toastAfter { TestServer.click(dialog.findViewById(R.id.tv_sure)) })
    }

    @Test
    fun grabHallPagesListEachOpenOrderOnce() {
        TestServer.login("13805000053")
        // The driver is fixed just south of the copies' start points, whose latitude falls from
        // 30.78 to 30.67 (index 11).
        MyApplication.aMapLocation = AMapLocation("").apply { latitude = 30.657; longitude = 104.066 }
        // Twelve more open orders, the later ones nearer the driver.
        val more = (0 until 12).map { HashMap(order(5004)).apply { putAll(mapOf("id" to 5100 + it, "state" to 1, "driverId" to 0, "startLat" to "${30.78 - 0.01 * it}")) } }
        server.orders.all.addAll(more)
        try {
            val hall = Robolectric.buildActivity(QiangdandatingActivity::class.java).setup().get()
            val list = hall.findViewById<RecyclerView>(R.id.recycler_view)
            val rows = (list.adapter as MainAdapter).data
            // The first page holds 10 rows.
            await { rows.size == 10 }
            // A page that fails (a broken open order on the server) is asked for again by the next pull.
            val broken = HashMap(order(5004)).apply { putAll(mapOf("id" to 5199, "state" to 1, "driverId" to 0, "startLat" to "")) }
            server.orders.all.add(broken)
            TestServer.toastAfter { pullUp(hall) }
            server.orders.all.remove(broken)
            pullUp(hall)
            await { rows.size > 10 }
            val open = server.orders.all.filter { it["state"] == 1 && it["driverId"] == 0 }.map { "${it["id"]}" }
            // Sorted lists are compared, so a page loaded twice would add duplicate ids and fail
            // the check.
            assertEquals(open.sorted(), rows.map { "${it.id}" }.sorted())
        } finally {
            server.orders.all.removeAll(more)
        }
    }

    /** Scrolls the list to its end, then pulls it up from there: the next page. */
    private fun pullUp(a: Activity) {
        // The list is scrolled to its end before the drag, so the layout loads more rows rather
        // than refreshing.
        a.findViewById<RecyclerView>(R.id.recycler_view).scrollBy(0, 1_000_000)
        val pull = a.findViewById<View>(R.id.smart_refresh_layout)
        // Drags up from y 600 to y 100 with one move and then releases.
        listOf(MotionEvent.ACTION_DOWN to 600f, MotionEvent.ACTION_MOVE to 100f, MotionEvent.ACTION_UP to 100f)
            .forEach { (action, y) -> pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, y, 0)) }
    }

    @Test
    fun historyAsksForAFailedPageAgain() {
        TestServer.login("13805000053")
        // Twelve copies of 5003 give driver 53 more than one page of history.
        val more = (0 until 12).map { HashMap(order(5003)).apply { put("id", 5200 + it) } }
        server.orders.all.addAll(more)
        try {
            val history = Robolectric.buildActivity(HistoryOrderActivity::class.java).setup().get()
            val rows = (history.findViewById<RecyclerView>(R.id.recycler_view).adapter as MainAdapter).data
            await { rows.size == 10 }
            // The next page fails, and after logging in again the following pull must fetch it, so
            // every order of driver 53 appears exactly once.
            CacheKey.putKeyStr("token", "") // the session ends, so the next page fails
            TestServer.toastAfter { pullUp(history) }
            TestServer.login("13805000053")
            pullUp(history)
            await { rows.size > 10 }
            val mine = server.orders.all.filter { it["driverId"] == 53 }.map { "${it["id"]}" }
            assertEquals(mine.sorted(), rows.map { "${it.id}" }.sorted())
        } finally {
            server.orders.all.removeAll(more)
        }
    }

    @Test
    fun grabHallLeftBeforeItsListArrives() {
        TestServer.login("13805000053")
        val thread = Thread.currentThread()
        val handler = thread.uncaughtExceptionHandler
        var crash: Throwable? = null
        // The handler catches any exception thrown on this thread after the screen is gone; the
        // original handler is restored in finally.
        thread.setUncaughtExceptionHandler { _, e -> crash = e }
        try {
            // Only create and start run, and the screen is destroyed before its list reply is
            // handled; the list must still fill and nothing may crash.
            val hall = Robolectric.buildActivity(QiangdandatingActivity::class.java).create().start()
            val rows = (hall.get().findViewById<RecyclerView>(R.id.recycler_view).adapter as MainAdapter).data
            hall.stop().destroy()
            await { rows.isNotEmpty() }
            assertEquals(null, crash)
        } finally {
            thread.uncaughtExceptionHandler = handler
        }
    }

    @Test
    fun newVersionIsOfferedAndDownloaded() {
        // A higher server version brings up the update dialog, whose confirm downloads the file
        // and starts a view intent; the downloaded bytes must match the server's file.
        server.settings["version"] = "1.0.1"
        try {
            val main = main(53, ready = false)
            sure("修复已知问题")
            assertEquals(Intent.ACTION_VIEW, next(main).action)
            val apk = File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "网乐专车司机.apk")
            assertTrue(server.files["driver.apk"]!!.contentEquals(apk.readBytes()))
        } finally {
            server.settings["version"] = "1.0.0"
        }
    }

    @Test
    fun newVersionWithFewerDigitsIsOffered() {
        // A version with fewer digits must still count as newer than 1.0.0 and be offered.
        server.settings["version"] = "2.0"
        try {
            main(53, ready = false)
            dialog("修复已知问题") // offered; not downloaded again
        } finally {
            server.settings["version"] = "1.0.0"
        }
    }

    @Test
    fun historyAndTaskScreensShowTheDriversRecords() {
        TestServer.login("13805000053")
        row(Robolectric.buildActivity(HistoryOrderActivity::class.java).setup().get(), "单号:KC5003")
        val tasks = Robolectric.buildActivity(MineEventActivity::class.java).setup().get()
        // The tasks screen shows current tasks and their earnings, and its history button shows
        // past tasks.
        await { shows(tasks, "完成50单奖励100元（已完成12单）") && shows(tasks, "任务收益：50.00元") }
        TestServer.click(tasks.findViewById(R.id.tv_event_history))
        await { shows(tasks, "完成30单奖励50元") }
    }
}
