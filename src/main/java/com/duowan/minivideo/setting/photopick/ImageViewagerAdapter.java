/*
 * Supplies a view pager with one GalleryImageDetailFragment per image path, built on demand in
 * getItem from the adapter's own copy of the given list. Each new fragment is given the same
 * listener, and the one built most recently is kept in currentFragment.
 */
package com.duowan.minivideo.setting.photopick;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ImageViewagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Holds a copy of the constructor's list, so later changes to the caller's list do not change
     * the page count; stays null when the constructor gets null.
     */
    public List<String> mImagePaths;
    public GalleryImageDetailFragment.a mListener;

    public ImageViewagerAdapter(FragmentManager fm, List<String> imgPaths, GalleryImageDetailFragment.a mListener) {
        super(fm);
        if (imgPaths != null) {
            this.mImagePaths = new ArrayList<>(imgPaths);
        }

        if (mListener != null) {
            this.mListener = mListener;
        }
    }

    @Override
    public Fragment getItem(int position) {
        currentFragment = GalleryImageDetailFragment.a(mImagePaths.get(position));
        currentFragment.a(mListener);
        return currentFragment;
    }

    @Override
    public int getCount() {
        // A null path list reports zero pages.
        return mImagePaths == null ? 0 : mImagePaths.size();
    }

    public GalleryImageDetailFragment currentFragment;
}
