/*
 * Binds each string to an image cell. An empty string shows the camera mipmap, and any other
 * string is handed to GlideUtil.load to fill iv_photo.
 */
package com.gartazo.driver.ui.adapter

import android.view.View

import com.gartazo.driver.R
import com.gartazo.driver.base.BaseRvAdapter
import com.gartazo.driver.base.BaseViewHolder
import com.gartazo.driver.utils.glide.GlideUtil

import kotlinx.android.synthetic.main.item_up_img.view.*

class ImageAdapter : BaseRvAdapter<String>() {
    override fun getLayoutResId(viewType: Int): Int = R.layout.item_up_img
    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: String) {
        holder?.apply {
            // The item type here is non-null, so only the empty string, not null, selects the
            // camera placeholder.
            if (item.isEmpty())
                itemView.iv_photo.setImageResource(R.mipmap.camera)
            else
                GlideUtil.load(context, item, itemView.iv_photo, 2)
        }
    }
}
