// Stand-in for the cloud object-storage upload (an outside service): "uploading" copies the file into the app's files dir under oss/ and reports its file:// URL.
package com.gartazo.driver.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The copy runs on whichever thread calls uploadSingle. Every result is posted to the main looper,
 * even the missing-file case, so a caller on the main thread gets its callback only after
 * uploadSingle has returned.
 */
public class OSSUtil {
    private final Context context;

    public OSSUtil(Context context) {
        // Only the application context is kept, so holding an OSSUtil doesn't pin an activity.
        this.context = context.getApplicationContext();
    }

    /** Stores one file; the callback runs on the main thread with the stored file's URL or an error message. */
    public void uploadSingle(String path, OSSUploadCallBack callBack) {
        Handler main = new Handler(Looper.getMainLooper());
        File source = path == null ? null : new File(path);
        if (source == null || !source.isFile()) {
            main.post(() -> callBack.onFial("文件不存在"));
            return;
        }
        File dir = new File(context.getFilesDir(), "oss");
        dir.mkdirs();
        // The millisecond prefix keeps two uploads of the same name apart, so a.jpg is stored as
        // <millis>_a.jpg.
        File target = new File(dir, System.currentTimeMillis() + "_" + source.getName());
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // Deletes the partial copy so a half-written file isn't kept, and the callback gets
            // the exception's message.
            target.delete();
            String message = "上传失败：" + e.getMessage();
            main.post(() -> callBack.onFial(message));
            return;
        }
        String url = Uri.fromFile(target).toString();
        main.post(() -> callBack.onFinish(url));
    }

    /**
     * Both methods default to doing nothing, so a caller overrides only the ones it needs.
     */
    public static class OSSUploadCallBack {
        public void onFinish(String url) {
        }

        public void onFial(String message) {
        }
    }
}
