// Stand-in for FlycoTabLayout_Lib 2.x's SlidingTabLayout on the support library's ViewPager (not
// served; the served flycoTabLayout 3.0.0 takes only androidx's ViewPager). It is the served tab
// layout, driven through an androidx pager that mirrors the support pager's pages, titles and
// selection both ways.
package com.flyco.tablayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class SupportSlidingTabLayout extends SlidingTabLayout {
    public SupportSlidingTabLayout(Context context) {
        super(context);
    }

    public SupportSlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SupportSlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The real 2.x method throws IllegalStateException when the pager or its adapter is null; here
     * a pager without an adapter fails with a NullPointerException at the observer registration
     * instead.
     */
    public void setViewPager(final android.support.v4.view.ViewPager pager) {
        final android.support.v4.view.PagerAdapter source = pager.getAdapter();
        final ViewPager mirror = new ViewPager(getContext());
        final PagerAdapter mirrorAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return source.getCount();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return source.getPageTitle(position);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return false;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                return position;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            }
        };
        mirror.setAdapter(mirrorAdapter);
        source.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                mirrorAdapter.notifyDataSetChanged();
            }
        });
        super.setViewPager(mirror);
        mirror.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (pager.getCurrentItem() != position) {
                    pager.setCurrentItem(position);
                }
            }
        });
        pager.addOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                SupportSlidingTabLayout.this.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                if (mirror.getCurrentItem() != position) {
                    mirror.setCurrentItem(position, false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
