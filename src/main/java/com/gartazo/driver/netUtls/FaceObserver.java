/*
 * Adapts an RxJava Observer of raw response bodies into two callbacks. success gets the body text
 * unparsed, and onError gets code -1 with an empty response string.
 */
package com.gartazo.driver.netUtls;

import android.content.Context;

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
    /** The calling screen; each caller handles the reply itself. */
    public FaceObserver(Context context) {
    }

    public abstract void success(String responseString);

    public abstract void onError(int code, String msg, String resposeString);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(ResponseBody body) {
        String text;
        // Reading the body can fail after the request itself succeeded; that case is reported like
        // a network failure, and success is not called.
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
        // Any error the request stream emits ends here as code -1, with the same message as a
        // failed body read.
        onError(-1, "网络异常", "");
    }

    @Override
    public void onComplete() {
    }
}
