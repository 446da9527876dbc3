/*
 * Lets a user pick photos from the album or take one with the camera, resolves each picked content
 * Uri to a file path, shrinks and rotates png and jpg files, and uploads each one through OSSUtil.
 * showSelectPhone checks camera and storage permissions, then shows a chooser whose buttons lead
 * to openAlbum or openCarmra. Both of those resolve paths with getRealPathFromUri and pass them to
 * savePhone. savePhone compresses on a worker thread, uploads, and returns to the main thread to
 * hand each URL to subclasses through the getPhoneUrl hooks. The field showNum holds the number of
 * uploads still outstanding in the current batch, and the progress dialog is dismissed when it
 * reaches zero.
 */
package com.gartazo.driver.base.local

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.util.Log
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.loader.content.CursorLoader

import com.gartazo.driver.R
import com.gartazo.driver.ui.DialogUtil
import com.gartazo.driver.ui.pub.BecomeDriverActivity
import com.gartazo.driver.utils.BitmapUtil
import com.ypx.imagepicker.ImagePicker
import com.ypx.imagepicker.bean.MimeType
import com.ypx.imagepicker.data.OnImagePickCompleteListener

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

import org.jetbrains.anko.internals.AnkoInternals

import pub.devrel.easypermissions.EasyPermissions

import cn.sinata.xldutils.utils.sysErr

import com.gartazo.driver.utils.OSSUtil

import com.tbruyelle.rxpermissions2.RxPermissions

abstract class BasePhotoActivity : BaseLoginActivity() {
    /**
     * Empty by default; after each successful upload it receives the remote URL and the source
     * type (1 album, 2 camera), and it runs after the three-argument variant.
     */
    open fun getPhoneUrl(url: String, type: Int) {

    }

    /**
     * Single-item shortcut: one image, with video types filtered out.
     */
    fun showSelectPhone() {
        showSelectPhone(1, false)

    }

    /**
     * Left empty so that this activity ignores these base-class callbacks.
     */
    override fun tvInit(tv_code: TextView) {

    }

    override fun tvIniting(tv_code: TextView, time: String) {
    }

