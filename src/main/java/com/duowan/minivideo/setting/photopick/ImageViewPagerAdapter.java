/*
 * Supplies one GalleryImageDetailFragment for each string in a private copy of the given list, and
 * gives every new page the shared detail listener. Because of the copy, later changes to the
 * caller's list do not change the page count.
 */
package com.duowan.minivideo.setting.photopick;

import android.support.v4.app.FixedFragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class ImageViewPagerAdapter extends FixedFragmentStatePagerAdapter {

    public List<String> fileList;
    /**
     * Holds the last fragment that getItem created. That need not be the visible page, since the
     * pager also creates neighbouring pages ahead of time.
     */
    public GalleryImageDetailFragment currentFragment;

    public GalleryImageDetailFragment.GalleryImageListener detailListener;


    public ImageViewPagerAdapter(FragmentManager fm, List<String> fileList,  GalleryImageDetailFragment.GalleryImageListener detailListener) {
        super(fm);
        // A null list leaves fileList null, and getCount then reports 0.
        if (fileList != null) {
            this.fileList = new ArrayList<String>(fileList);
        }
        if(detailListener != null){
            this.detailListener = detailListener;
        }

    }

    @Override
    public Fragment getItem(int position) {
        currentFragment = GalleryImageDetailFragment.newInstance(fileList.get(position));
        currentFragment.setListener(detailListener);
        return currentFragment;
    }

    @Override
    public int getCount() {
        return fileList == null ? 0 : fileList.size();
    }
}
