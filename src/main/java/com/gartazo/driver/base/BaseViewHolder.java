/*
 * Adds nothing to RecyclerView's holder; it gives BaseRvAdapter one concrete type to create and
 * pass to subclasses.
 */
package com.gartazo.driver.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Row holder of {@link BaseRvAdapter}; rows reach their views through itemView. */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