    /**
     * If camera and storage permissions are already held, the chooser opens directly. Otherwise a
     * confirmation dialog is shown: one callback starts BecomeDriverActivity, and the other
     * requests both permissions through RxPermissions and opens the chooser once the request
     * emits.
     */
    fun showSelectPhone(selectNum: Int, isVideo: Boolean) {
        // A non-positive count returns without showing any dialog or requesting permissions.
        if (selectNum <= 0) {
            return
        }
        if (EasyPermissions.hasPermissions(
                this,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            showSelectPhone(selectNum, isVideo, "")
        } else {
            DialogUtil.getDelAndSureDialog(this, "授权并继续", "不授权", "需要授权相机权限、存储权限" +
                    "用于拍摄证件照片和上传图片，不授权可以后续注册完成进入APP后再补充认证再上传。请确认是否授权？", {
                AnkoInternals.internalStartActivity(this, BecomeDriverActivity::class.java, arrayOf<Pair<String, Any?>>())
            }, {
                RxPermissions(this).request(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).subscribe {
                    showSelectPhone(selectNum, isVideo, "")
                }
            })
        }
    }

    /**
     * Holds the most recent chooser so its button handlers can dismiss it; each call to the
     * three-argument showSelectPhone replaces it.
     */
    var phoneDialog: Dialog? = null
    /**
     * Builds the chooser from R.layout.dialog_phone and wires its cancel, album and camera
     * buttons, each of which dismisses the dialog.
     */
    fun showSelectPhone(selectNum: Int, isVideo: Boolean, title: String) {
        phoneDialog = DialogUtil.getDialog(mContext, R.layout.dialog_phone)
        phoneDialog?.apply {
            val view = DialogUtil.getView(phoneDialog!!)
            // An empty title falls back to the default label.
            if (title.length > 0) {
                view.findViewById<Button>(R.id.btn_title).setText(title)
            } else {
                view.findViewById<Button>(R.id.btn_title).setText("选择照片")
            }
            view.findViewById<Button>(R.id.button_cancel).setOnClickListener {
                phoneDialog!!.dismiss()
            }
            // The album path lets the user pick up to selectNum items, while the camera path
            // always yields exactly one photo.
            view.findViewById<Button>(R.id.btn_album).setOnClickListener {
                openAlbum(selectNum, isVideo)
                phoneDialog!!.dismiss()
            }
            view.findViewById<Button>(R.id.btn_phone).setOnClickListener {
                openCarmra()
                phoneDialog!!.dismiss()
            }
        }
    }

    /**
     * Opens the multi-picker with at most selectNum selections. When isVideo is false, GIF, AVI
     * and MP4 are filtered out before the picker starts.
     */
    fun openAlbum(selectNum: Int, isVideo: Boolean) {
        val builder = ImagePicker.withMulti(WeChatPresenter())
        if (!isVideo) {
            builder.filterMimeTypes(MimeType.GIF)
                .filterMimeTypes(MimeType.AVI)
                .filterMimeTypes(MimeType.MP4)
        }
        builder
            .setMaxCount(selectNum)   //最大选择数量
            .setColumnCount(4)    //列数
            .mimeTypes(MimeType.ofAll())    //显示文件类型
            .showCamera(false)    //显示拍照入口
            .setPreview(false)    //开启预览
            .setPreviewVideo(false)  //开启视频播放
            .setVideoSinglePick(false) //设置单独预览视频的开启
            .setSinglePickImageOrVideoType(false)  //设置单选模式下是否区分图片视频
            .setSinglePickWithAutoComplete(true)  //单选模式开启自动完成选择
            .setOriginal(false)  //开启原图模式
            .setDefaultOriginal(false) //设置默认原图选项
            .setSelectMode(0)
            .setMaxVideoDuration(30000)
            .setMinVideoDuration(100)
            .pick(this, OnImagePickCompleteListener { items ->
                showNum = items.size
                // showNum is set to the full item count before any upload starts, so each finished
                // upload can count down from it; an item with no path counts down at once. Album
                // picks are reported with type 1 and camera shots with type 2.
                items.forEach {
                    // Returns null when the Uri cannot be mapped to a path; that item is then
                    // skipped rather than uploaded.
                    val fileFormFile = getRealPathFromUri(mContext, it.getUri())
                    if (fileFormFile != null) {
                        savePhone(fileFormFile, 1, it.getUri())
                    } else {
                        showNum--
                    }
                }
            })
    }

    /**
     * Uses the current time in milliseconds as the name of the captured photo, and reports the
     * upload with type 2.
     */
    private fun openCarmra() {
        val s = System.currentTimeMillis().toString()

        ImagePicker.takePhoto(
            this, s, true
        ) { items ->
            showNum = 1
            // Only the first returned item is used. If its path cannot be resolved, nothing is
            // uploaded and showNum stays at 1.
            val fileFormFile = getRealPathFromUri(mContext, items[0].getUri())
            val uri = items[0].getUri()
            if (fileFormFile != null) {
                savePhone(fileFormFile, 2, uri)
            }
        }
    }

    /**
     * Compression and upload run on a background thread, and showDialog is paired with
     * dismissDialog in onFinish or onFial. Only paths ending in "png" or "jpg" go through
     * compressImage, turned upright by their EXIF rotation, before upload; others are uploaded as
     * they are.
     */
    open fun savePhone(filePath: String, type: Int, uri: Uri) {
        // Must come before the thread starts; the dialog is closed only from the upload callbacks,
        // once showNum drops to zero.
        showDialog()
        // Starts as the original path and is replaced with the compressed copy's path; the
        // callbacks capture this variable, so they report whichever path was actually uploaded.
        var copyFile: String = filePath
        Thread {
            if (filePath.endsWith("png") || filePath.endsWith("jpg")) {
                // Orientation is read from the original file because the compressed copy is
                // re-encoded from a Bitmap and carries no EXIF. For example, ORIENTATION_ROTATE_90
                // gives 90, so the compressed copy is decoded, rotated 90 degrees and written back
                // over the same path.
                val rotate = getCameraPhotoOrientation(filePath)
                copyFile = compressImage(filePath)
                if (rotate != 0) saveBmpToPath(rotateBitmap(BitmapFactory.decodeFile(copyFile), rotate), copyFile)


            }
            OSSUtil(this).uploadSingle(copyFile, object : OSSUtil.OSSUploadCallBack() {
                override fun onFinish(url: String?) {
                    super.onFinish(url)
                    // The counter is decremented and checked on the main thread, so uploads that
                    // finish together don't race on it.
                    Handler(mainLooper).post {
                        showNum--
                        Log.d("showNum==", "showNum==========" + showNum.toString())
                        sysErr(url)
                        if (showNum <= 0)
                            dismissDialog()
                        // Both hooks are called in this order with the same URL, so a subclass can
                        // override either the path-aware or the plain variant.
                        getPhoneUrl(url!!, type, copyFile)
                        getPhoneUrl(url, type)

                    }
                }

                // A failure counts down like a success and shows its message; no URL is delivered.
                override fun onFial(message: String) {
                    super.onFial(message)
                    Handler(mainLooper).post {
                        showNum--
                        if (showNum <= 0)
                            dismissDialog()
                        Toast.makeText(this@BasePhotoActivity, message, Toast.LENGTH_SHORT).show()
                    }
                }
            })

        }.start()

    }


    /**
     * 根据图片的Uri获取图片的绝对路径
     */
    open fun getRealPathFromUri(context: Context, uri: Uri): String? {
        // Picks a strategy by SDK level: direct query below 11, CursorLoader from 11 to 18, and
        // DocumentsContract handling from 19 on.
        var sdkVersion = Build.VERSION.SDK_INT
        return if (sdkVersion < Build.VERSION_CODES.HONEYCOMB) // SDK < Api11
            getRealPathFromUri_BelowApi11(context, uri)
        else if (sdkVersion < Build.VERSION_CODES.KITKAT)
        // SDK >= 11 && SDK < 19
            getRealPathFromUri_Api11To18(context, uri)
        else
        // SDK >= 19
            getRealPathFromUri_AboveApi19(context, uri)
    }

    /**
     * 适配api19以上,根据uri获取图片的绝对路径
     */
    private fun getRealPathFromUri_AboveApi19(context: Context, uri: Uri): String? {
        // Document Uris are resolved by the provider's authority. Plain content Uris are queried
        // for their _data column, and file Uris return their path. Any other scheme, or a document
        // from an unrecognised provider, returns null.
        var filePath: String? = null
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // 如果是document类型的 uri, 则通过document id来进行处理
            if (isDownloadsDocument(uri)) { // DownloadsProvider
                var documentId = DocumentsContract.getDocumentId(uri)
                // The document id is appended as a numeric row id to the public downloads table
                // before the _data column is queried.
                var contentUri = ContentUris.withAppendedId(
                    Uri.parse("content://downloads/public_downloads"),
                    documentId.toLong()
                )
                filePath = getDataColumn(context, contentUri, null, null)
            } else     if (isExternalStorageDocument(uri)) {
                var docId = DocumentsContract.getDocumentId(uri);
                // For example, the id "primary:DCIM/a.jpg" splits into "primary" and "DCIM/a.jpg",
                // which gives the external storage root followed by "/DCIM/a.jpg". Any volume
                // other than primary leaves the path null.
                var split = docId.split(":").toTypedArray();
                var type = split[0];

                if ("primary".equals(type, ignoreCase = true)) {
                    filePath =  Environment.getExternalStorageDirectory().toString() +  "/" + split[1];
                }

            }else     if (isMediaDocument(uri)) {
                // MediaProvider
                val docId = DocumentsContract.getDocumentId(uri);
                var split = docId.split(":").toTypedArray();
                val type = split[0];

                var contentUri:Uri
                // The prefix of the document id selects the MediaStore table; any prefix other
                // than image, video or audio falls back to the general external Files table.
                when (type) {
                    "image" -> {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    }
                    "video" -> {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    }
                    "audio" -> {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    else -> contentUri = MediaStore.Files.getContentUri("external");
                }

                // The part after the colon is the row id. For example, "image:42" queries the
                // Images table with _id=42.
                val selection = "_id=?";
                val selectionArgs = arrayOf(split[1]);
                filePath  = getDataColumn(context, contentUri, selection, selectionArgs);
            }
        } else if ("content".equals(uri.getScheme(), ignoreCase = true)) {
            // MediaStore (and general)
            // 使用content的方式进行处理
            filePath = getDataColumn(context, uri, null, null)
        } else if ("file".equals(uri.getScheme(), ignoreCase = true)) {
            // File
            // 使用file的方式进行处理
            filePath = uri.getPath()
        }
        return filePath
    }

    /**
     * 适配api11-api18,根据uri获取图片的绝对路径
     */
    private fun getRealPathFromUri_Api11To18(context: Context, uri: Uri): String? {
        // loadInBackground runs synchronously on the calling thread here. The first row's DATA
        // column is read and the cursor is closed.
        var filePath: String? = null
        var projection = arrayOf<String>(MediaStore.Images.Media.DATA)
        val loader = CursorLoader(context, uri, projection, null, null, null)
        val cursor = loader.loadInBackground()

        if (cursor != null) {
            cursor?.moveToFirst()
            filePath = cursor?.getString(cursor.getColumnIndex(projection.get(0)))
            cursor.close()
        }
        return filePath
    }

    /**
     * 适配api11以下(不包括api11),根据uri获取图片的绝对路径
     */
    private fun getRealPathFromUri_BelowApi11(context: Context, uri: Uri): String? {
        // Returns null when the query yields no cursor or no rows; otherwise it returns the first
        // row's DATA value.
        var filePath: String? = null
        var projection = arrayOf<String>(MediaStore.Images.Media.DATA)
        val cursor = context.getContentResolver().query(uri, projection, null, null, null)
        if (cursor != null && cursor.moveToFirst()) {
            filePath = cursor.getString(cursor.getColumnIndex(projection.get(0)))
            cursor.close()
        }
        return filePath
    }

    @Throws(FileNotFoundException::class, IOException::class)
    open fun getBitmapFormUri(ac: Activity, uri: Uri?): Bitmap? {
        var input: InputStream? = null
        input = ac.contentResolver.openInputStream(uri!!)
        val onlyBoundsOptions = BitmapFactory.Options()
        onlyBoundsOptions.inJustDecodeBounds = true
        onlyBoundsOptions.inDither = true//optional
        onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888//optional
        BitmapFactory.decodeStream(input, null, onlyBoundsOptions)
        input!!.close()
        val originalWidth = onlyBoundsOptions.outWidth
        val originalHeight = onlyBoundsOptions.outHeight
        // A dimension of -1 means the stream could not be decoded as an image, so null is
        // returned.
        if (originalWidth == -1 || originalHeight == -1)
            return null
        //图片分辨率以480x800为标准
        val hh = 800f//这里设置高度为800f
        val ww = 480f//这里设置宽度为480f
        //缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        var be = 1//be=1表示不缩放
        if (originalWidth > originalHeight && originalWidth > ww) {//如果宽度大的话根据宽度固定大小缩放
            be = (originalWidth / ww).toInt()
        } else if (originalWidth < originalHeight && originalHeight > hh) {//如果高度高的话根据高度固定大小缩放
            be = (originalHeight / hh).toInt()
        }
        if (be <= 0)
            be = 1
        //比例压缩
        val bitmapOptions = BitmapFactory.Options()
        bitmapOptions.inSampleSize = be//设置缩放比例
        bitmapOptions.inDither = true//optional
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888//optional
        input = ac.contentResolver.openInputStream(uri)
        val bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions)
        input!!.close()
        return compressImage(bitmap!!)//再进行质量压缩
    }

