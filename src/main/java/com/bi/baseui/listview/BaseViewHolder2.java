/*
 * RecyclerView holder typed by view class E; only subclasses or same-package code can construct
 * it.
 */
package com.bi.baseui.listview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder2<E extends View> extends RecyclerView.ViewHolder {

    protected BaseViewHolder2(View itemView) {
        super(itemView);
    }
}
