package com.duowan.baseui.adapter.listener;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Told of a tap or long press on a row of a CommonAdapter; position is the row's position in the
 * list view's adapter.
 */
public interface OnItemClickListener {
    void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

    boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
}
