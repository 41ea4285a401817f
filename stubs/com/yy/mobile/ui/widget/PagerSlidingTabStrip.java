// Stand-in for the com.yy.mobile UI widget library (the maker's SDK, not served): a row of tabs over a
// ViewPager. One tab per page (the adapter's own view when it is a CustomTabProvider, else its
// title); a tap selects the page, and the selected tab is drawn in the press colour.
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Rebuilds a horizontal row of tab views from the adapter of the attached pager, taking the
 * androidx pager over the support one if both were set, and restyles the tabs when the selection
 * or a style setter changes. Each setViewPager adds a page-change listener that records the
 * selected position, restyles the tabs and forwards the events to the SlidingTabListener. A
 * selected text tab is scaled by 1 plus zoomMax, so 0.2 gives 1.2. setShouldExpand and
 * setTabBackground take effect only at the next notifyDataSetChanged, and setZoomMax only at the
 * next restyle.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    public interface CustomTabProvider {
        View getPageViewLayout(int position);
    }

    public interface SlidingTabListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int oldPosition, int position);

        void onPageScrollStateChanged(int state);
    }

    public interface OnClickCallBack {
        void onClick(int position);
    }

    public interface TabDecorator {
        void decorate(int index, boolean selected, View tabView);
    }

    private final LinearLayout tabs;
    private ViewPager pager;
    private android.support.v4.view.ViewPager supportPager;
    private boolean fadeEnabled;
    private SlidingTabListener listener;
    private OnClickCallBack clickCallBack;
    private TabDecorator decorator;
    private Typeface typeface;
    private int typefaceStyle = Typeface.NORMAL;
    private boolean shouldExpand;
    private int tabBackground;
    private float zoomMax;
    private int textColor = 0xFF999999;
    private int pressTextColor = 0xFF000000;
    private int underlineColor;
    private int textSize = 14;
    private int tabPadding = 12;
    private int selected;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabs, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager) {
        this.pager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                onScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                onSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                onScrollStateChanged(state);
            }
        });
        notifyDataSetChanged();
    }

    /** The same for a pager of the support library. */
    public void setViewPager(android.support.v4.view.ViewPager viewPager) {
        this.supportPager = viewPager;
        viewPager.addOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                onScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                onSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                onScrollStateChanged(state);
            }
        });
        notifyDataSetChanged();
    }

    private void onScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    private void onSelected(int position) {
        int old = selected;
        selected = position;
        updateTabStyles();
        if (listener != null) {
            listener.onPageSelected(old, position);
        }
    }

    private void onScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    public void notifyDataSetChanged() {
        tabs.removeAllViews();
        Object adapter = pager != null ? pager.getAdapter() : supportPager != null ? supportPager.getAdapter() : null;
        if (adapter == null) {
            return;
        }
        selected = pager != null ? pager.getCurrentItem() : supportPager.getCurrentItem();
        int count = adapter instanceof PagerAdapter ? ((PagerAdapter) adapter).getCount()
                : ((android.support.v4.view.PagerAdapter) adapter).getCount();
        for (int i = 0; i < count; i++) {
            View tab;
            if (adapter instanceof CustomTabProvider) {
                tab = ((CustomTabProvider) adapter).getPageViewLayout(i);
            } else {
                TextView text = new TextView(getContext());
                text.setText(adapter instanceof PagerAdapter ? ((PagerAdapter) adapter).getPageTitle(i)
                        : ((android.support.v4.view.PagerAdapter) adapter).getPageTitle(i));
                text.setGravity(Gravity.CENTER);
                text.setSingleLine();
                tab = text;
            }
            if (tab == null) {
                continue;
            }
            final int position = i;
            tab.setFocusable(true);
            tab.setOnClickListener(v -> {
                if (clickCallBack != null) {
                    clickCallBack.onClick(position);
                }
                if (pager != null) {
                    pager.setCurrentItem(position);
                } else {
                    supportPager.setCurrentItem(position);
                }
            });
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            if (tabBackground != 0) {
                tab.setBackgroundResource(tabBackground);
            }
            if (tab.getParent() instanceof ViewGroup) {
                ((ViewGroup) tab.getParent()).removeView(tab);
            }
            LinearLayout.LayoutParams params = shouldExpand
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            tabs.addView(tab, params);
        }
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            boolean isSelected = i == selected;
            if (tab instanceof TextView) {
                TextView text = (TextView) tab;
                text.setTypeface(typeface, typefaceStyle);
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                text.setTextColor(isSelected ? pressTextColor : textColor);
                float scale = isSelected ? 1f + zoomMax : 1f;
                text.setScaleX(scale);
                text.setScaleY(scale);
            }
            if (decorator != null) {
                decorator.decorate(i, isSelected, tab);
            }
        }
    }

    public int getTabCount() {
        return tabs.getChildCount();
    }

    public View getTabAt(int index) {
        return tabs.getChildAt(index);
    }

    public void setOnPageChangeListener(SlidingTabListener listener) {
        this.listener = listener;
    }

    public void setOnClickCallBack(OnClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    public void setTabDecorator(TabDecorator decorator) {
        this.decorator = decorator;
        updateTabStyles();
    }

    public void setTypeface(Typeface typeface, int style) {
        this.typeface = typeface;
        this.typefaceStyle = style;
        updateTabStyles();
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
    }

    public void setTabBackground(int resId) {
        this.tabBackground = resId;
    }

    public void setZoomMax(float zoomMax) {
        this.zoomMax = zoomMax;
    }

    public void setTextColor(int color) {
        this.textColor = color;
        updateTabStyles();
    }

    public void setPressTextColor(int color) {
        this.pressTextColor = color;
        updateTabStyles();
    }

    public void setUnderlineColor(int color) {
        this.underlineColor = color;
    }

    public int getUnderlineColor() {
        return underlineColor;
    }

    public void setTextSize(int px) {
        this.textSize = px;
        updateTabStyles();
    }

    public void setTabPaddingLeftRight(int px) {
        this.tabPadding = px;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setPadding(px, 0, px, 0);
        }
    }

    /** The underline's gradient colours; the underline here is drawn in the start colour. */
    public void setUnderlineShaderColors(int startColor, int endColor) {
        underlineColor = startColor;
    }

    /** Whether the tab titles fade between the normal and the selected colour. */
    public void setUseFadeEffect(boolean fade) {
        fadeEnabled = fade;
    }

    public void setFadeEnabled(boolean fade) {
        fadeEnabled = fade;
    }
}
