/*
 * setLabels rebuilds the children as one styled TextView per item. onMeasure and onLayout follow
 * the same row-filling rule, so the measured height matches the rows that are placed. A label
 * stays on the current row unless it would cross the content width and the row already holds a
 * label. gap sets both the spacing between labels and between rows and the labels' corner radius
 * and padding.
 */
package com.dorvarex.callme.framework.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Labels laid out in rows that wrap at the view's width. Each label is a text view on a rounded background (a
 * GradientDrawable its provider may colour); a tap on one reports the label, its data and its position.
 */
public class LabelsView extends ViewGroup {

    public interface LabelTextProvider<T> {
        CharSequence getLabelText(TextView label, int position, T data);
    }

    public interface OnLabelClickListener {
        void onLabelClick(TextView label, Object data, int position);
    }

    private OnLabelClickListener onLabelClickListener;
    private final int gap;

    public LabelsView(Context context) {
        this(context, null);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // For example, at density 2 gap is 16px, which gives labels a 32px corner radius, 32px
        // side padding and 8px top and bottom padding.
        gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        onLabelClickListener = listener;
    }

    /** Shows one label per item, with the text the provider gives for it. */
    public <T> void setLabels(List<? extends T> labels, LabelTextProvider<T> provider) {
        // The old labels are removed first, so a second call replaces the set instead of appending
        // to it.
        removeAllViews();
        for (int i = 0; i < labels.size(); i++) {
            final T data = labels.get(i);
            final int position = i;
            final TextView label = new TextView(getContext());
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(gap * 2);
            background.setColor(0xFFF2F2F2);
            label.setBackground(background);
            label.setPadding(gap * 2, gap / 2, gap * 2, gap / 2);
            label.setTextColor(0xFF1A1A1A);
            // The provider gets the view after the default styling, so any changes it makes
            // override the defaults.
            label.setText(provider.getLabelText(label, position, data));
            label.setOnClickListener(v -> {
                if (onLabelClickListener != null) {
                    onLabelClickListener.onLabelClick(label, data, position);
                }
            });
            addView(label);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view always claims the spec's full width, whatever the spec's mode.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // x > 0 puts a label wider than the row on a row of its own. For example, with
            // maxWidth 300 and gap 16, two labels of 120 bring x to 272; a third of 100 would end
            // at 372, so it starts a new row.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                // The next row starts below the tallest label of this row plus gap.
                y += rowHeight + gap;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + gap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // With no children the height is just the vertical padding.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), y + rowHeight + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // This is the same test as in onMeasure, so rows break at the same labels when the
            // laid-out width equals the measured width.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += rowHeight + gap;
                rowHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y,
                    getPaddingLeft() + x + child.getMeasuredWidth(), getPaddingTop() + y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + gap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
