/*
 * Builds one TextView per LABELS entry in a horizontal row and marks tab 0 selected. A tap marks
 * its tab selected and then tells the listener. selectTab only changes the selected state, which
 * the color state list shows.
 */
package com.duowan.minivideo.main.page.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.minivideo.main.R;

/**
 * The feed's top tabs: recommended (0), following (1) and newest (2). A tap selects the tab and
 * tells the listener.
 */
public class RecommendTab extends LinearLayout {
    /**
     * The length of this array sets the tab count, and each index is the tab number given to the
     * listener.
     */
    private static final int[] LABELS = {R.string.recommend_tab_recommend, R.string.recommend_tab_follow,
            R.string.recommend_tab_newest};

    private OnTabSelectListener listener;

    public RecommendTab(Context context) {
        this(context, null);
    }

    public RecommendTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < LABELS.length; i++) {
            final int tab = i;
            TextView label = new TextView(context);
            label.setText(LABELS[i]);
            label.setGravity(Gravity.CENTER);
            // A color state list, so the text color follows each label's selected state.
            label.setTextColor(getResources().getColorStateList(R.color.soda_main_tab_text));
            label.setPadding(24, 12, 24, 12);
            label.setOnClickListener(v -> {
                // The selection changes before the listener runs; selectTab itself never calls the
                // listener.
                selectTab(tab);
                if (listener != null) {
                    listener.onTabSelected(tab);
                }
            });
            addView(label);
        }
        // The first tab is selected without telling any listener.
        selectTab(0);
    }

    public void setListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void selectTab(int tab) {
        // A tab outside the range deselects every label, e.g. selectTab(5) leaves none selected.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == tab);
        }
    }

    public interface OnTabSelectListener {
        void onTabSelected(int tab);
    }
}
