/*
 * Tests driver sign-up end to end against the in-process TestServer: the account step, the profile
 * step with photo uploads and picker dialogs, car registration, and the checks that stop each
 * step. Ui gathers the shared steps. Photos are handed to ImagePicker with supply and then chosen
 * through the photo chooser dialog. picture() can carry ID-card fields as a QR code that the
 * screen reads back into the form. account() walks from the login link through the SMS code and
 * returns the registration screen once its done predicate holds, so later steps start from a
 * registered phone.
 */
package com.gartazo.driver

import android.Manifest.permission.*
import android.app.Activity
import android.content.Intent
import android.view.*
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import com.gartazo.driver.ui.main.MainActivity
import com.gartazo.driver.ui.mine.AddCarRegisterActivity
import com.gartazo.driver.ui.pub.*
import com.google.zxing.*
import com.google.zxing.qrcode.QRCodeWriter
import com.ypx.imagepicker.ImagePicker
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.awt.image.BufferedImage
import java.io.File
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO

/** Steps shared by the registration and car/face tests. */
internal object Ui {
    val server get() = TestServer.server
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Null when no popup has been shown yet; callers that assume one exists fail on the
     * dereference.
     */
    fun popupWindow() = shadowOf(app).latestPopupWindow
    /**
     * Grants camera and storage permissions at app level, so screens skip the runtime permission
     * request.
     */
    fun grant() = shadowOf(app).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
    /**
     * An Int extra stays an Int; any other value is stored as its string form, so a uid passed in
     * arrives as a string extra.
     */
    fun <A : Activity> open(c: Class<A>, extra: Pair<String, Any>? = null): A = Robolectric.buildActivity(c, Intent(app, c).apply {
        if (extra?.second is Int) putExtra(extra.first, extra.second as Int) else if (extra != null) putExtra(extra.first, "${extra.second}")
    }).setup().get().also { ShadowLooper.idleMainLooper() }
    fun Activity.v(id: Int): View = findViewById(id)
    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    fun Activity.type(id: Int, s: String) = findViewById<EditText>(id).setText(s)
    fun Activity.tap(id: Int) = v(id).tap()
    fun Activity.toast(id: Int) = TestServer.toastAfter { tap(id) }
    /**
     * Clicks through TestServer.click rather than performClick.
     */
    fun View.tap() = TestServer.click(this)
    /**
     * Searches all descendant views for a TextView with exactly this text; first() throws if none
     * matches.
     */
    fun View.named(text: String) = TestServer.all(this).first { it is TextView && it.text.toString() == text }
    fun Activity.opened() = TestServer.started(this).component!!.className

    /** The dialog the action opens (a picker, the photo chooser, a confirmation). */
    fun dialog(action: () -> Unit): View {
        val before = ShadowDialog.getLatestDialog()
        // Compared by identity with the dialog that existed before, so a dialog left over from an
        // earlier step is never returned.
        action(); TestServer.await({ ShadowDialog.getLatestDialog().let { it !== before && it.isShowing } })
        return ShadowDialog.getLatestDialog().window!!.decorView
    }
    /** Opens the picker dialog and confirms what it shows. */
    fun Activity.confirm(id: Int, button: String = "确定") = dialog { tap(id) }.named(button).performClick()
    /** Picks the row (default: the first) in the list popup the action opens and confirms it. */
    fun popup(action: () -> Unit, row: Int = -1) {
        // The OK button is looked up only while the popup is showing, so a popup that is already
        // dismissed counts as not opened.
        fun ok() = popupWindow()?.takeIf { it.isShowing }?.contentView?.findViewById<View>(R.id.tv_ok_server_mode)
        action(); TestServer.await({ ok() != null })
        // A negative row, the default, leaves the popup's own selection and only confirms it.
        if (row >= 0) row(popupWindow().contentView.findViewById(R.id.rl_server_mode), row).performClick()
        ok()!!.performClick()
    }
    /** The list's row view (laid out here first: a window here isn't always). */
    fun row(list: RecyclerView, i: Int): View { list.measure(0, 0); list.layout(0, 0, 1000, 2000); return list.findViewHolderForAdapterPosition(i)!!.itemView }
    /** Hands the file to the album and picks it for the photo slot; waits for the upload. */
    fun Activity.photo(slot: Int, file: File, uploaded: () -> Boolean) {
        // Queues the file as the next image the picker returns; it must be queued before the
        // chooser button is clicked.
        ImagePicker.supply(file)
        dialog { tap(slot) }.findViewById<View>(R.id.btn_album).performClick()
        TestServer.await(uploaded)
    }
    /** A PNG picture; with card fields, it carries them as the QR code the OCR stand-in reads. */
    fun picture(card: String = ""): File {
        val m = QRCodeWriter().encode(card.ifEmpty { "-" }, BarcodeFormat.QR_CODE, 300, 300, mapOf(EncodeHintType.CHARACTER_SET to "UTF-8"))
        val img = BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB)
        // Modules are painted black only when card is non-empty, so picture() with no fields gives
        // a plain white 300x300 image.
        for (x in 0 until 300) for (y in 0 until 300) img.setRGB(x, y, if (m[x, y] && card != "") 0 else 0xFFFFFF)
        return File.createTempFile("pic", ".png").also { ImageIO.write(img, "png", it) }
    }
}

