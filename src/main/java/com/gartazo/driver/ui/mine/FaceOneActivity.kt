/*
 * Lets a driver capture their face with the front camera and upload the photo. onResume checks
 * permissions and opens the front camera with a preview; onPause releases it, so mCamera is only
 * held while the screen is in front. Tapping capture autofocuses and takes a picture.
 * mPictureCallback rotates, mirrors and shrinks the image, then hands it to upFile. upFile writes
 * a file to the cache and uploads it on a background thread, then shows the result on the main
 * thread: success offers the next step, failure offers a retry that reopens the camera.
 */
package com.gartazo.driver.ui.mine

import android.Manifest
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.hardware.Camera
import android.os.Handler
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.visible
import com.gartazo.driver.R
import com.gartazo.driver.base.MyBaseActivity
import com.gartazo.driver.utils.Cache.CacheKey
import com.gartazo.driver.utils.OSSUtil
import com.gartazo.driver.utils.view.CameraPreview
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import org.jetbrains.anko.startActivity

/**
 * 刷脸
 */
class FaceOneActivity : MyBaseActivity() {
    /**
     * Empty until an upload succeeds; then holds the returned URL, which the next button passes on
     * as the "url" extra.
     */
    var faceUrl = ""
    override fun setContentView() {
        setContentView(R.layout.activity_face_one)
    }

    override fun initView() {
        setTitleText("人脸设置")
    }

    override fun setOnclick() {
    }

    /**
         * Camera对象 为旧版本不过仍可用
         */
        internal var mCamera: Camera? = null

        /**
         * 图片回调函数 接收处理
         */
        val mPictureCallback = Camera.PictureCallback { bs, camera ->
            val bitmap = BitmapFactory.decodeByteArray(bs, 0, bs.size)
            // The rotation turns the camera's landscape output upright for the front camera, and
            // the mirror then flips it so the saved photo matches what the user saw in the
            // preview.
            val matrix = Matrix()
            matrix.setRotate(270f)  //旋转
            var bitmapMnt = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            bitmapMnt = mirror(bitmapMnt)
            // compressScale re-encodes and downsamples a copy, so both intermediate bitmaps can be
            // recycled straight after it returns.
            val b = compressScale(bitmapMnt)
            bitmapMnt.recycle()
            bitmap.recycle()
            showDialog()
            // upFile writes the bitmap to disk before it returns and only the file path goes to
            // the upload thread, so recycling b on the next line does not affect the upload.
            upFile(b)
            b?.recycle()
        }

        /**
         * 释放Camera
         */
        internal fun releaseCamera() {
            // Stopping the preview and clearing the callback before release keeps frames from
            // arriving at a released camera; nulling mCamera lets initCamera's search loop run
            // again.
            mCamera?.let {
                it.stopPreview()
                it.setPreviewCallback(null)
                it.release()
                mCamera = null
            }
        }

        /**
         * 上传图片
         */
        private fun upFile(bitmap: Bitmap?) {
            val file: File
            var fos: FileOutputStream? = null
            try {
                // The name depends only on the user id, so every capture by the same user
                // overwrites the same cache file.
                file = File(cacheDir, "jingweiSign" + CacheKey.userId + ".png")
                fos = FileOutputStream(file)

                bitmap?.compress(Bitmap.CompressFormat.PNG, 100, fos)
                try {
                    fos.flush()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                try {
                    fos.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                val path = file.path
                // The upload runs off the main thread; both callbacks post their view changes to
                // the main looper because the callback may arrive on a worker thread.
                val thread = Thread(Runnable {
                    OSSUtil(this@FaceOneActivity).uploadSingle(path, object : OSSUtil.OSSUploadCallBack() {
                        override fun onFinish(url: String?) {
                            super.onFinish(url)
                            Handler(mainLooper).post {
                                // The camera is released once the face is accepted; only the retry
                                // path opens it again.
                                releaseCamera()
                                faceUrl = url ?: ""
                                findViewById<LinearLayout>(R.id.ll_result).visible()
                                findViewById<TextView>(R.id.tv_result).setText("人脸认证已通过")
                                findViewById<TextView>(R.id.tv_result).setTextColor(Color.parseColor("#52C41A"))
                                findViewById<TextView>(R.id.tv_result).setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.chenggong, 0, 0)
                                findViewById<TextView>(R.id.tv_next).setText("下一步")
                                // The next step receives faceUrl as "url", and this screen
                                // finishes so Back does not return to the camera.
                                findViewById<TextView>(R.id.tv_next).setOnClickListener { startActivity<FaceTowActivity>("url" to faceUrl);this@FaceOneActivity.finish() }
                                dismissDialog()
                            }
                        }

                        override fun onFial(message: String?) {
                            super.onFial(message)
                            Handler(mainLooper).post {
                                dismissDialog()
                                findViewById<LinearLayout>(R.id.ll_result).visible()
                                findViewById<TextView>(R.id.tv_result).setText("认证失败，请重新识别")
                                findViewById<TextView>(R.id.tv_result).setTextColor(Color.parseColor("#F21C1C"))
                                findViewById<TextView>(R.id.tv_result).setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.shibai, 0, 0)
                                findViewById<TextView>(R.id.tv_next).setText("重新识别")
                                // Retry reopens the camera, re-enables the capture button that was
                                // disabled on tap, and hides the result panel.
                                findViewById<TextView>(R.id.tv_next).setOnClickListener { initCamera();findViewById<TextView>(R.id.tv_login).isEnabled = true;findViewById<LinearLayout>(R.id.ll_result).gone() }
                            }
                        }

                    })
                })
                thread.start()

            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }

        }

