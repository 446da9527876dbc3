/*
 * Exercises the driver-profile screens against the test server: identity attestation, switching
 * and adding cars, and face enrolment. The tests run inside with(Ui) and use its open, tap, toast,
 * photo, confirm and dialog helpers. Each test logs in its own seeded driver and caches a matching
 * profile with authState "0" before opening a screen, then checks both what the screen shows and
 * what the server stored. Ui.grant runs before every test; the face test denies the camera and
 * grants it again to reach the refusal path.
 */
package com.gartazo.driver

import android.Manifest.permission.CAMERA
import android.hardware.Camera
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.gartazo.driver.bean.UserInfoBean
import com.gartazo.driver.ui.main.MainActivity
import com.gartazo.driver.ui.mine.*
import com.gartazo.driver.utils.Cache.CacheKey
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera

@RunWith(RobolectricTestRunner::class)
class CarFaceJobsTest : ServerTest() {
    private val server get() = Ui.server

    @Before
    fun start() = Ui.grant()

    /** A session and the cached profile (as the main screen leaves them) for the seeded driver. */
    private fun login(phone: String) {
        TestServer.login(phone)
        // The cached name is copied from the server record, so screens reading the cache agree
        // with the server.
        CacheKey.saveUserInfo(UserInfoBean(name = "${server.driverByPhone(phone)["name"]}", authState = "0"))
    }

    @Test
    fun attestationChecksSendsTheProfileThenLocks() = with(Ui) {
        login("13840000002")
        val a = open(DriverAttestationActivity::class.java)
        // Checks follow field order: each toast names the first missing field, and the next step
        // fills it.
        assertEquals("请输入姓名", a.toast(R.id.tv_next_two))
        // The identity photo's recognised fields fill name, id number and sex; the wait ends once
        // the id number field is filled.
        a.photo(R.id.iv_id_card, picture("""{"name":"郑十","id":"520302198808083214","sex":"男"}""")) { a.text(R.id.et_people_code) != "" }
        assertEquals("郑十 男", a.text(R.id.et_name) + " " + a.text(R.id.tv_select_sex))
        assertEquals("请上传驾驶证照片", a.toast(R.id.tv_next_two))
        // An upload counts as done once the upload bean holds a non-empty image URL.
        a.photo(R.id.iv_driver_img, picture()) { a.upBean.driveCardImgUrl != "" }
        assertEquals("请选择驾龄", a.toast(R.id.tv_next_two))
        a.confirm(R.id.ll_select_driver_time, "确认")
        assertEquals("请上传网约车资格证照片", a.toast(R.id.tv_next_two))
        a.photo(R.id.iv_net_img, picture()) { a.upBean.networkCarlssueImg != "" }
        assertEquals("成功", a.toast(R.id.tv_next_two))
        assertTrue(a.isFinishing)
        val driver = server.driverByPhone("13840000002")
        // The submitted profile is stored, and authState moves from the cached "0" to 1.
        assertEquals("郑十 520302198808083214 1 1", listOf("name", "idCard", "sex", "authState").joinToString(" ") { "${driver[it]}" })
        val again = open(DriverAttestationActivity::class.java)
        // Reopened, the screen shows the review state with submit hidden and the name field
        // disabled.
        assertEquals("审核中 ${View.GONE} false", "${again.text(R.id.tv_statue)} ${again.v(R.id.tv_next_two).visibility} ${again.v(R.id.et_name).isEnabled}")
    }

    @Test
    fun changeCarSwapsToAnApprovedCarAndOpensAddOrEdit() = with(Ui) {
        login("13840000003")
        val a = open(ChangeCarActivity::class.java)
        // The current-car text is filled by a reply, so the test waits for it.
        TestServer.await({ a.text(R.id.tv_car_info) != "" })
        assertEquals("比亚迪 秦 贵C43010", a.text(R.id.tv_car_info))
        val rows = a.findViewById<RecyclerView>(R.id.rcy_car)
        fun change(i: Int) = row(rows, i).findViewById<View>(R.id.tv_change)
        // Only the first row offers a change button; the other two keep it hidden.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE), (0..2).map { change(it).visibility })
        val confirm = dialog { change(0).tap() }
        assertEquals("确定更换车辆吗？", confirm.findViewById<android.widget.TextView>(R.id.tv_view_two_base).text)
        // Confirming the swap shows a success toast. The header then turns to the other car, and
        // the server's plate follows.
        assertEquals("更换成功", TestServer.toastAfter { confirm.findViewById<View>(R.id.tv_sure_base).performClick() })
        TestServer.await({ a.text(R.id.tv_car_info).startsWith("丰田") })
        assertEquals("贵C43020", server.driverByPhone("13840000003")["licensePlate"])
        a.tap(R.id.tv_add_car)
        // Adding a car starts the form with no extras, while tapping a row starts it with extras
        // that open that car for editing.
        assertNull(TestServer.started(a).extras)
        row(rows, 2).tap()
        val edit = Robolectric.buildActivity(AddCarActivity::class.java, TestServer.started(a)).setup().get()
        // The submit label marks edit mode, and the plate is shown split into its prefix and its
        // number.
        TestServer.await({ edit.text(R.id.tv_login) == "修改提交" })
        assertEquals("丰田 凯美瑞 贵C 43040", listOf(R.id.tv_brand_name, R.id.tv_mode_name, R.id.tv_car_num_start, R.id.et_name).joinToString(" ") { edit.text(it) })
        dialog { edit.tap(R.id.tv_login) }
        // Opened with carId 4304, the form shows that car with its review state and a back button
        // that finishes the screen.
        val shown = open(AddCarActivity::class.java, "carId" to 4304)
        TestServer.await({ shown.text(R.id.tv_login) == "返回" })
        assertEquals("待审核", shown.text(R.id.tv_car_state))
        shown.tap(R.id.tv_login)
        assertTrue(shown.isFinishing)
    }