@RunWith(RobolectricTestRunner::class)
class RegisterJobsTest : ServerTest() {
    private val server get() = Ui.server

    /** From the login screen's link: phone, password, SMS code, next. */
    private fun account(phone: String, password: String = "abc123", done: (BecomeDriverActivity) -> Boolean = { it.uid != "" }) = with(Ui) {
        val login = open(LoginActivity::class.java)
        login.tap(R.id.tv_driver)
        // Built from the intent the login screen started, so any extras it set reach the
        // registration screen.
        val a = Robolectric.buildActivity(BecomeDriverActivity::class.java, TestServer.started(login)).setup().get()
        a.type(R.id.et_login_phone, phone)
        a.type(R.id.et_login_pwd, password)
        assertEquals("发送成功", a.toast(R.id.et_login_code_send))
        // Uses the code the server last issued for this phone, so the account step always gets a
        // valid code.
        a.type(R.id.et_login_code, server.lastCode(phone))
        a.tap(R.id.tv_next)
        TestServer.await({ done(a) })
        a
    }

    @Test
    fun accountStepRegistersThePhoneWithTheSmsCode() = with(Ui) {
        val a = account("13840000101")
        // The send button shows a countdown after a code is sent.
        TestServer.await({ a.text(R.id.et_login_code_send).endsWith("秒后重新获取") })
        assertEquals(View.VISIBLE, a.v(R.id.ll_driver_two).visibility)
        val driver = server.driverByPhone("13840000101")
        // Both comparisons are joined into one string so a failure shows uid and password
        // together.
        assertEquals("${driver["id"]} abc123", "${a.uid} ${driver["password"]}")
    }

    @Test
    fun profileStepReadsTheIdCardAndSendsTheProfile() = with(Ui) {
        grant()
        val a = account("13840000102")
        // The card picture is read into the form; the wait ends once the ID number field is
        // filled.
        a.photo(R.id.iv_id_card, picture("""{"name":"周八","id":"520302199003071237","sex":"女"}""")) { a.text(R.id.et_people_code) != "" }
        assertEquals("周八 女", a.text(R.id.et_name) + " " + a.text(R.id.tv_select_sex))
        a.photo(R.id.iv_head, picture()) { a.upBean.headImgUrl != "" }
        // The uploaded head photo comes back as a file: URL ending in .jpg.
        assertTrue(a.upBean.headImgUrl.matches(Regex("file:.*\\.jpg")))
        a.confirm(R.id.ll_select_driver_time, "确认")
        popup({ a.tap(R.id.ll_server_mode) }, row = 0)
        a.confirm(R.id.ll_city_dwell)
        a.confirm(R.id.tv_province)
        TestServer.await({ a.v(R.id.rl_net_img).visibility == View.VISIBLE })
        a.tap(R.id.tv_next_two)
        val next = TestServer.started(a)
        assertEquals(AddCarRegisterActivity::class.java.name, next.component!!.className)
        val driver = server.driverByPhone("13840000102")
        assertEquals("${driver["id"]}", next.getStringExtra("uid"))
        // The profile sent to the server stores the card's sex as the number 2, and the avatar URL
        // is the one the upload returned.
        assertEquals(listOf("周八", "520302199003071237", 2, "1", "520302", "1", a.upBean.headImgUrl),
            listOf("name", "idCard", "sex", "type", "placeOfEmployment", "authState", "avatar").map { driver[it] })
        // The screen finishes only after posted work runs, so the looper is advanced before
        // isFinishing is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertTrue(a.isFinishing)
    }

