/*
 * Turns the data list into rows. getItemCount adds one header slot when a header layout is set,
 * and getItemViewType marks that slot. onCreateViewHolder inflates either the header layout or
 * getLayoutResId. onBindViewHolder shifts the position past the header before handing the item to
 * onBindItem. The context comes from the first parent unless setContext ran earlier, and a fresh
 * click listener is set on every bind.
 */
package com.gartazo.driver.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * List adapter over {@link #getData()}: each row inflates {@link #getLayoutResId(int)} and is filled
 * by {@link #onBindItem}. An optional header row (setHeadView) comes first; click positions are
 * indexes into the data. Written in Java so subclasses may declare the bound values nullable or not.
 */
public abstract class BaseRvAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnHeaderViewCreator {
        void onCreateView(View view);
    }

    public interface OnHeadViewBinder {
        void onBindHeadView(BaseViewHolder holder, View view);
    }

    /**
     * Data rows always report view type 0, so getLayoutResId only ever receives 0; -1 marks the
     * header.
     */
    private static final int TYPE_HEAD = -1;

    private final ArrayList<T> data = new ArrayList<>();
    private Context context;
    private OnItemClickListener onItemClickListener;
    private int headLayoutId = 0;
    private OnHeaderViewCreator onHeaderViewCreator;
    private OnHeadViewBinder onHeadViewBinder;

    public abstract int getLayoutResId(int viewType);

    public abstract void onBindItem(BaseViewHolder holder, View view, T item);

    public ArrayList<T> getData() {
        return data;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /** A layout id other than 0 adds a header row above the data. */
    public void setHeadView(int layoutId) {
        headLayoutId = layoutId;
    }

    public void setOnHeaderViewCreator(OnHeaderViewCreator creator) {
        onHeaderViewCreator = creator;
    }

    public void setOnHeadViewBinder(OnHeadViewBinder binder) {
        onHeadViewBinder = binder;
    }

    /** Number of data rows shown; rows past the end of the data are bound with a null item. */
    public int getDataItemCount() {
        return data.size();
    }

    public void toast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    private int headCount() {
        // Zero or one; every bind position and every click index is shifted by this amount.
        return headLayoutId != 0 ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return getDataItemCount() + headCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position < headCount() ? TYPE_HEAD : 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Until a holder is created or setContext is called, getContext returns null.
        if (context == null) {
            context = parent.getContext();
        }
        if (viewType == TYPE_HEAD) {
            View view = LayoutInflater.from(context).inflate(headLayoutId, parent, false);
            if (onHeaderViewCreator != null) {
                // Runs once per inflated header view; work needed on every bind belongs in the
                // OnHeadViewBinder.
                onHeaderViewCreator.onCreateView(view);
            }
            return new BaseViewHolder(view);
        }
        return new BaseViewHolder(LayoutInflater.from(context).inflate(getLayoutResId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEAD) {
            if (onHeadViewBinder != null) {
                onHeadViewBinder.onBindHeadView(holder, holder.itemView);
            }
            return;
        }
        int index = position - headCount();
        // With a header, position 3 gives index 2; if getDataItemCount is made larger than the
        // data, the extra rows get a null item.
        T item = index < data.size() ? data.get(index) : null;
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time, so the index stays right after rows move. The
            // header gives -1, and a row no longer in the adapter gives NO_POSITION minus the
            // header count; the check below rejects both.
            int clicked = holder.getAdapterPosition() - headCount();
            if (onItemClickListener != null && clicked >= 0) {
                onItemClickListener.onItemClick(v, clicked);
            }
        });
        // A click listener set on itemView inside onBindItem replaces the one above, because a
        // view holds only one.
        onBindItem(holder, holder.itemView, item);
    }
}
