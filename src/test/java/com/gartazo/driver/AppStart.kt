/*
 * Captures the app's first screens as PNG files. save renders a view into an ARGB bitmap through a
 * Canvas and writes it out. start then walks, in order, the launcher, the privacy dialog if one
 * shows, and the screen the launcher starts, idling the main looper between steps so timed and
 * posted work has run.
 */
package com.gartazo.driver

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import com.gartazo.driver.ui.pub.StartActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The README's start command (`mvn test -Dtest=AppStart`), not part of the test run: boots MyApplication and the
 * launcher with the backend stand-in running, agrees to the privacy dialog and opens the screen it leads to,
 * writing each screen it reaches as a PNG under target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart : ServerTest() {

    private fun save(view: View, name: String) {
        // Each side is raised to at least 1 because a zero-sized bitmap can't be created: a 0×0
        // view that was never laid out gives a 1×1 image.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // Creates target/screens if it is missing; a file with the same name is overwritten.
        val file = File("target/screens/$name.png").apply { parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: ${file.absolutePath}")
    }

    @Test
    fun start() {
        println("backend stand-in: ${TestServer.server.baseUrl()}")
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        save(start.window.decorView, "1-start")
        // Runs three seconds of main-looper time, so delayed start-up work has fired before the
        // dialog is looked for.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        val dialog = ShadowDialog.getLatestDialog()
        // With no dialog, the agreement step is skipped and whatever the launcher started is
        // opened.
        if (dialog != null) {
            save(dialog.window!!.decorView, "2-privacy-dialog")
            dialog.findViewById<TextView>(R.id.tv_agreet).performClick()
        }
        // If the launcher started nothing, the run ends after the first screen.
        val next = shadowOf(start).nextStartedActivity ?: return
        @Suppress("UNCHECKED_CAST")
        val screen = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<android.app.Activity>, next).setup().get()
        ShadowLooper.idleMainLooper()
        save(screen.window.decorView, "3-" + screen.javaClass.simpleName)
    }
}
