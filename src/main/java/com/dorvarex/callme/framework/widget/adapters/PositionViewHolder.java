/*
 * Abstract RecyclerView holder whose subclasses fill their view from one int through bind.
 */
package com.dorvarex.callme.framework.widget.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class PositionViewHolder extends RecyclerView.ViewHolder {
    public PositionViewHolder(View view) {
        super(view);
    }

    public abstract void bind(int i);
}
