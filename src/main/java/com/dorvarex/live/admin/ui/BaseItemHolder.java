/*
 * Abstract RecyclerView holder whose subclasses fill their views for a given adapter position
 * through bind.
 */
package com.dorvarex.live.admin.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * ViewHolder基类
 */
public abstract class BaseItemHolder extends RecyclerView.ViewHolder {

    public BaseItemHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(int position);
}
