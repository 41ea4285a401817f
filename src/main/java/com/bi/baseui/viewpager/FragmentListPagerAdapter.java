/*
 * Serves fragments from a list to a FragmentPagerAdapter. The count is the list size, or zero
 * while the list is null, and getItem returns null for a null list or for any position outside 0
 * to size minus one.
 */
package com.bi.baseui.viewpager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 基于{@link Fragment } 的PagerAdapter
 */
public class FragmentListPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    protected FragmentListPagerAdapter() {
        super(null);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        if (fragments == null || position < 0 || position >= fragments.size()) {
            return null;
        }
        return fragments.get(position);
    }

}
