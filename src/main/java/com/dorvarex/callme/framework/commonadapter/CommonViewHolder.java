/*
 * Wraps one inflated row and caches its child views by id in a SparseArray, so each id costs one
 * findViewById per holder and later binds reuse the view. Each setter casts the cached view to the
 * type it needs and returns the holder, so calls can be chained.
 */
package com.dorvarex.callme.framework.commonadapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The holder of a row of the common adapters: finds the row's views by id once and sets them.
 */
public class CommonViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public CommonViewHolder(View itemView) {
        super(itemView);
    }

    public static CommonViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot is false because the RecyclerView attaches the row itself; parent still
        // supplies the layout params.
        return new CommonViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            // An id that isn't in the row stores null, so the search repeats on each call and the
            // setter then fails on the null view.
            views.put(viewId, view);
        }
        // The cast is unchecked, so a view of another type fails with ClassCastException where the
        // caller uses it, e.g. setChecked on a view that isn't Checkable.
        return (V) view;
    }

    public CommonViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public CommonViewHolder setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    public CommonViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public CommonViewHolder setBackgroundRes(int viewId, int resId) {
        getView(viewId).setBackgroundResource(resId);
        return this;
    }

    public CommonViewHolder setChecked(int viewId, boolean checked) {
        Checkable view = getView(viewId);
        view.setChecked(checked);
        return this;
    }
}