    /**
     * The number of uploads still pending in the current batch. The pick callbacks set it, and the
     * upload callbacks decrement it on the main thread.
     */
    var showNum = 0

    /**
     * 读取照片旋转角度
     *
     * @param imagePath
     * 照片路径
     * @return 角度
     */
    open fun getCameraPhotoOrientation(imagePath: String?): Int {
        // Returns 0 for normal, flipped or missing orientation tags, and for any exception while
        // reading EXIF, because the exception is printed and swallowed.
        var rotate = 0
        try {
            var imageFile = File(imagePath.toString())

            var exifInterface = ExifInterface(imageFile.absolutePath);
            var orientation =
                exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> rotate = 90
                ExifInterface.ORIENTATION_ROTATE_180 -> rotate = 180
                ExifInterface.ORIENTATION_ROTATE_270 -> rotate = 270
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return rotate
    }

    /**
     * These authority checks choose the branch taken for document Uris in
     * getRealPathFromUri_AboveApi19.
     */
    open fun isExternalStorageDocument(uri: Uri): Boolean {
        return "com.android.externalstorage.documents" == uri.authority
    }

    open fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    open fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }

    /**
     * Returns the _data value of the first matching row, or null when there are no rows or the
     * query throws. The finally block closes the cursor on every path, including the early return.
     */
    open fun getDataColumn(context: Context, uri: Uri?, selection: String?, selectionArgs: Array<String>?): String? {
        var cursor: Cursor? = null
        val column = "_data"
        val projection = arrayOf(column)

        try {
            cursor = context.contentResolver.query(uri!!, projection, selection, selectionArgs, null)
            if (cursor != null && cursor.moveToFirst()) {
                val column_index = cursor.getColumnIndexOrThrow(column)
                return cursor.getString(column_index)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
        return null
    }

    /**
     * No sample size is set between the two passes, so the second decode returns the bitmap at
     * full resolution.
     */
    open fun getCompressBm(filePath: String?): Bitmap? {
        val newOpts = BitmapFactory.Options()
        //开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, newOpts)//此时返回bm为空

        newOpts.inJustDecodeBounds = false
        return BitmapFactory.decodeFile(filePath, newOpts)
    }


    /**
     * 旋转照片
     *
     * @param bitmap
     * bitmap 信息
     * @param rotate
     * 旋转角度
     * @return Bitmap
     */
    open fun rotateBitmap(bitmap: Bitmap?, rotate: Int): Bitmap? {
        // A null bitmap, for example from a failed decode, passes through as null.
        if (bitmap == null)
            return null

        var w = bitmap.width;
        var h = bitmap.height;

        var matrix = Matrix();
        matrix.postRotate(rotate.toFloat());

        // Filtering is enabled for smoother output. A 90 or 270 degree rotation swaps width and
        // height in the new bitmap.
        return Bitmap.createBitmap(
            bitmap, 0, 0, w, h,
            matrix, true
        );
    }

    /**
     * 保存bitmap到路径
     */
    open fun saveBmpToPath(bitmap: Bitmap?, filePath: String?): Boolean {
        // Returns false for null input or any write exception. Otherwise it writes JPEG at quality
        // 100 whatever the file's extension, and returns the result of compress.
        if (bitmap == null || filePath == null) {
            return false
        }

        var file = File(filePath)
        var fileOutputStream: OutputStream? = null

        try {
            fileOutputStream = FileOutputStream(file)

            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
        }

        return false
    }

    /**
     * Encodes at quality 100 first. While the result is over 3000 KB (integer kilobytes, so at
     * least 3001 KB), it re-encodes at 90, 80 and so on. For example, 5000 KB at 100 and 2400 KB
     * at 90 stops after one retry. The final bytes are decoded into a new bitmap.
     */
    open fun compressImage(image: Bitmap): Bitmap? {

        var baos = ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        var options = 90
        while (baos.toByteArray().size / 1024 > 3000) { //循环判断如果压缩后图片是否大于3000KB,大于继续压缩
            baos.reset(); //重置baos即让下一次的写入覆盖之前的内容
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;//每次都减少10
        }
        var isBm = ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        return BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
    }

    /**
     * 质量压缩方法
     *
     * @param filePath
     * @return 压缩
     */
    open fun compressImage(filePath: String?): String {
        // Only png and jpg reach here from savePhone. The file is first copied into the app's
        // external Pictures directory under a timestamp name and then decoded.
        if (filePath == null) return ""
        var path = ""
        if (filePath.endsWith("png"))
            path = "${getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.absolutePath}/${System.currentTimeMillis()}.png"
        else if (filePath.endsWith("jpg")) {
            path = "${getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.absolutePath}/${System.currentTimeMillis()}.jpg"
        } else {
            var toast = Toast.makeText(this, "不支持的文件类型", Toast.LENGTH_SHORT)
            toast.show()
        }
        copyFile(filePath, path)
        var file = File(path)

        var bitmap = BitmapFactory.decodeFile(path)
        var options = 100
        var baos = ByteArrayOutputStream();
        bitmap!!.compress(Bitmap.CompressFormat.JPEG, options, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        // The first pass inside the loop encodes at 100 again, so quality steps 100, 100, 90, 80
        // and so on. The loop stops once the output is 1 MB or less, or after the pass at quality
        // 10, when options reaches 0, and that last output is kept whatever its size.
        while (baos.toByteArray().size / (1024f * 1024f) > 1f) { //循环判断如果压缩后图片是否大于1MB,大于继续压缩
            baos.reset(); //重置baos即让下一次的写入覆盖之前的内容
            bitmap!!.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;//每次都减少10不能低于等于0
            if (options <= 0) break
        }
        var ins = ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        bitmap = BitmapFactory.decodeStream(ins, null, null);//把ByteArrayInputStream数据生成图片
        //返回一个新的路径
        return BitmapUtil.bitmap2File(
            this,
            bitmap,
            System.currentTimeMillis().toString()
        )!!

    }

    /**
     * Copies in 1444-byte chunks. A missing source copies nothing, and any exception is printed
     * and swallowed, so callers get no failure signal.
     */
    open fun copyFile(oldPath: String?, newPath: String?) {
        try {
            val oldfile = File(oldPath.toString())
            if (oldfile.exists()) {
                val inStream = FileInputStream(oldPath)
                val fs = FileOutputStream(newPath)
                var bytesum = 0
                var byteread = 0
                val buffer = ByteArray(1444)
                //读取数据
                while (true) {
                    byteread = inStream.read(buffer)
                    if (byteread == -1) break
                    bytesum += byteread
                    println(bytesum)
                    fs.write(buffer, 0, byteread)
                }
                inStream.close()
                fs.close()
            }
        } catch (e: Exception) {
            println("复制单个文件操作出错")
            e.printStackTrace()
        }

    }

    /**
     * 上传完成后回调图片URL和本地路径
     */
    open fun getPhoneUrl(url: String, type: Int, path: String) {

    }


}
