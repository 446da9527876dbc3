package com.gartazo.driver.utils.glide

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

object GlideUtil {

    /**
     * Loads an image URL (or file path) into the view, center-cropped with corners rounded by
     * [radiusDp] dp (0 for square corners); [placeholder] is shown while loading and on failure.
     */
    @JvmStatic
    @JvmOverloads
    fun load(context: Context?, url: String?, imageView: ImageView, radiusDp: Int, placeholder: Int = 0) {
        var options = if (radiusDp > 0) {
            val px = (radiusDp * imageView.resources.displayMetrics.density + 0.5f).toInt()
            RequestOptions().transform(CenterCrop(), RoundedCorners(px))
        } else {
            RequestOptions().centerCrop()
        }
        if (placeholder != 0) options = options.placeholder(placeholder).error(placeholder)
        Glide.with(context ?: imageView.context).load(url).apply(options).into(imageView)
    }

    /** Loads an avatar, cropped to a circle. */
    @JvmStatic
    fun loadCircle(context: Context?, url: String?, imageView: ImageView) {
        Glide.with(context ?: imageView.context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView)
    }
}
