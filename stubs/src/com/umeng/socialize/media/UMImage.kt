// Stand-in for the UMeng share SDK's UMImage (share is an outside service): keeps the picture it is given.
package com.umeng.socialize.media

import android.content.Context
import android.graphics.Bitmap

class UMImage private constructor(val resId: Int, val bitmap: Bitmap?) {
    constructor(context: Context, resId: Int) : this(resId, null)
    constructor(context: Context, bitmap: Bitmap) : this(0, bitmap)
}
