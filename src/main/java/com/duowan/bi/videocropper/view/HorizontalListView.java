/*
 * An AdapterView that places all its adapter's views side by side from the left edge, each filling
 * its height. setAdapter() or the adapter's observer marks the children stale and requests layout;
 * the next onLayout() rebuilds them, passing each old child at the same position back as the
 * convert view, then positions every child.
 */
package com.duowan.bi.videocropper.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its adapter's views out in one row, left to right, each as wide as its layout params ask.
 * Views are asked for again only when the adapter changes, and the old ones are handed back as
 * convert views.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    private boolean dataChanged;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Forces a rebuild even when the new adapter is null, which clears the old children on the
        // next layout.
        observer.onChanged();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (dataChanged) {
            dataChanged = false;
            List<View> old = new ArrayList<>();
            for (int i = 0; i < getChildCount(); i++) {
                old.add(getChildAt(i));
            }
            // Removing in layout, with the old children kept in the list above, avoids requesting
            // another layout pass.
            removeAllViewsInLayout();
            int count = adapter == null ? 0 : adapter.getCount();
            for (int i = 0; i < count; i++) {
                // Convert views are matched by index only: with three old children and five items,
                // items 3 and 4 get null.
                View child = adapter.getView(i, i < old.size() ? old.get(i) : null, this);
                LayoutParams params = child.getLayoutParams();
                addViewInLayout(child, -1, params == null ? generateDefaultLayoutParams() : params, true);
            }
        }
        int height = bottom - top;
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getLayoutParams().width;
            // A width of 0 or more is measured exactly; negative widths such as MATCH_PARENT or
            // WRAP_CONTENT let the child choose its own, unbounded width.
            child.measure(width >= 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            child.layout(x, 0, x + child.getMeasuredWidth(), height);
            // Children are packed with no gaps: widths 100, 80 and 120 place them at x 0, 100 and
            // 180.
            x += child.getMeasuredWidth();
        }
    }
}
