// Stand-in for the RxPermissions library: asks Android for permissions and emits whether all of them are granted.
package com.tbruyelle.rxpermissions2

import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import io.reactivex.Observable

/**
 * When something is missing, the system is asked and the answer is read again when the activity
 * comes back to the foreground after the permission prompt (a pause followed by a resume).
 */
class RxPermissions(private val activity: Activity) {

    fun request(vararg permissions: String): Observable<Boolean> = Observable.create { emitter ->
        if (allGranted(permissions)) {
            emitter.onNext(true)
            emitter.onComplete()
            return@create
        }
        val app = activity.application
        val watcher = object : Application.ActivityLifecycleCallbacks {
            var paused = false
            override fun onActivityPaused(a: Activity) {
                if (a === activity) paused = true
            }

            override fun onActivityResumed(a: Activity) {
                if (a !== activity || !paused) return
                app.unregisterActivityLifecycleCallbacks(this)
                emitter.onNext(allGranted(permissions))
                emitter.onComplete()
            }

            override fun onActivityDestroyed(a: Activity) {
                if (a !== activity) return
                app.unregisterActivityLifecycleCallbacks(this)
                emitter.onComplete()
            }

            override fun onActivityCreated(a: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(a: Activity) {}
            override fun onActivityStopped(a: Activity) {}
            override fun onActivitySaveInstanceState(a: Activity, outState: Bundle) {}
        }
        app.registerActivityLifecycleCallbacks(watcher)
        emitter.setCancellable { app.unregisterActivityLifecycleCallbacks(watcher) }
        // The answer goes to the activity's own onRequestPermissionsResult with this code, whereas
        // the library routes it through a fragment it adds, so the activity sees nothing.
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE)
    }

    private fun allGranted(permissions: Array<out String>) = permissions.all {
        ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
    }

    private companion object {
        const val REQUEST_CODE = 4242
    }
}