        /**
         * 镜像
         */
        private fun mirror(rawBitmap: Bitmap): Bitmap {
            val matrix = Matrix()
            matrix.postScale(-1f, 1f)   //镜像水平翻转
            return Bitmap.createBitmap(rawBitmap, 0, 0, rawBitmap.width, rawBitmap.height, matrix, true)
        }

        /**
         * 权限
         */
        private fun checkPermission() {
            // initCamera runs only when all three permissions are granted; otherwise a toast is
            // shown and no camera is opened.
            RxPermissions(this@FaceOneActivity).
                    request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                    .subscribe (Consumer<Boolean>{ o ->if (o) { initCamera() } else { Toast.makeText(this@FaceOneActivity, "请开启权限后重试", Toast.LENGTH_SHORT).show() } })
        }

        /**
         * 开启并预览Camera
         */
        internal fun initCamera() {
            //Camera初始化
            releaseCamera()
            //打开指定摄像头
            var i = 0
            // Scans the cameras for the first whose facing is CAMERA_FACING_FRONT and opens only it.
            val ncamera = Camera.getNumberOfCameras()
            // The loop stops as soon as mCamera is set, so only the first front camera found is
            // opened.
            while (i < ncamera && mCamera == null) {
                val cameraInfo = Camera.CameraInfo()
                Camera.getCameraInfo(i, cameraInfo)
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    mCamera = Camera.open(i)
                }
                i++
            }
            //创建Preview并设置为activity中的内容
            val mPreview = CameraPreview(this@FaceOneActivity, mCamera)
            //Camera预览set
            findViewById<FrameLayout>(R.id.camera_preview).apply { removeAllViews() }.addView(mPreview)

            // The listener is set again on every initCamera call, replacing the previous one, so a
            // retry does not stack handlers.
            findViewById<TextView>(R.id.tv_login).setOnClickListener {
                // Disabled to block a second capture. A failed focus or the retry button turns it
                // back on.
                findViewById<TextView>(R.id.tv_login).isEnabled = false
                val parameters = mCamera!!.parameters!! // 获取相机参数
                parameters.pictureFormat = ImageFormat.JPEG // 设置图片格式
                parameters.setPreviewSize(1000, 1000) // 设置预览大小
                parameters.focusMode = Camera.Parameters.FOCUS_MODE_AUTO // 设置对焦模式
                // The picture is taken only when autofocus reports success; a failed focus lets the
                // button be tapped again.
                mCamera!!.autoFocus { success, camera -> if (success) mCamera!!.takePicture(null, null, mPictureCallback) else findViewById<TextView>(R.id.tv_login).isEnabled = true }
            }
        }

        /**
         * 图片压缩
         *
         * @param image 原图
         * @return Bitmap 压缩后图片
         */

        fun compressScale(image: Bitmap): Bitmap? {
            // Two decode passes: the first reads only the dimensions, and the second decodes with
            // a sample size chosen from them.
            val baos = ByteArrayOutputStream()
            image.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            // Size in whole kilobytes by integer division; an encode of 1,500,000 bytes gives
            // 1464, which is over 1024, so the image is re-encoded at quality 80.
            val size = baos.toByteArray().size / 1024
            if (size > 1024) {
                baos.reset() // 重置baos即清空baos
                image.compress(Bitmap.CompressFormat.JPEG, 80, baos)
            }
            val isBm = ByteArrayInputStream(baos.toByteArray())
            val newOpts = BitmapFactory.Options()
            // 只读取图片尺寸，此时把options.inJustDecodeBounds 设为true
            newOpts.inJustDecodeBounds = true
            var bitmap: Bitmap? = BitmapFactory.decodeStream(isBm, null, newOpts)
            newOpts.inJustDecodeBounds = false
            val w = newOpts.outWidth
            val h = newOpts.outHeight
            val hh = 1024f// 最大高度
            val ww = 1024f// 最大宽度
            // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
            var be = 1 // be=1表示不缩放
            // Example: 3000x2000 gives be = (3000/1024).toInt() = 2, decoding about 1500x1000. A
            // square image matches neither branch and keeps be = 1, whatever its size.
            if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
                be = (newOpts.outWidth / ww).toInt()
            } else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
                be = (newOpts.outHeight / hh).toInt()
            }
            // be can only be 0 from the float-to-int truncation, and that does not happen when a
            // branch is taken; the clamp still keeps inSampleSize at least 1.
            if (be <= 0)
                be = 1
            newOpts.inSampleSize = be// 设置缩放比例
            // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
            bitmap = BitmapFactory.decodeStream(ByteArrayInputStream(baos.toByteArray()), null, newOpts)
            return bitmap
        }
        /**
         * The camera is opened through the permission check on every resume, pairing with the
         * release in onPause.
         */
        override fun onResume() {
            super.onResume()
            //开启相机
            checkPermission()
        }

        override fun onPause() {
            super.onPause()
            releaseCamera()
        }


    }
