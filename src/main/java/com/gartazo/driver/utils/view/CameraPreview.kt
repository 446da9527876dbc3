package com.gartazo.driver.utils.view

import android.content.Context
import android.hardware.Camera
import android.view.SurfaceHolder
import android.view.SurfaceView

/**
 * Shows a camera's live preview (portrait). The owner opens and releases the camera; this view
 * only starts the preview when its surface exists and restarts it when the surface changes.
 */
@Suppress("DEPRECATION")
class CameraPreview(context: Context, private val camera: Camera?) : SurfaceView(context), SurfaceHolder.Callback {

    init {
        holder.addCallback(this)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        startPreview(holder)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        if (holder.surface == null || camera == null) return
        try {
            camera.stopPreview()
        } catch (e: RuntimeException) {
            // not previewing yet, or already released by the owner
        }
        startPreview(holder)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {}

    private fun startPreview(holder: SurfaceHolder) {
        val cam = camera ?: return
        try {
            cam.setDisplayOrientation(90)
            cam.setPreviewDisplay(holder)
            cam.startPreview()
        } catch (e: Exception) {
            // the owner released the camera (e.g. after a capture); nothing to preview
        }
    }
}