    @Test
    fun workplaceRowStoresTheAreaAndChecksTheCertificate() = with(Ui) {
        val a = account("13840000106")
        a.confirm(R.id.ll_busness_city)
        TestServer.await({ a.v(R.id.rl_net_img).visibility == View.VISIBLE })
        assertEquals("520302", a.upBean.placeOfEmployment)
    }

    @Test
    fun photosAskConsentFirstAndUploadFromTheCamera() = with(Ui) {
        // The controller is kept so the test can pause and resume the screen later.
        val screen = Robolectric.buildActivity(BecomeDriverActivity::class.java).setup()
        val a = screen.get()
        // Refusing consent is asserted to report this same screen as the one started.
        a.confirm(R.id.iv_head, "不授权")
        assertEquals(BecomeDriverActivity::class.java.name, a.opened())
        a.confirm(R.id.iv_head, "授权并继续")
        grant()
        // After permissions are granted, the photo chooser appears when the screen comes back
        // through pause and resume.
        val chooser = dialog { screen.pause().resume() }
        ImagePicker.supply(picture())
        chooser.findViewById<View>(R.id.btn_phone).performClick()
        TestServer.await({ a.upBean.headImgUrl != "" })
        // The camera path saves a real local file and uses its URI as the head image URL.
        assertTrue(File(android.net.Uri.parse(a.upBean.headImgUrl).path!!).isFile)
    }

    @Test
    fun aJpegIsUploadedAndACameraShotTurnedUpright() = with(Ui) {
        grant()
        val a = open(BecomeDriverActivity::class.java)
        val jpg = File.createTempFile("pic", ".jpeg").also { ImageIO.write(BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "jpg", it) }
        a.photo(R.id.iv_head, jpg) { a.upBean.headImgUrl != "" }
        // A JPEG keeps its own extension when uploaded.
        assertTrue(a.upBean.headImgUrl.endsWith(".jpeg"))
        // The same picture from the camera, tagged (EXIF orientation 6) as taken turned by 90°.
        val exif = intArrayOf(0xFF, 0xE1, 0, 34, 'E'.code, 'x'.code, 'i'.code, 'f'.code, 0, 0, 'M'.code, 'M'.code, 0, 42, 0, 0, 0, 8,
            0, 1, 1, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0).map { it.toByte() }
        // The bytes are inserted after the file's first two bytes, and the rest of the picture
        // follows unchanged.
        ImagePicker.supply(File.createTempFile("pic", ".jpg").also { it.writeBytes((jpg.readBytes().take(2) + exif + jpg.readBytes().drop(2)).toByteArray()) })
        // Cleared so the wait below can only end with the new upload.
        a.upBean.headImgUrl = ""
        dialog { a.tap(R.id.iv_head) }.findViewById<View>(R.id.btn_phone).performClick()
        TestServer.await({ a.upBean.headImgUrl != "" })
        val up = ImageIO.read(File(android.net.Uri.parse(a.upBean.headImgUrl).path!!))
        // The 200x100 picture comes back 100x200, so the upload was rotated upright according to
        // its orientation tag.
        assertEquals("100x200", "${up.width}x${up.height}")
    }

