/*
 * Builds a ViewPager of GalleryImageDetailFragment pages from image paths passed in the arguments,
 * and opens it at the given position. Each page gets the click listener held here at the moment
 * the page is built. The change listener hears of each selected page, and of landing on the first
 * or last page. Both listeners are plain fields that the owner sets, and they are not kept when
 * the fragment is rebuilt.
 */
package com.dorvarex.callme.photopick;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * Pages through photos (their paths), one whole photo a page, from a first position. The listener hears of each
 * page shown, and of reaching the last page (next) or the first (previous).
 */
public class ImagePagerFragment extends Fragment {

    public interface OnImageChangeListener {
        /** parentPosition and position are the page's index in the list. */
        void onImageChange(int parentPosition, int position, String image);

        void onNextRequest();

        void onPrevRequest();
    }

    private ArrayList<String> images;
    private OnImageChangeListener changeListener;
    private GalleryImageDetailFragment.OnImageClickListener clickListener;

    public static ImagePagerFragment newInstance(ArrayList<String> images, int position) {
        ImagePagerFragment fragment = new ImagePagerFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("images", images);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnImageChangeListener(OnImageChangeListener listener) {
        changeListener = listener;
    }

    public void setOnImageClickListener(GalleryImageDetailFragment.OnImageClickListener listener) {
        clickListener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter and the page listener below both read this list, so a null list would make
        // getCount throw.
        images = requireArguments().getStringArrayList("images");
        ViewPager pager = new ViewPager(inflater.getContext());
        // The fragment manager places the pages inside the pager by its view id, so the pager
        // needs one; a generated id avoids a clash with other views.
        pager.setId(View.generateViewId());
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen is resumed. The state
        // adapter destroys pages that leave the offscreen range and rebuilds them through getItem.
        pager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                GalleryImageDetailFragment page = GalleryImageDetailFragment.newInstance(images.get(position));
                // The listener is copied when the page is built, so a later
                // setOnImageClickListener call does not reach pages that already exist.
                page.setOnImageClickListener(clickListener);
                return page;
            }

            @Override
            public int getCount() {
                return images.size();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (changeListener == null) {
                    return;
                }
                changeListener.onImageChange(position, position, images.get(position));
                // The last-page check comes first. With a single image, only onNextRequest fires.
                // With three images, selecting page 2 asks for the next ones, and selecting page 0
                // asks for the previous ones.
                if (position == images.size() - 1) {
                    changeListener.onNextRequest();
                } else if (position == 0) {
                    changeListener.onPrevRequest();
                }
            }
        });
        // The page listener is added before this call, so it sees the jump to a starting page
        // other than 0. Opening at page 0 selects nothing new, so it sends no change or previous
        // request.
        pager.setCurrentItem(requireArguments().getInt("position"), false);
        return pager;
    }
}
