package com.gartazo.driver

import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.gartazo.driver.ui.main.MainActivity
import com.gartazo.driver.ui.pub.ForgetPwdActivity
import com.gartazo.driver.ui.pub.LoginActivity
import com.gartazo.driver.utils.Cache.CacheKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AccountJobsTest : ServerTest() {
    private val server get() = TestServer.server
    private val phone = "13800000001"

    @Before
    fun start() {
        server.driverByPhone(phone)["password"] = "123456"
    }

    private fun LoginActivity.login(tick: Boolean, phone: String, password: String) {
        findViewById<CheckBox>(R.id.checkbox_yiyuedu).isChecked = tick
        findViewById<EditText>(R.id.et_login_phone).setText(phone)
        findViewById<EditText>(R.id.et_login_pwd).setText(password)
        findViewById<TextView>(R.id.tv_login).performClick()
    }

    @Test
    fun logInCachesTheSessionAndOpensMain() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.login(true, phone, "123456")
        assertEquals(MainActivity::class.java.name, TestServer.started(login).component!!.className)
        assertEquals("1", CacheKey.getKeyStr("userId"))
        assertTrue(CacheKey.getKeyStr("token").isNotEmpty())
        assertEquals("app1", CacheKey.getKeyStr("appid"))
    }

    @Test
    fun logInChecksEachFieldInOrderAndShowsTheServersRefusal() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertEquals("请先同意及阅读隐私政策及用户协议", TestServer.toastAfter { login.login(false, phone, "123456") })
        assertEquals("请输入手机号", TestServer.toastAfter { login.login(true, "", "123456") })
        assertEquals("手机号格式错误", TestServer.toastAfter { login.login(true, "12345", "123456") })
        assertEquals("请输入密码", TestServer.toastAfter { login.login(true, phone, "") })
        assertEquals("密码不能小于6位", TestServer.toastAfter { login.login(true, phone, "12345") })
        assertEquals("账号或密码错误", TestServer.toastAfter { login.login(true, phone, "654321") })
        assertNull(shadowOf(login).nextStartedActivity)
        assertEquals("", CacheKey.getKeyStr("token"))
    }

    @Test
    fun forgotPasswordShowsTheServicePhoneOfTheDriversArea() {
        val hint = Robolectric.buildActivity(ForgetPwdActivity::class.java).setup().get().findViewById<TextView>(R.id.tv_hint_phone)
        TestServer.await({ hint.text.isNotEmpty() })
        assertEquals("若手机不能使用，请联系客服：${server.settings["servicePhone"]}", hint.text.toString())
    }

    @Test
    fun forgotPasswordResetsItWithTheSmsCode() {
        val screen = Robolectric.buildActivity(ForgetPwdActivity::class.java).setup().get()
        fun field(id: Int, text: String) = screen.findViewById<EditText>(id).setText(text)
        val send = screen.findViewById<TextView>(R.id.et_login_code_send)
        val sure = screen.findViewById<TextView>(R.id.tv_sure)

        assertEquals("请输入手机号", TestServer.toastAfter { send.performClick() })
        field(R.id.et_login_phone, phone)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals("发送成功", TestServer.toastAfter { send.performClick() })
        val code = server.lastCode(phone)

        field(R.id.et_login_pwd, "abcdef")
        assertEquals("请输入验证码", TestServer.toastAfter { sure.performClick() })
        field(R.id.et_login_code, if (code == "0000") "1111" else "0000")
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals("验证码错误", TestServer.toastAfter { sure.performClick() })
        assertEquals("123456", server.driverByPhone(phone)["password"])

        field(R.id.et_login_code, code)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals("修改成功", TestServer.toastAfter { sure.performClick() })
        assertTrue(screen.isFinishing)

        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertEquals("账号或密码错误", TestServer.toastAfter { login.login(true, phone, "123456") })
        login.login(true, phone, "abcdef")
        assertEquals(MainActivity::class.java.name, TestServer.started(login).component!!.className)
    }
}