    @Test
    fun registerCarWithItsChecksThenLogIn() = with(Ui) {
        // The uid from the account step goes in as an extra, as the profile step would pass it.
        val car = open(AddCarRegisterActivity::class.java, "uid" to account("13840000103").uid)
        assertEquals("请先选择车辆品牌", car.toast(R.id.tv_mode_name))
        assertEquals("请选择车辆类型", car.toast(R.id.tv_login))
        // Row 2's brand has no models, so the model picker refuses with the missing-model toast.
        popup({ car.tap(R.id.tv_brand_name) }, row = 2)
        assertEquals("缺少车型", car.toast(R.id.tv_mode_name))
        // Choosing the default brand again replaces the one without models.
        popup({ car.tap(R.id.tv_brand_name) })
        popup({ car.tap(R.id.tv_mode_name) })
        assertEquals("请选择颜色", car.toast(R.id.tv_login))
        car.confirm(R.id.tv_color)
        assertEquals("请选择车牌号", car.toast(R.id.tv_login))
        car.confirm(R.id.tv_car_num_start)
        assertEquals("请填写车牌尾号", car.toast(R.id.tv_login))
        car.type(R.id.et_name, "12345")
        assertEquals("提交成功", car.toast(R.id.tv_login))
        assertTrue(car.isFinishing)
        val driver = server.driverByPhone("13840000103")
        // The plate is joined from the chosen prefix and the typed tail.
        assertEquals("京A12345 比亚迪 秦", "${driver["licensePlate"]} ${driver["brand"]}")

        val login = open(LoginActivity::class.java)
        login.findViewById<CheckBox>(R.id.checkbox_yiyuedu).isChecked = true
        login.type(R.id.et_login_phone, "13840000103")
        login.type(R.id.et_login_pwd, "abc123")
        login.tap(R.id.tv_login)
        assertEquals(MainActivity::class.java.name, login.opened())
    }

    @Test
    fun accountAndProfileChecksStopAtTheFirstGap() = with(Ui) {
        val a = open(BecomeDriverActivity::class.java)
        // Each pair is a check's message and the input that gets past it: the message is asserted
        // first, then the fix runs, so each tap reaches the next check. The last fix is empty
        // because the wrong code ends the walk.
        for ((msg, fix) in listOf<Pair<String, () -> Unit>>("请输入手机号" to { a.type(R.id.et_login_phone, "1384000") },
                "手机号格式错误" to { a.type(R.id.et_login_phone, "13840000104") }, "请输入密码" to { a.type(R.id.et_login_pwd, "abc12") },
                "密码不能小于6位" to { a.type(R.id.et_login_pwd, "abc123") }, "请输入验证码" to { a.type(R.id.et_login_code, "99999") },
                "验证码错误" to {})) assertEquals(msg, a.toast(R.id.tv_next)).also { fix() }
        // Failing at the code check creates no driver record.
        assertNull(server.driverByPhone("13840000104"))

        val b = account("13840000105")
        for ((msg, fix) in listOf<Pair<String, () -> Unit>>("请输入姓名" to { b.type(R.id.et_name, "吴九") },
                "请输入身份证" to { b.type(R.id.et_people_code, "520302199003071230") },
                "身份证格式错误" to { b.type(R.id.et_people_code, "520302199003071237") }, "请选择居住地" to { b.confirm(R.id.ll_city_dwell) },
                "请选择驾龄" to { b.confirm(R.id.ll_select_driver_time, "确认") },
                "请选择从业地" to { dialog { b.tap(R.id.tv_province) }.apply { TestServer.all(this).filterIsInstance<NumberPicker>()[2].value = 1 }.named("确定").performClick() },
                "请选择性别" to { b.tap(R.id.tv_select_sex); popupWindow().contentView.findViewById<View>(R.id.tv_ok_sex).performClick() },
                "请选择服务模式" to {})) assertEquals(msg, b.toast(R.id.tv_next_two)).also { fix() }
        // After that pick the area reads as its district name and the certificate row stays
        // hidden.
        assertEquals("汇川区 ${View.GONE}", b.text(R.id.tv_area) + " " + b.v(R.id.rl_net_img).visibility)
        // The driver record exists from the account step, but every check failed, so no name was
        // ever sent.
        assertNull(server.driverByPhone("13840000105")["name"])
    }

    @Test
    fun aPhoneAlreadyUsedRefillsItsProfile() = with(Ui) {
        // An already registered phone with its seeded password; the wait ends once the stored
        // profile refills the name field.
        val a = account("13840000001", "123456") { it.text(R.id.et_name) != "" }
        assertEquals("赵师傅 110101198512124562 男 2010-05-06 东城区", listOf(R.id.et_name, R.id.et_people_code,
            R.id.tv_select_sex, R.id.tv_select_driver_time, R.id.tv_area).joinToString(" ") { a.text(it) })
        // Next on a refilled profile only shows a wait-or-retry toast and starts no screen.
        assertEquals("请稍等，或重试", a.toast(R.id.tv_next_two))
        assertNull(shadowOf(a).nextStartedActivity)
    }
}
