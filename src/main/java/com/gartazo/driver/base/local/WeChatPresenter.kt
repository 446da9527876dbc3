/*
 * Implements only the picker's over-limit hook, showing a toast that names the maximum number of
 * files.
 */
package com.gartazo.driver.base.local

import android.content.Context
import android.widget.Toast

import com.ypx.imagepicker.presenter.IPickerPresenter

/** The app's hooks for the image picker. */
class WeChatPresenter : IPickerPresenter {

    override fun overMaxCountTip(context: Context, maxCount: Int) {
        Toast.makeText(context, "最多只能选择${maxCount}个文件", Toast.LENGTH_SHORT).show()
    }
}
