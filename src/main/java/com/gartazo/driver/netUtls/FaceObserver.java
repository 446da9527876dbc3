package com.gartazo.driver.netUtls;

import android.content.Context;
import android.widget.Toast;

import com.gartazo.driver.base.MyBaseActivity;

import java.io.IOException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

/**
 * Receives one ID-card recognition reply: any body the server returns goes to {@link #success}
 * as it is; a failed request goes to {@link #onError(int, String, String)} as code -1.
 * Java, so callers may declare the error texts nullable or not.
 */
public abstract class FaceObserver implements Observer<ResponseBody> {
    private final Context context;

    public FaceObserver(Context context) {
        this.context = context;
    }

    public abstract void success(String responseString);

    /** By default closes the screen's progress popup and shows msg. */
    public void onError(int code, String msg, String resposeString) {
        if (context instanceof MyBaseActivity) {
            ((MyBaseActivity) context).dismissDialog();
        }
        if (context != null && msg != null && !msg.isEmpty()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(ResponseBody body) {
        String text;
        try {
            text = body.string();
        } catch (IOException e) {
            onError(-1, "网络异常", "");
            return;
        }
        success(text);
    }

    @Override
    public void onError(Throwable e) {
        onError(-1, "网络异常", "");
    }

    @Override
    public void onComplete() {
    }
}
