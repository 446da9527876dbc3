// Stand-in for Anko commons' Dimensions.kt: dp to pixels with the context's display density.
package org.jetbrains.anko

import android.content.Context

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()
