/*
 * Shared helpers for login and registration screens: one toggles password visibility, the other
 * runs a 60-second verification-code countdown on a TextView. Subclasses draw the idle text
 * through tvInit and the counting text through tvIniting.
 */
package com.gartazo.driver.base.local

import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.gartazo.driver.base.MyBaseActivity
import com.trello.rxlifecycle3.android.ActivityEvent

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

/**
 * 登录注册页的抽象类。
 */
abstract class BaseLoginActivity : MyBaseActivity() {

    //切换密码的明文/密文显示；
    fun showEye(imageView: ImageView, editText: EditText) {
        // The selected state records the mode: selected shows plain text, unselected masks it.
        imageView.isSelected = !imageView.isSelected
        if (imageView.isSelected) {
            editText.transformationMethod = HideReturnsTransformationMethod.getInstance()
        } else {
            editText.transformationMethod = PasswordTransformationMethod.getInstance()
        }
        // Puts the cursor back at the end of the text after the display mode changes.
        editText.setSelection(editText.text.length)
    }

    private val maxTime = 60
    private var timeDisposable: Disposable? = null
    fun refreshTime(textView: TextView) {
        // Disposing any earlier countdown first keeps two timers from writing to the same view.
        timeDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        // Emits ticks 0 to 59, one per second, and stops after 60 ticks or when the activity is
        // destroyed.
        timeDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .take(maxTime.toLong())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : Consumer<Long> {
                    override fun accept(t: Long?) {
                        // At tick 0 the view shows "59", and at tick 58 it shows "1". At tick 59
                        // the view is re-enabled and tvInit restores it.
                        if (t != null && t == (maxTime - 1).toLong()) {
                            textView.isEnabled = true
                            tvInit( textView)
                        } else {
                            textView.isEnabled = false
                            tvIniting(textView, "" + (maxTime - 1 - t!!))
                        }
                    }
                })
    }

    abstract  fun  tvInit(tv_code: TextView)
    abstract  fun  tvIniting(tv_code: TextView, time: String)
}
