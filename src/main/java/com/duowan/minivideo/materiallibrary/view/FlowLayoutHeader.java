/*
 * Builds one TextView per tag and places the tags left to right, wrapping to a new row when the
 * next one would pass the right padding. onMeasure and onLayout walk the children with the same
 * rule, so rows break at the same children in both. Measuring sums the height, and layout places
 * each child. The selection is kept in selectedTagPosition and applied as each child's selected
 * state.
 */
package com.duowan.minivideo.materiallibrary.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.minivideo.main.R;
import com.yy.commonutil.util.ScreenUtil;

import java.util.List;

/**
 * The header of a category's picture list: its tags, laid out in rows that wrap. A tap selects a
 * tag and tells the listener.
 */
public class FlowLayoutHeader extends ViewGroup {
    public interface HeaderItemClickListener {
        void onHeaderItemClick(int position, String headerTag);
    }

    /**
     * 8dp in pixels. It is the outer padding, the space between tags and between rows, and,
     * scaled, each tag's padding.
     */
    private final int gap = ScreenUtil.dip2px(8f);
    private HeaderItemClickListener headerItemClickListener;
    /**
     * -1 selects nothing. The index survives setTags, so after a reload the same index stays
     * marked.
     */
    private int selectedTagPosition = -1;

    public FlowLayoutHeader(Context context) {
        super(context);
        setPadding(gap, gap, gap, gap);
    }

    public void setHeaderItemClickListener(HeaderItemClickListener listener) {
        headerItemClickListener = listener;
    }

    public void setTags(List<String> tags) {
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            final int position = i;
            final String tag = tags.get(i);
            TextView tagView = new TextView(getContext());
            tagView.setText(tag);
            tagView.setGravity(Gravity.CENTER);
            // Horizontal padding is 2×gap and vertical padding is gap/2: with a 24 px gap that is
            // 48 px and 12 px.
            tagView.setPadding(gap * 2, gap / 2, gap * 2, gap / 2);
            tagView.setBackgroundResource(R.drawable.material_lib_tag_bg);
            tagView.setTextColor(getResources().getColorStateList(R.color.material_lib_tag_text));
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap marks its own tag before telling the listener, so the listener sees
                    // the header already updated.
                    setSelectedTagPosition(position);
                    if (headerItemClickListener != null) {
                        headerItemClickListener.onHeaderItemClick(position, tag);
                    }
                }
            });
            addView(tagView);
        }
        // Reapplies the old index to the new children; an index past the end marks none.
        setSelectedTagPosition(selectedTagPosition);
    }

    public void setSelectedTagPosition(int position) {
        selectedTagPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An unspecified width gives no limit, so every tag fits in one row.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // Wraps only when the row already holds a tag, so a tag wider than the row gets a row
            // of its own. E.g. with width 300 and padding 24, a 100 px tag at x 200 would end at
            // 300 > 276, so it starts the next row at y + rowHeight + gap.
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > width - getPaddingRight()) {
                x = getPaddingLeft();
                y += rowHeight + gap;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + gap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // Without a limit, x is the width used; it ends in one gap after the last tag rather than
        // the right padding.
        setMeasuredDimension(resolveSize(width == Integer.MAX_VALUE ? x : width, widthMeasureSpec),
                resolveSize(y + rowHeight + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rows break against the width actually given, matching onMeasure when its width was
        // specified.
        int width = r - l;
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > width - getPaddingRight()) {
                x = getPaddingLeft();
                y += rowHeight + gap;
                rowHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + gap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
