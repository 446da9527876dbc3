package com.gartazo.driver

import android.app.Activity
import android.content.Intent
import com.gartazo.driver.utils.Cache.CacheKey
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubserver.BackendServer

/** One backend stand-in for the whole test JVM; the app reads its address once. */
object TestServer {
    val server: BackendServer by lazy { BackendServer.start().install() }

    /** Runs the main looper until the app's HTTP replies have come back (or the time is up). */
    fun await(done: () -> Boolean, millis: Long = 15000) {
        val end = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        ShadowLooper.idleMainLooper()
    }

    /** Stores a session for the seeded driver the way a log-in does, so a test can start behind it. */
    fun login(phone: String = "13800000001") {
        val driver = server.driverByPhone(phone)
        CacheKey.putKeyStr("token", server.sessionFor(phone))
        CacheKey.putKeyStr("userId", driver["id"].toString())
        CacheKey.putKeyStr("appid", driver["appid"].toString())
    }

    fun nextStarted(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity
}
