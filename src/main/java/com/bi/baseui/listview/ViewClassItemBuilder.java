/*
 * Creates item views by reflection, one View class per type index, each filling the parent's width
 * with wrapped height. Built views are tracked in a weak map so a view can be matched back to its
 * index without being kept alive. clearData releases the classes and the map and must therefore
 * come last.
 */
package com.bi.baseui.listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.WeakHashMap;

public class ViewClassItemBuilder implements ItemBuilder {

    /**
     * Type index i builds an instance of viewClasses[i]; the array length is the type count.
     */
    private Class<? extends View>[] viewClasses;

    private WeakHashMap<View, Integer> viewPositions;

    public ViewClassItemBuilder(Class<? extends View>... viewClasses) {
        this.viewClasses = viewClasses;
        this.viewPositions = new WeakHashMap<>();
    }

    @Override
    public View buildItem(ViewGroup viewGroup, int dataPosition) {
        try {
            // Each class needs a public constructor taking just a Context, because getConstructor
            // only finds public ones; otherwise the catch returns null.
            View itemView = viewClasses[dataPosition].getConstructor(Context.class).newInstance(viewGroup.getContext());
            itemView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            viewPositions.put(itemView, dataPosition);
            return itemView;
        } catch (Exception e) {
            tv.athena.klog.api.KLog.e("ViewClassItemBuilder", "build Item failed : ", e, new Object[0]);
            // The trace goes to standard error as well as the log, and the method then returns
            // null.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getItemTypeCount() {
        return viewClasses.length;
    }

    @Override
    public Integer getItemViewType(View v) {
        // Null when the view was not built by this builder.
        return viewPositions.get(v);
    }

    @Override
    public void clearData() {
        viewClasses = null;
        if (viewPositions != null) {
            viewPositions.clear();
            viewPositions = null;
        }
    }
}
