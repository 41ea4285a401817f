// Stand-in for the maker's extended Material tab layout (com.google.android.material.tabs.TabLayoutEx, not
// served): the tab strip of a view pager, as Material's TabLayout draws it.
package com.google.android.material.tabs;

import android.content.Context;
import android.util.AttributeSet;

public class TabLayoutEx extends TabLayout {
    public TabLayoutEx(Context context) {
        super(context);
    }

    public TabLayoutEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A tab that also carries a line of tips for its page. */
    public static class Tab extends TabLayout.Tab {
        private String tabTips;

        public String getTabTips() {
            return tabTips;
        }

        public void setTabTips(String tabTips) {
            this.tabTips = tabTips;
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    @Override
    protected TabLayout.Tab createTabFromPool() {
        return new Tab();
    }

    @Override
    public Tab newTab() {
        return (Tab) super.newTab();
    }

    @Override
    public Tab getTabAt(int index) {
        return (Tab) super.getTabAt(index);
    }

    public void addOnTabSelectedListener(final OnTabSelectedListener listener) {
        addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                listener.onTabSelected((Tab) tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                listener.onTabUnselected((Tab) tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                listener.onTabReselected((Tab) tab);
            }
        });
    }

    public void selectTab(int index) {
        selectTab(getTabAt(index));
    }

    /** Shows or hides the line under the selected tab (2dp high when shown). */
    public void setNeedIndicator(boolean need) {
        setSelectedTabIndicatorHeight(need ? Math.round(2 * getResources().getDisplayMetrics().density) : 0);
    }
}
