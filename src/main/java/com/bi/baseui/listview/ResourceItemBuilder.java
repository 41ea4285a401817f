/*
 * Inflates one layout resource per type index and stretches each item to full width with wrapped
 * height. Each built view is recorded against its index in a weak map, so getItemViewType can
 * answer later without keeping discarded views alive. clearData drops both the layout array and
 * the map, so it must be the last call.
 */
package com.bi.baseui.listview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.WeakHashMap;

/**
 * 通过资源Id来构建数据
 */
public class ResourceItemBuilder implements ItemBuilder {

    private int[] layoutIds;
    private WeakHashMap<View, Integer> viewPositions;

    public ResourceItemBuilder(int... layoutIds) {
        this.layoutIds = layoutIds;
        this.viewPositions = new WeakHashMap<>();
    }

    @Override
    public View buildItem(ViewGroup viewGroup, int dataPosition) {
        try {
            // dataPosition is the type index into layoutIds, so index 1 inflates the second
            // layout; attachToRoot false leaves adding the view to RecyclerView.
            View itemView = LayoutInflater.from(viewGroup.getContext()).
                    inflate(layoutIds[dataPosition], viewGroup, false);
            // Replacing the params fixes width and height whatever the layout root declared.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            viewPositions.put(itemView, dataPosition);
            return itemView;
        } catch (Exception e) {
            // Any failure, including an index outside layoutIds, is logged and yields null.
            tv.athena.klog.api.KLog.e("ResourceItemBuilder", "build Item failed : ", e, new Object[0]);
        }
        return null;
    }

    @Override
    public int getItemTypeCount() {
        return layoutIds.length;
    }

    @Override
    public Integer getItemViewType(View v) {
        // Null for views not built here or already collected.
        return viewPositions.get(v);
    }

    @Override
    public void clearData() {
        layoutIds = null;
        if (viewPositions != null) {
            viewPositions.clear();
            viewPositions = null;
        }
    }
}
