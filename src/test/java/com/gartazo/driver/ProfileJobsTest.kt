/*
 * Runs the driver app's profile screens end to end under Robolectric against the in-process
 * TestServer. Each test logs in a seeded driver and builds one activity. It drives the screen
 * through view clicks and then asserts on view text, started intents, toasts, dialogs and the
 * driver record the server stored. The private helpers hold the repeated steps: building a
 * logged-in screen, tapping after the looper has advanced, laying out list rows and reading the
 * latest dialog. Server state persists through a test, so a test can read the record after a
 * screen saves it.
 */
package com.gartazo.driver

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartazo.driver.base.BaseWebActivity
import com.gartazo.driver.bean.UserInfoBean
import com.gartazo.driver.ui.main.MainActivity
import com.gartazo.driver.ui.mine.*
import com.gartazo.driver.ui.mine.setting.SettingActivity
import com.gartazo.driver.ui.pub.LoginActivity
import com.gartazo.driver.utils.Cache.CacheKey
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ProfileJobsTest : ServerTest() {
    /**
     * Read through a getter, so every use sees the server object TestServer holds at that moment
     * rather than one captured when the test class was built.
     */
    private val server get() = TestServer.server
    /**
     * Looked up again on each access, so assertions after a save see the record as it stands then,
     * including lists such as notices and feedback.
     */
    private val me get() = server.driverByPhone("13811000001")
    /**
     * The `!!` fails the test at once when no share was made, instead of letting it assert on a
     * null platform.
     */
    private val shared get() = ShareAction.lastShare!!

    /**
     * Logs the phone in before the activity is built, so the screen's first requests carry that
     * driver's session. The optional pair becomes a single string extra on the launch intent.
     */
    private inline fun <reified A : Activity> open(phone: String = "13811000001", extra: Pair<String, String>? = null): A {
        TestServer.login(phone)
        val intent = Intent(RuntimeEnvironment.getApplication(), A::class.java)
        extra?.let { intent.putExtra(it.first, it.second) }
        // setup() runs create, start and resume. The looper is then idled so callbacks posted
        // during startup have run before the test reads any view.
        return Robolectric.buildActivity(A::class.java, intent).setup().get().also { ShadowLooper.idleMainLooper() }
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.rows() = findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount
    /**
     * Advances the main looper by one second before clicking. This lets posted work and any delay
     * due within that second finish, so back-to-back taps don't land while the previous action is
     * still pending.
     */
    private fun View.tap(id: Int) { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); findViewById<View>(id).performClick() }
    private fun Activity.tap(id: Int) = window.decorView.tap(id)
    /**
     * A RecyclerView only creates child views after it is measured and laid out, so it is laid out
     * into a 1000x3000 box first; getChildAt returns null if row i isn't on screen.
     */
    private fun RecyclerView.row(i: Int): View = apply { measure(0, 0); layout(0, 0, 1000, 3000) }.getChildAt(i)
    /**
     * Always the most recently created dialog, so call it again after any action that may open a
     * new one.
     */
    private fun dialog() = ShadowDialog.getLatestDialog().window!!.decorView
    /**
     * The shadow hands out each started intent once, so a second call returns the next one, or
     * null when nothing more was started.
     */
    private fun next(a: Activity): String? = shadowOf(a).nextStartedActivity?.component?.className

    /**
     * Polls until the list's adapter holds exactly n items; rows load asynchronously from the
     * server.
     */
    private fun awaitRows(a: Activity, n: Int) = TestServer.await({ a.rows() == n })

    @Test
    fun profileHubShowsTheDriverAndOpensEachEntry() {
        val mine = open<MineActivity>()
        // The name field starts empty and fills only after the profile request returns, so the
        // test waits on it before checking the other fields.
        TestServer.await({ mine.text(R.id.tv_name) != "" })
        assertEquals("李师傅 川A1101X", mine.text(R.id.tv_name))
        assertEquals("4.5", mine.text(R.id.tv_star))
        assertEquals("¥128.50", mine.text(R.id.tv_money))
        assertEquals(View.VISIBLE, mine.findViewById<View>(R.id.ll_qr).visibility)
        assertEquals("13811000001", CacheKey.getUserInfo().phone)
        val links = mapOf(R.id.rl_mine_eval to MineEvalActivity::class, R.id.rl_acount_safe to AcountSafeActivity::class,
            R.id.rl_remark to FeedbackRemarkActivity::class, R.id.rl_set_order to OrderSettingActivity::class,
            R.id.rl_line_car to LineClassManagerActivity::class, R.id.rl_put_friend to ShareActivity::class,
            R.id.rl_call_server to ServerPhoneActivity::class, R.id.ll_qr to QrCodeActivity::class, R.id.rl_setting to SettingActivity::class)
        // Each tap consumes exactly one started intent through next, so every row must start its
        // own screen for the pairs to line up.
        for ((id, screen) in links) {
            mine.tap(id)
            assertEquals(screen.java.name, next(mine))
        }
    }

    @Test
    fun evaluationRowDoesNothingWithoutTheProfile() {
        // Clearing the token makes the profile request fail, so the screen shows the re-login
        // toast and never holds a profile.
        CacheKey.putKeyStr("token", "")
        lateinit var mine: MineActivity
        assertEquals("请重新登录", TestServer.toastAfter { mine = Robolectric.buildActivity(MineActivity::class.java).setup().get() })
        mine.tap(R.id.rl_mine_eval)
        // Without a loaded profile the evaluation row starts nothing.
        assertNull(next(mine))
    }

    @Test
    fun logOutClearsTheSessionAndLogInWorksAgain() {
        val mine = open<MineActivity>("13811000003")
        mine.tap(R.id.rl_login_out)
        assertEquals("是否退出登录？", (dialog().findViewById<TextView>(R.id.tv_view_two_base)).text.toString())
        // Confirming the logout dialog clears the stored token and sends the driver to
        // LoginActivity.
        dialog().tap(R.id.tv_sure_base)
        assertEquals("", CacheKey.getToken())
        assertEquals(LoginActivity::class.java.name, next(mine))
        // Built without open, so no login is done for this screen; the session was just cleared.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<CheckBox>(R.id.checkbox_yiyuedu).isChecked = true
        login.findViewById<EditText>(R.id.et_login_phone).setText("13811000003")
        // Reads the stored password back from the server record, so the login succeeds with
        // whatever value the seed data holds.
        login.findViewById<EditText>(R.id.et_login_pwd).setText(server.driverByPhone("13811000003")["password"].toString())
        login.findViewById<View>(R.id.tv_login).performClick()
        assertEquals(MainActivity::class.java.name, TestServer.started(login).component!!.className)
    }

    @Test
    fun messagesListBothKindsOpenANoticeAndClearAll() {
        val msg = open<MsgActivity>()
        awaitRows(msg, 2)
        // The notice icon filters the list, and here it drops from both kinds (2 rows) to notices
        // only (1 row).
        msg.tap(R.id.iv_notice)
        ShadowLooper.idleMainLooper()
        awaitRows(msg, 1)
        msg.findViewById<RecyclerView>(R.id.recycler_view).row(0).performClick()
        val page = TestServer.started(msg)
        // The notice's HTML body goes into the "url" extra of the page it opens, not a web
        // address.
        assertEquals("<p>春节期间请注意行车安全</p>", page.getStringExtra("url"))
        assertEquals("春节出行公告", page.getStringExtra("title"))
        // tv_Right is the title bar's right-hand action, which here asks to clear all messages.
        msg.tv_Right.performClick()
        assertEquals("清除成功", TestServer.toastAfter { dialog().tap(R.id.tv_sure_base) })
        assertEquals(0, msg.rows())
        // The clear also empties the server's notice list, not just the adapter.
        assertTrue((me["notices"] as List<*>).isEmpty())
    }

    @Test
    fun evaluationsShowTheScoreAndTheRows() {
        // The score comes from the launch extra as a string and is shown unchanged.
        val eval = open<MineEvalActivity>(extra = "score" to "4.5")
        awaitRows(eval, 2)
        assertEquals("4.5", eval.text(R.id.tv_start_num))
    }

    @Test
    fun orderBusinessTogglesATypeAndSavesTheSet() {
        val screen = open<OrderSettingActivity>()
        awaitRows(screen, 5)
        val rv = screen.findViewById<RecyclerView>(R.id.recycler_view)
        rv.row(1).performClick()
        TestServer.await({ rv.row(1).findViewById<View>(R.id.iv_select).visibility == View.VISIBLE })
        // Tapping a row saves the whole selection at once; the server then holds it as a
        // comma-separated list of type codes.
        assertEquals("1,2,3", me["businessTypes"])
    }

    @Test
    fun inviteSharesThroughUmengAndListsTheRecords() {
        val share = open<ShareActivity>()
        share.tap(R.id.tv_driver)
        dialog().tap(R.id.ll_wechat)
        assertEquals(SHARE_MEDIA.WEIXIN, shared.sharedPlatform)
        // The invite link carries the driver id, the invite type and the target client as query
        // parameters.
        assertTrue(shared.sharedContent!!.mMedia!!.url!!.endsWith("uid=1101&type=2&client=passenger"))
        share.tap(R.id.tv_wait_server)
        share.tap(R.id.tv_ck)
        dialog().tap(R.id.ll_qq_share)
        assertEquals(SHARE_MEDIA.QQ, shared.sharedPlatform)
        // The QQ share from this tab sends an image rather than a link, so a bitmap must be
        // attached.
        assertNotNull(shared.image!!.bitmap)
        share.tv_Right.performClick()
        assertEquals(ShareRecordActivity::class.java.name, next(share))

        // A separate screen is built for the records, because the one started by the title button
        // was only checked by class name.
        val record = open<ShareRecordActivity>()
        awaitRows(record, 1)
        val rv = record.findViewById<RecyclerView>(R.id.recycler_view)
        fun invited() = rv.row(0).findViewById<TextView>(R.id.tv_content).text.toString()
        assertEquals("成功邀请手机尾号为5011用户", invited())
        record.tap(R.id.tv_wait_server)
        // Switching tabs reloads the list; the test waits until the first row shows the other
        // tab's invitee.
        TestServer.await({ invited().endsWith("5022用户") })
        assertEquals(1, record.rows())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun personalQrIsSavedAndItsLinkShared() {
        val qr = open<QrCodeActivity>()
        assertEquals("保存成功", TestServer.toastAfter { qr.findViewById<View>(R.id.iv_qr_code).performLongClick() })
        // Counts only non-empty files, so an empty file left by a failed write doesn't pass the
        // check.
        assertEquals(1, qr.getExternalFilesDir(Environment.DIRECTORY_DCIM)!!.listFiles()!!.count { it.length() > 0 })
        qr.tv_Right.performClick()
        dialog().tap(R.id.ll_wechat_q)
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, shared.sharedPlatform)
        assertTrue(shared.sharedContent!!.mMedia!!.url!!.endsWith("driverId=1101"))
    }

    @Test
    fun settingsOpenAgreementsClearTheCacheAndCheckTheVersion() {
        val set = open<SettingActivity>()
        set.findViewById<View>(R.id.tv_user_to).performClick()
        assertEquals("<p>新手指南</p>", TestServer.started(set).getStringExtra("url"))
        set.tap(R.id.ll_clear)
        assertEquals("确定清除缓存？", dialog().findViewById<TextView>(R.id.tv_view_two_base).text.toString())
        assertEquals("清除缓存成功!", TestServer.toastAfter { dialog().tap(R.id.tv_sure_base) })
        assertEquals("0KB", set.text(R.id.tv_cache))
        // Making the server version equal to the shown one makes the check report that the app is
        // up to date.
        server.settings["version"] = set.text(R.id.tv_version_code)
        assertEquals("已经是最新版本", TestServer.toastAfter { set.tap(R.id.ll_version) })
        // Version 1.9.0 against 1.10.0 only counts as older when the parts are compared as numbers
        // (9 < 10). As plain strings, "1.10.0" would sort before "1.9.0" and no update would be
        // offered.
        shadowOf(set.packageManager).getInternalMutablePackageInfo(set.packageName).versionName = "1.9.0"
        server.settings["version"] = "1.10.0"
        set.tap(R.id.ll_version)
        TestServer.await({ ShadowDialog.getLatestDialog()?.isShowing == true && "修复已知问题" in TestServer.texts(dialog()) })
        // After the server version is lowered, the open dialog still shows the release notes, so
        // its text comes from the check made at tap time.
        server.settings["version"] = "1.0.0"
        assertTrue("修复已知问题" in TestServer.texts(dialog()))
    }

    @Test
    fun accountSafetyMasksThePhoneAndPicksTheFaceScreen() {
        // The cached profile has no face image, so the face row starts the first enrolment screen.
        CacheKey.saveUserInfo(UserInfoBean(phone = "13811000001"))
        val safe = open<AcountSafeActivity>()
        assertEquals("138****0001", safe.text(R.id.tv_phone))
        safe.tap(R.id.tv_face)
        assertEquals(FaceOneActivity::class.java.name, next(safe))
        // With a face image cached, the same row starts FaceOpenActivity instead; a fresh screen
        // is built so it reads the new cache.
        CacheKey.saveUserInfo(UserInfoBean(phone = "13811000001", faceImgUrl = "face.png"))
        val opened = open<AcountSafeActivity>()
        opened.tap(R.id.tv_face)
        assertEquals(FaceOpenActivity::class.java.name, next(opened))
        opened.tap(R.id.zhanghaozhuxiao)
        assertEquals(BaseWebActivity::class.java.name, next(opened))
    }

    @Test
    fun changePhoneChecksTheCodeThenLogsInAgain() {
        val old = "13811000002"
        CacheKey.saveUserInfo(UserInfoBean(phone = old))
        val screen = open<ChangePhoneOneActivity>(old)
        screen.findViewById<View>(R.id.tv_change_phone).performClick()
        // The dialog view is kept in d and reused, because every later step works inside this same
        // change-phone dialog.
        val d = dialog()
        fun field(id: Int, t: String) = d.findViewById<EditText>(id).setText(t)
        field(R.id.et_login_phone, "13811000001")
        assertEquals("发送成功", TestServer.toastAfter { d.tap(R.id.et_login_code_send) })
        field(R.id.et_login_code, server.lastCode("13811000001"))
        // A number already registered is refused even when its code is correct.
        assertEquals("该手机号已注册", TestServer.toastAfter { d.tap(R.id.tv_sure_car_num) })
        field(R.id.et_login_phone, "13811000022")
        assertEquals("发送成功", TestServer.toastAfter { d.tap(R.id.et_login_code_send) })
        // Picks whichever of two codes differs from the real one, so the wrong-code branch is
        // always hit.
        field(R.id.et_login_code, if (server.lastCode("13811000022") == "0000") "1111" else "0000")
        assertEquals("验证码错误", TestServer.toastAfter { d.tap(R.id.tv_sure_car_num) })
        val send = d.findViewById<TextView>(R.id.et_login_code_send)
        val left = send.text.toString()
        // Waits for the resend button's countdown text to change, showing a timer started after
        // the send.
        TestServer.await({ send.text.toString() != left })
        assertNotEquals(left, send.text.toString())
        field(R.id.et_login_code, server.lastCode("13811000022"))
        assertEquals("修改成功", TestServer.toastAfter { d.tap(R.id.tv_sure_car_num) })
        // The new number belongs to the same record (id 1102 was the old number's), so the phone
        // was changed rather than a new account made.
        assertEquals(1102, server.driverByPhone("13811000022")["id"])
        assertEquals("", CacheKey.getToken())
        assertEquals(LoginActivity::class.java.name, next(screen))
    }

    @Test
    fun loginPasswordIsSetAfterTheSmsCheck() {
        val phone = "13811000003"
        CacheKey.saveUserInfo(UserInfoBean(phone = phone))
        val verify = open<SafeVerifyActivity>(phone)
        // Tapping next with an empty code field is rejected before any request.
        assertEquals("请输入验证码", TestServer.toastAfter { verify.tap(R.id.tv_next) })
        verify.findViewById<View>(R.id.et_login_code_send).performClick()
        TestServer.await({ server.lastCode(phone) != null })
        // In this screen the code is typed into the field with the et_login_pwd id.
        verify.findViewById<EditText>(R.id.et_login_pwd).setText(server.lastCode(phone))
        verify.tap(R.id.tv_next)
        assertEquals(SettingLoginPwdActivity::class.java.name, TestServer.started(verify).component!!.className)

        val set = open<SettingLoginPwdActivity>(phone)
        fun pwd(a: String, b: String) { set.findViewById<EditText>(R.id.et_pwd).setText(a); set.findViewById<EditText>(R.id.et_pwd_again).setText(b) }
        pwd("abc123", "abc124")
        assertEquals("两次输入的密码不一致", TestServer.toastAfter { set.tap(R.id.tv_sure) })
        pwd("abc123", "abc123")
        assertEquals("修改成功", TestServer.toastAfter { set.tap(R.id.tv_sure) })
        assertEquals("abc123", server.driverByPhone(phone)["password"])
        // Saving the password closes both the verification screen and the password screen.
        assertTrue(verify.isFinishing && set.isFinishing)
    }

    @Test
    fun feedbackLinesAndServicePhone() {
        val feedback = open<FeedbackRemarkActivity>()
        assertEquals("请输入反馈内容", TestServer.toastAfter { feedback.tap(R.id.tv_commit) })
        feedback.findViewById<EditText>(R.id.et_content).setText("导航偏移")
        assertEquals("提交成功", TestServer.toastAfter { feedback.tap(R.id.tv_commit) })
        // Each submission is appended to the driver's feedback list, so the newest one is the last
        // entry.
        assertEquals("导航偏移", ((me["feedback"] as List<*>).last() as Map<*, *>)["content"])

        val lines = open<LineClassManagerActivity>()
        val rv = lines.findViewById<RecyclerView>(R.id.rv_line)
        TestServer.await({ rv.adapter!!.itemCount == 2 })
        rv.row(0).performClick()
        TestServer.await({ lines.text(R.id.tv_shift).startsWith("成都-重庆") })
        // The shift text puts the route on its first line and each time window on its own line.
        assertEquals("成都-重庆\n08:00-12:00\n14:00-18:00", lines.text(R.id.tv_shift))

        val phone = open<ServerPhoneActivity>()
        TestServer.await({ phone.text(R.id.tv_platform_phone) != "" })
        phone.tap(R.id.tv_platform_phone)
        // Tapping the number starts an intent with a tel: URI built from the platform phone the
        // server returned.
        assertEquals("tel:4000000000", shadowOf(phone).nextStartedActivity.data.toString())
    }
}
