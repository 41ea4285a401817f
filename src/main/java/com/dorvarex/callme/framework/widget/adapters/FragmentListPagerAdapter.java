/*
 * Serves ViewPager pages from a list of fragments held in one field; getCount and getItem both
 * read that field and treat a null list as holding no pages.
 */
package com.dorvarex.callme.framework.widget.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    @Override // androidx.fragment.app.FragmentPagerAdapter
    public Fragment getItem(int i) {
        List<Fragment> list = this.fragments;
        // Out-of-range indexes give null rather than an exception; with three fragments, both -1
        // and 3 return null.
        if (list == null || i < 0 || i >= list.size()) {
            return null;
        }
        return this.fragments.get(i);
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public int getCount() {
        List<Fragment> list = this.fragments;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    protected FragmentListPagerAdapter() {
        super(null);
    }
}