    @Test
    fun addCarWithPhotosAndItsChecks() = with(Ui) {
        login("13840000005")
        val a = open(AddCarActivity::class.java)
        // A model can't be chosen before a brand.
        assertEquals("请先选择车辆品牌", a.toast(R.id.tv_mode_name))
        // Picks the brand at row index 1.
        popup({ a.tap(R.id.tv_brand_name) }, row = 1)
        popup({ a.tap(R.id.tv_mode_name) })
        a.confirm(R.id.tv_color)
        a.confirm(R.id.tv_car_num_start)
        a.type(R.id.et_name, "55555")
        assertEquals("请上传车辆照片", a.toast(R.id.tv_login))
        a.photo(R.id.iv_car_photo, picture()) { a.carPeopleImg != "" }
        a.photo(R.id.iv_driving_licence, picture()) { a.drivingLicenceImg != "" }
        assertEquals("请上传运输证照片", a.toast(R.id.tv_login))
        a.photo(R.id.iv_trans, picture()) { a.transLicenseImg != "" }
        // A complete form ends in a confirmation dialog with the submitted notice. The server
        // record then holds the plate built from the chosen prefix and the typed digits.
        dialog { a.tap(R.id.tv_login) }.named("添加车辆申请已提交成功，请耐心等待平台审核！")
        assertEquals("京A55555 丰田 凯美瑞", server.driverByPhone("13840000005").let { "${it["licensePlate"]} ${it["brand"]}" })
    }

    /** The camera here gives no picture (a device): the photo is handed to the screen's picture callback. */
    @Test
    fun faceEnrolmentTakesThePhotoThenTheSmsCode() = with(Ui) {
        login("13840000004")
        // With the camera denied, resuming the screen shows the permission refusal.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(CAMERA)
        val screen = Robolectric.buildActivity(FaceOneActivity::class.java).setup()
        assertEquals("请开启权限后重试", TestServer.toastAfter { screen.pause().resume() })
        grant()
        // Two front-facing cameras are registered so opening one succeeds; the screen opens id 0.
        for (i in 0..1) ShadowCamera.addCameraInfo(i, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        val one = screen.pause().resume().get()
        assertTrue(one.findViewById<FrameLayout>(R.id.camera_preview).childCount > 0)
        assertEquals(0, ShadowCamera.getLastOpenedCameraId())
        // Resuming again must not stack a second preview: the container still holds a single
        // child.
        screen.pause().resume()
        assertEquals(1, one.findViewById<FrameLayout>(R.id.camera_preview).childCount)
        one.tap(R.id.tv_login)
        // Tapping starts autofocus and disables the button until the focus callback fires, even
        // when that callback reports failure.
        assertFalse(one.v(R.id.tv_login).isEnabled)
        shadowOf(one.mCamera).invokeAutoFocusCallback(false, one.mCamera)
        assertTrue(one.v(R.id.tv_login).isEnabled)
        one.tap(R.id.tv_login)
        // The picture bytes go through the same callback a capture would reach, which uploads them
        // and fills in the check result.
        one.mPictureCallback.onPictureTaken(picture().readBytes(), null)
        TestServer.await({ one.text(R.id.tv_result) != "" })
        assertEquals("人脸认证已通过", one.text(R.id.tv_result))
        one.tap(R.id.tv_next)
        // The uploaded image URL is carried to the second screen as its url extra.
        val url = TestServer.started(one).getStringExtra("url")!!

        val tow = Robolectric.buildActivity(FaceTowActivity::class.java, android.content.Intent(RuntimeEnvironment.getApplication(), FaceTowActivity::class.java).putExtra("url", url)).setup()
        val two = tow.get()
        TestServer.await({ two.text(R.id.tv_phone) == "手机号：13840000004" })
        assertEquals("发送成功", two.toast(R.id.tv_get_code))
        two.type(R.id.et_code, "12")
        // A code shorter than four digits is refused.
        assertEquals("请输入四位验证码", two.toast(R.id.tv_login))
        // The code the server actually issued is read back from it.
        two.type(R.id.et_code, server.lastCode("13840000004"))
        two.tap(R.id.tv_login)
        // Skips other started screens until the one whose intent has isSetting true; the last
        // screen is opened with that intent.
        val open = generateSequence { TestServer.started(two) }.first { it.getBooleanExtra("isSetting", false) }
        TestServer.await({ server.driverByPhone("13840000004")["faceImgUrl"] == url })
        assertEquals(url, server.driverByPhone("13840000004")["faceImgUrl"])
        // After the screen is destroyed and 60 seconds of looper time pass, the code button still
        // carries its sent label instead of being reset.
        tow.pause().stop().destroy()
        org.robolectric.shadows.ShadowLooper.idleMainLooper(60, java.util.concurrent.TimeUnit.SECONDS)
        assertTrue(two.text(R.id.tv_get_code).startsWith("已发送"))

        val done = Robolectric.buildActivity(FaceOpenActivity::class.java, open).setup().get()
        assertEquals("提交成功", done.text(R.id.tv_tip))
        done.tap(R.id.tv_login)
        assertEquals(MainActivity::class.java.name, done.opened())
    }
}
