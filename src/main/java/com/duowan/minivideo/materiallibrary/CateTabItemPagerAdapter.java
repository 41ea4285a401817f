/*
 * Supplies a ViewPager with one MaterialLibListFragment per category string held in cateTabDatas.
 * addTabs appends or replaces the strings and notifies the pager. Because getItemPosition always
 * answers POSITION_NONE, every notify makes the pager drop its fragments and rebuild them from
 * getItem. The page the pager marks as primary is remembered for getPrimaryFragment.
 */
package com.duowan.minivideo.materiallibrary;

import android.support.v4.app.FixedFragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CateTabItemPagerAdapter extends FixedFragmentStatePagerAdapter {

    /**
     * Read only when getItem creates a fragment, so it must be set before pages are built;
     * fragments that already exist keep the mode they were given.
     */
    private int progressMode;

    public void setProgressMode(int progressMode) {
        this.progressMode = progressMode;
    }

    private ArrayList<String> cateTabDatas = new ArrayList<>();
    private Map<String, Fragment> fragmentMap = new HashMap<>();
    private Fragment primaryFragment;

    public CateTabItemPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addTabs(List<String> tabs, boolean clearOld) {
        // A null or empty list is ignored entirely, even when clearOld is true, so the old tabs
        // stay.
        if (tabs == null || tabs.size() <= 0) {
            return;
        }

        if (clearOld) {
            cateTabDatas.clear();
        }
        cateTabDatas.addAll(tabs);
        notifyDataSetChanged();
    }

    public ArrayList<String> getCateTabDatas() {
        return cateTabDatas;
    }

    @Override
    public Fragment getItem(int position) {
        // Asking for a position past the end of the list throws instead of returning a fragment.
        if (cateTabDatas == null || cateTabDatas.size() <= position){
            throw new IllegalStateException("mCateTabDatas must be set before this.");
        }
        return MaterialLibListFragment.newInstance(cateTabDatas.get(position), progressMode);
    }

    @Override
    public int getCount() {
        return cateTabDatas == null ? 0 : cateTabDatas.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return cateTabDatas.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }


    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // object is what the pager adapter instantiated for this page, which is a Fragment built
        // by getItem.
        primaryFragment = (Fragment) object;
    }

    public Fragment getPrimaryFragment() {
        return primaryFragment;
    }
}
