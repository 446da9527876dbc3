// Stand-in for the image picker's presenter interface: the app-side hooks the picker calls.
package com.ypx.imagepicker.presenter

import android.content.Context

interface IPickerPresenter {
    /** Told when more files were offered than the pick allows; only the first maxCount are returned. */
    fun overMaxCountTip(context: Context, maxCount: Int)
}
