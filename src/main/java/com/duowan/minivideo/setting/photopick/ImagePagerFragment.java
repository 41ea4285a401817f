/*
 * Pages through a list of image strings, showing one GalleryImageDetailFragment per page through
 * ImageViewPagerAdapter and starting at a given position. Each selected page is reported to an
 * ImagePagerListener with its index, the total and its string. Separate posted calls signal when
 * the user nears the end or the start. The detail listener is handed to the adapter once, in
 * setupAdapter, so it must be set before the view is created. The page listener is read at each
 * callback, but the first-page report also needs it by then. The position and type survive
 * recreation through saved state, while the url list always comes from the arguments.
 */
package com.duowan.minivideo.setting.photopick;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.minivideo.main.R;
import com.yy.mobile.ui.widget.BaseFragment;
import com.yy.mobile.ui.widget.FixedTouchViewPager;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerFragment extends BaseFragment {

    private List<String> imageUrls = new ArrayList<>();
    private int currentPosition;
    FixedTouchViewPager viewPager;
    private ImageViewPagerAdapter pagerAdapter;
    private ImagePagerListener pageListener;
    private GalleryImageDetailFragment.GalleryImageListener detailListener;
    /**
     * Static, so it is shared by every instance; newInstance resets it to 0 for all of them.
     */
    private static int mType;

    public static ImagePagerFragment newInstance(ArrayList<String> contents, int curPos) {
        mType = 0;
        ImagePagerFragment f = new ImagePagerFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("params_urls", contents);
        args.putInt("params_cur_pos", curPos);
        args.putInt("params_type", mType);
        f.setArguments(args);
        return f;
    }

    public static interface ImagePagerListener {

        void onNearEnd();

        void onNearStart();

        void onPageChanged(int position, int pageCount, String content);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.mn_im_image_pager_layout, container, false);
        viewPager = v.findViewById(R.id.pager);

        // On restore the position and type are read from the saved state. The url list is always
        // taken from the arguments.
        if (savedInstanceState != null) {
            // Restore last state for checked position.
            currentPosition = savedInstanceState.getInt("state_position");
            mType = savedInstanceState.getInt("params_type", 0);
        } else {
            currentPosition = getArguments().getInt("params_cur_pos");
            mType = getArguments().getInt("params_type", 0);
        }
        // A missing list becomes an empty one, so later isEmpty and size checks never meet null.
        ArrayList<String> contents = getArguments().getStringArrayList("params_urls");
        if (contents == null) {
            imageUrls = new ArrayList<>();
        } else {
            imageUrls = contents;
        }

        // Registered before the adapter is set, so the selection made by setCurrentItem in
        // setupAdapter reaches the listener.
        addPageChangeListener();
        setupAdapter(imageUrls);

        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only saves when the view exists. Otherwise onCreateView falls back to the argument
        // values on restore.
        if (viewPager != null) {
            outState.putInt("state_position", viewPager.getCurrentItem());
            outState.putInt("params_type", mType);
        }
    }

    private void setupAdapter(List<String> imgUrlList) {
        // The detail listener is captured now; calling setDetailListener later does not reach this
        // adapter.
        pagerAdapter = new ImageViewPagerAdapter(getChildFragmentManager(), imgUrlList, detailListener);
            // 初始化ViewPager
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPosition);
        // setCurrentItem to a page other than the current one dispatches onPageSelected. Page 0 is
        // already current, so it needs this explicit report.
        if (currentPosition == 0) {

            notifyInitialPage(); // 第一次调用
        }
    }

    /**
     * An empty url list has no first page to report.
     */
    private void notifyInitialPage() {
        if (pageListener != null && !imageUrls.isEmpty()) {
            pageListener.onPageChanged(0, getPageCount(), imageUrls.get(0));
        }
    }

    public void setPageListener(ImagePagerListener listener) {
        pageListener = listener;
    }

    public void addPageChangeListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int currPosition) {
                if (!MLog.isLogLevelAboveDebug())
                    MLog.debug("ImagePagerFragment", "ab ---onPageSelected" + "  CoreFactory arg0 " + currPosition);

                if (pageListener != null) {
                    // Passes the page's string from this fragment's list, together with the
                    // adapter's page count.
                    pageListener.onPageChanged(currPosition, getPageCount(), imageUrls.get(currPosition));
                }
                if (isNearEnd(currPosition)) {
                    // 接近尾部时，延后触发回调 避免在adapter不支持修改数据的情况下直接报错
                    viewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            if (pageListener != null) {
                                pageListener.onNearEnd();
                            }
                        }
                    });
                }
                if (isNearStart(currPosition)) {
                    // 接近头部时，延后触发回调 避免在adapter不支持修改数据的情况下直接报错
                    viewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            if (pageListener != null) {
                                pageListener.onNearStart();
                            }
                        }
                    });
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }

    /**
     * 是否接近尾部
     *
     * @param position position
     * @return true or false
     */
    private boolean isNearEnd(int position) {
        if (viewPager.getAdapter() == null) {
            return false;
        }
        // Marks the second-to-last page. With 5 pages only position 3 counts; lists of 2 pages or
        // fewer never count.
        return viewPager.getAdapter().getCount() > 2 && position == viewPager.getAdapter().getCount() - 2;
    }

    private boolean isNearStart(int position) {
        if (viewPager.getAdapter() == null) {
            return false;
        }

        // With more than 2 pages only position 2 counts, so with 5 pages position 2 is true and
        // position 0 is false. With 1 or 2 pages every position counts, and with 0 pages none
        // does.
        if (viewPager.getAdapter().getCount() > 2 && position == 2) {
            return true;

        } else if (viewPager.getAdapter().getCount() == 2 || viewPager.getAdapter().getCount() == 1) {
            return true;
        }

        return false;
    }

    /**
     * Returns 0 before an adapter is attached.
     */
    private int getPageCount() {
        if (viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    public void setDetailListener(GalleryImageDetailFragment.GalleryImageListener listener) {
        detailListener = listener;
    }

}
