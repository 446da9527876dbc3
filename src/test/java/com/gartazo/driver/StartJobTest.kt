/*
 * Drives the splash screen under Robolectric against the shared BackendServer and checks the
 * consent flow on first start and where the app goes next. Each test builds StartActivity and lets
 * the main looper run three seconds of app time. It then reads the next started intent from the
 * activity's shadow. Cache keys written before the build, the consent flag and a stored session,
 * decide which branch the splash takes.
 */
package com.gartazo.driver

import android.widget.TextView
import com.amap.api.maps.MapsInitializer
import com.gartazo.driver.base.BaseWebActivity
import com.gartazo.driver.ui.main.MainActivity
import com.gartazo.driver.ui.pub.LoginActivity
import com.gartazo.driver.ui.pub.StartActivity
import com.gartazo.driver.utils.Cache.CacheKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class StartJobTest : ServerTest() {

    /**
     * Advances the main looper's clock three seconds so that work posted or delayed from onCreate
     * has run before a test inspects dialogs or started screens.
     */
    private fun startAndWait(): StartActivity {
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        return activity
    }

    @Test
    fun firstStartAsksConsentThenGoesToLogin() {
        val activity = startAndWait()
        assertEquals("1.0.0", activity.findViewById<TextView>(R.id.tv_version_code).text.toString())
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)

        // The agreement link starts the web screen first. TestServer.started waits for that intent
        // and pops it, so the later nextStarted sees only what the accept button starts.
        dialog.findViewById<TextView>(R.id.btn_xieyi_3).performClick()
        val agreement = TestServer.started(activity)
        assertEquals(BaseWebActivity::class.java.name, agreement.component!!.className)
        assertEquals("<p>驾驶员服务协议</p>", agreement.getStringExtra("url"))

        // Accepting must do three things: store the consent flag as "1", tell the map SDK that
        // privacy was agreed, and move on to log-in.
        dialog.findViewById<TextView>(R.id.tv_agreet).performClick()
        assertEquals("1", CacheKey.getKeyStr("isAgreen"))
        assertTrue(MapsInitializer.isPrivacyAgreed())
        assertEquals(LoginActivity::class.java.name, TestServer.nextStarted(activity)!!.component!!.className)
    }

    @Test
    fun declineClosesTheApp() {
        val activity = startAndWait()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_none).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(activity.isFinishing)
        assertNull(TestServer.nextStarted(activity))
    }

    @Test
    fun laterStartGoesStraightOn() {
        // With the consent flag already cached, no dialog is built, so getLatestDialog returns
        // null.
        CacheKey.putKeyStr("isAgreen", "1")
        val activity = startAndWait()
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(LoginActivity::class.java.name, TestServer.nextStarted(activity)!!.component!!.className)
    }

    @Test
    fun backOnTheSplashOpensNothingAfterIt() {
        CacheKey.putKeyStr("isAgreen", "1")
        val start = Robolectric.buildActivity(StartActivity::class.java).setup()
        // Back is pressed and the activity is torn down before the looper advances. Any delayed
        // hand-off can therefore run only after destroy, and the null result shows that nothing
        // was started.
        start.get().onBackPressed()
        start.pause().stop().destroy()
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertNull(TestServer.nextStarted(start.get()))
    }

    @Test
    fun storedSessionGoesStraightToMain() {
        CacheKey.putKeyStr("isAgreen", "1")
        // A stored token and user id make the splash skip log-in and open the main screen.
        TestServer.login()
        val activity = startAndWait()
        assertEquals(MainActivity::class.java.name, TestServer.nextStarted(activity)!!.component!!.className)
    }
}
