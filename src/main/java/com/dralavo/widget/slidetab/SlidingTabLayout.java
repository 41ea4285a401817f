/*
 * A horizontal scroller holding one LinearLayout of TextView tabs, which update rebuilds from the
 * ViewPager's adapter. setViewPager registers a page-change listener that recolours the tabs
 * through updateSelection, and tapping a tab calls setCurrentItem, so a selection made from either
 * side ends in the same highlight. Titles come from an optional array and fall back to the
 * adapter's page titles. Tab width can be fixed in dp.
 */
package com.dralavo.widget.slidetab;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A scrolling row of tabs, one per page of a ViewPager, titled by the adapter's page titles. Tapping a
 * tab shows its page; the tab of the current page is highlighted.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private static final int SELECTED_COLOR = 0xFFFF4948;
    private static final int NORMAL_COLOR = 0xFF666666;

    /**
     * The scroll view's only child; updateSelection casts each of its children to TextView, so
     * only tabs built by update may be added here.
     */
    private final LinearLayout tabsContainer;
    private ViewPager viewPager;
    private String[] titles;
    private int tabWidthDp;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** As setViewPager(viewPager), with these tab titles in place of the adapter's page titles. */
    public void setViewPager(ViewPager viewPager, String[] titles) {
        this.titles = titles;
        setViewPager(viewPager);
    }

    /** Gives every tab this width (dp). */
    public void setIndicatorWidth(int widthDp) {
        // Width in dp, converted to pixels in update; 0 or less lets each tab wrap its text.
        tabWidthDp = widthDp;
        update();
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Page changes only recolour the existing tabs and do not rebuild them, so a change to the
        // adapter's pages needs an explicit update().
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateSelection(position);
            }
        });
        update();
    }

    /** Rebuilds the tabs from the adapter's current pages. */
    public void update() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        // 12dp of horizontal padding in pixels; for example, at density 2.0 this is 24px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            // An explicit title wins when the array has an entry at this index; a shorter array
            // falls back to the adapter, and a null title shows as empty text.
            CharSequence title = titles != null && i < titles.length ? titles[i] : adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            // For example, tabWidthDp 80 at density 3.0 gives 240px tabs.
            int width = tabWidthDp > 0 ? (int) (tabWidthDp * getResources().getDisplayMetrics().density)
                    : LinearLayout.LayoutParams.WRAP_CONTENT;
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(width,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Highlights the pager's current page once the tabs exist; a position past the last tab
        // highlights none.
        updateSelection(viewPager.getCurrentItem());
    }

    private void updateSelection(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
            // The selected background has the same RGB as SELECTED_COLOR at an alpha of 24 out of
            // 255, giving a faint tint.
            tab.setBackgroundColor(i == position ? Color.argb(24, 255, 73, 72) : Color.TRANSPARENT);
        }
    }
}
