/*
 * Pages one fragment per music category, optionally preceded by a local-music tab at position 0.
 * That tab shifts every category up by one position. getItem, getCount and getPageTitle all read
 * the internal category list with this same offset. The list is filled by setCategories or
 * updateCategories, which notify the pager when the page set changes.
 */
package com.yy.bimodule.music.adapter;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.yy.bimodule.music.LocalMusicListFragment;
import com.yy.bimodule.music.MusicListFragment;
import com.yy.bimodule.music.R;
import com.yy.bimodule.music.bean.MusicCategory;
import com.yy.bimodule.music.filter.IDisplayFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment pager adapter class for music menu fragment,
 * which is for paging fragments with specific music list.
 */

public class MusicMenuFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private List<MusicCategory> musicCategories;
    private boolean hasLocalTab;
    private Context context;
    private IDisplayFilter displayFilter;

    public MusicMenuFragmentPagerAdapter(Context context, FragmentManager fm, boolean hasLocalTab,
                                         IDisplayFilter displayFilter) {
        super(fm);
        this.context = context;
        this.hasLocalTab = hasLocalTab;
        this.displayFilter = displayFilter;
        musicCategories = new ArrayList<>();
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0 && hasLocalTab) {
            return LocalMusicListFragment.newInstance(displayFilter);
        }

        // Removes the local-tab offset so the pager position becomes a category index; with a
        // local tab, pager position 2 selects category 1.
        if (hasLocalTab) {
            position--;
        }

        // A page beyond the loaded categories is treated as a setup error rather than producing an
        // empty page.
        if (musicCategories == null
                || musicCategories.size() <= position) {
            throw new IllegalStateException("musicCategoryList must be set before this.");
        }

        final MusicCategory musicCategory = musicCategories.get(position);
        return MusicListFragment.newInstance(musicCategory.getType(), musicCategory.getName());
    }

    @Override
    public int getCount() {
        // Adds one page for the local tab, so three categories give a count of 4.
        if (hasLocalTab) {
            return (musicCategories != null) ? musicCategories.size() + 1 : 1;
        }

        return (musicCategories == null) ? 0 : musicCategories.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0 && hasLocalTab) {
            return context.getString(R.string.ms_local);
        }

        if (hasLocalTab) {
            position--;
        }

        // An out-of-range index gives an empty title instead of throwing, unlike getItem.
        return (position >= 0 && position < musicCategories.size())
                ? musicCategories.get(position).getName() : "";
    }

    /**
     * Returns the internal list itself, so changing it directly doesn't notify the pager.
     */
    public List<MusicCategory> getCategories() {
        return musicCategories;
    }

    public void setCategories(List<MusicCategory> categories) {
        updateCategories(categories, true);
    }

    /**
     * When resetAdapter is true, the list is cleared and the pager is always notified, even for a
     * null or empty input, which leaves no category pages. Otherwise categories are appended and
     * the pager is notified only if something was added.
     */
    public void updateCategories(List<MusicCategory> categories, boolean resetAdapter) {
        if (resetAdapter) {
            musicCategories.clear();
        }

        boolean hasUpdate = false;
        if (categories != null
                && categories.size() > 0) {
            musicCategories.addAll(categories);

            // 只有全刷或者非空列表的局部刷，才需要通知适配器刷新
            hasUpdate = true;
        }

        if (resetAdapter || hasUpdate) {
            notifyDataSetChanged();
        }
    }
}
