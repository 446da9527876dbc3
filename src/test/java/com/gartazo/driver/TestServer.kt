/*
 * Shared helpers the Robolectric tests use to reach the BackendServer and to wait on asynchronous
 * app work. The server starts on first access, which ServerTest forces in a @BeforeClass hook.
 * Every helper that expects a result loops on await, idling the main looper until its condition
 * holds. login seeds the cache the way a sign-in does, listen opens the push socket, and the view
 * helpers find rows, click views and walk view trees for texts.
 */
package com.gartazo.driver

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.sinata.rxnetty.NettyClient
import com.gartazo.driver.base.MyApplication
import com.gartazo.driver.utils.Cache.CacheKey
import org.junit.BeforeClass
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubserver.BackendServer
import java.util.concurrent.TimeUnit

/** One backend stand-in for the whole test JVM; the app reads its address once. */
object TestServer {
    /**
     * install runs once, inside the lazy initializer, so every later test class reuses the same
     * running server.
     */
    val server: BackendServer by lazy { BackendServer.start().install() }

    /** Runs the main looper until the app's HTTP replies have come back (or the time is up). */
    fun await(done: () -> Boolean, millis: Long = 15000) {
        val end = System.currentTimeMillis() + millis
        // HTTP replies arrive on other threads, so the loop sleeps 10 ms between idles. On timeout
        // it returns without error, and the caller's assertion reports the failure.
        while (!done() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        // One last idle lets callbacks queued by the event that satisfied done run before the
        // caller reads state.
        ShadowLooper.idleMainLooper()
    }

    /** Stores a session for the seeded driver the way a log-in does, so a test can start behind it. */
    fun login(phone: String = "13800000001") {
        val driver = server.driverByPhone(phone)
        CacheKey.putKeyStr("token", server.sessionFor(phone))
        // The seeded driver's id and appid are stored as strings via toString, matching what the
        // app reads from the cache.
        CacheKey.putKeyStr("userId", driver["id"].toString())
        CacheKey.putKeyStr("appid", driver["appid"].toString())
    }

    /** The socket MainActivity starts, so the server's pushes reach the open screens (its first heartbeat shows it is up). */
    fun listen() {
        // The login flag is set first, because the socket client is started here rather than by
        // MainActivity.
        MyApplication.isLogin = true
        val client = NettyClient.getInstance()
        // The client is a singleton, so a socket opened by an earlier test is reused and not
        // started twice.
        if (client.isConnected()) return
        // The count of socket messages already received is the baseline. Any message beyond it
        // after startService shows the connection is live.
        val heard = server.socketReceived.size
        client.startService()
        await({ server.socketReceived.size > heard })
    }

    /**
     * Pops the intent from the shadow's queue, so each call returns the following started intent,
     * or null when none is left.
     */
    fun nextStarted(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    /** The screen the activity starts next, waited for. */
    fun started(activity: Activity): Intent {
        // peek leaves the queue intact while waiting. nextStarted then pops the intent, so the
        // caller gets it exactly once.
        await({ shadowOf(activity).peekNextStartedActivity() != null })
        return nextStarted(activity)!!
    }

    /** The text of the toast the action shows, waited for. */
    fun toastAfter(action: () -> Unit): String? {
        // The reset keeps a toast from an earlier step from satisfying the wait.
        ShadowToast.reset()
        action()
        await({ ShadowToast.getLatestToast() != null })
        return ShadowToast.getTextOfLatestToast()
    }

    /** Lets a second of the app's time pass (its pending work runs), then clicks the view. */
    fun click(v: View) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        v.performClick()
    }

    /** The list's row at this position, scrolled to. */
    fun row(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // Throws if the holder is not laid out after the scroll and one second of idling.
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The view and every view inside it. */
    fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()

    /** The texts shown in the view and inside it. */
    fun texts(v: View): List<String> = when (v) {
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        is TextView -> listOf(v.text.toString())
        else -> emptyList()
    }
}

/** Test classes extend this: the server is up before the first app of the class is created, which reads its address. */
abstract class ServerTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            // Reading the lazy property is enough to start and install the server.
            TestServer.server
        }
    }
}
