/*
 * Hosts three pages in a ViewPager: search at index 0, recommend at 1 and personal at 2. It sends
 * refresh, pause, resume and scroll calls to whichever page is current. A page change can come
 * from a swipe, a page's own switch request or a PageSelectEvent on the event bus. Each one
 * reaches onPageSelected, which asks the outgoing page for a SwitchViewIntent and hands it to the
 * incoming page. It then updates mIndex, currentPage, the tab alpha and the swipe lock. The swipe
 * lock from setSwipeAllowed applies only while the recommend page is current.
 */
package com.duowan.minivideo.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.basesdk.EventBus;
import com.duowan.baseui.basecomponent.BaseLinkFragment;
import com.duowan.baseui.viewpager.MyFragmentPagerAdapter;
import com.duowan.baseui.viewpager.SwipeControllableViewPager;
import com.duowan.minivideo.community.event.PageSelectEvent;
import com.duowan.minivideo.community.personal.PersonalFragment;
import com.duowan.minivideo.community.personal.SearchFragment;
import com.duowan.minivideo.main.IBackPress;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.page.RecommendPageFragment;
import com.yy.mobile.util.log.MLog;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class ContentFragment extends BaseLinkFragment implements IBackPress  {
    public static final String TAG = "ContentFragment";

    private SwipeControllableViewPager viewPager;
    private MyFragmentPagerAdapter pagerAdapter;

    /**
     * Set only in onPageSelected and null before the first selection. While it is null,
     * isSwipeEnabled returns true.
     */
    private BaseLinkFragment currentPage;
    private RecommendPageFragment recommendFragment = new RecommendPageFragment();
    private SearchFragment searchFragment = new SearchFragment();
    private PersonalFragment personalFragment = new PersonalFragment();

    /**
     * Index of the page last selected, which is -1 until setupPages sets it to 1.
     * createSwitchIntent reads it as the page being left.
     */
    private int mIndex = -1;
    /**
     * Passes the screen coordinates of every touch-down on the pager to the recommend page.
     */
    private SwipeControllableViewPager.OnTouchDownListener touchDownListener = new SwipeControllableViewPager.OnTouchDownListener() {
        @Override
        public void onTouchDown(MotionEvent ev) {
            recommendFragment.updateAvatarInfo(ev.getRawX(), ev.getRawY());
        }
    };
    /**
     * Requested swipe state. isSwipeEnabled applies it only on the recommend page.
     */
    private boolean swipeEnabled = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_content, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        viewPager = (SwipeControllableViewPager) view.findViewById(R.id.home_viewpager);
        setupPages();
        // A user chosen on the recommend page is handed to the personal page as uid and name.
        recommendFragment.setItemSelectListener(new ItemSelectListener() {
            @Override
            public void onItemSelected(long uid, String uname) {
                personalFragment.setUid(uid, uname);
            }
        });

    }

    private void setupPages() {
        // Each page requests a switch by index. applySwitchIntent only moves the pager, and the
        // rest of the handover runs in onPageSelected.
        searchFragment.setSwitchListener(new SwitchIntentListener() {
            @Override
            public void onSwitchIntent(SwitchViewIntent intent) {
                applySwitchIntent(intent);
            }
        });
        recommendFragment.setSwitchListener(new SwitchIntentListener() {
            @Override
            public void onSwitchIntent(SwitchViewIntent intent) {
                applySwitchIntent(intent);
            }
        });
        personalFragment.setSwitchListener(new SwitchIntentListener() {
            @Override
            public void onSwitchIntent(SwitchViewIntent intent) {
                applySwitchIntent(intent);
            }
        });
        personalFragment.setEmbedded(true);

        List<Fragment> pages = new ArrayList<>();
        pages.add(searchFragment);
        pages.add(recommendFragment);
        pages.add(personalFragment);

        // List order fixes the indices 0, 1 and 2 that every switch on getCurrentItem in this
        // class relies on.
        pagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), pages, null);

        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setOnTouchDownListener(touchDownListener);
        // A limit of 3 with three pages keeps every page attached while it is off-screen.
        viewPager.setOffscreenPageLimit(3);
        // Opens on the recommend page. mIndex is set by hand right after so it matches the page
        // shown.
        viewPager.setCurrentItem(1);
        mIndex = 1;
        viewPager.setSwipeEnabled(isSwipeEnabled());
        // Lets other code pick a page by index. Results are observed on the main thread because
        // the pager must be driven from the UI thread.
        addDisposable(EventBus.getDefault().register(PageSelectEvent.class).observeOn(AndroidSchedulers.mainThread())
           .subscribe(pageSelectEvent -> onPageSelectEvent(pageSelectEvent)));
    }

    private void onPageSelectEvent(PageSelectEvent pageSelectEvent) throws Exception {
        setCurrentPage(pageSelectEvent.getIndex());
    }

    /**
     * Does nothing if the view has not been built yet.
     */
    private void applySwitchIntent(SwitchViewIntent intent) {
        if (viewPager != null) {
            viewPager.setCurrentItem(intent.nextIndex);
        }
    }

    private void setCurrentPage(int index) {
        // Skips the call when the pager is already on that index, and animates otherwise.
        if (viewPager == null || viewPager.getCurrentItem() == index) {
            return;
        }
        viewPager.setCurrentItem(index, true);
    }

    /**
     * Only the search and recommend pages have a refresh. The personal page is left alone.
     */
    public void refresh() {
        if (viewPager.getCurrentItem() == 1) {
            recommendFragment.reloadRecommend();
        }
        if (viewPager.getCurrentItem() == 0) {
            searchFragment.refreshData();
        }
    }

    public void scrollToTop() {
        switch(viewPager.getCurrentItem()) {
            case 0:
                searchFragment.scrollToTop();
                break;
            case 1:
                // On the recommend page this resumes playback instead of scrolling.
                recommendFragment.resumePlayer();
                break;
            case 2:
                break;
        }
    }

    public void pauseCurrent() {
        if (viewPager.getCurrentItem() == 1) {
            recommendFragment.pausePlayer();
        }
        if (viewPager.getCurrentItem() == 0) {
            searchFragment.pausePlayer();
        }
    }

    public void resumeCurrent() {
        if (viewPager.getCurrentItem() == 1) {
            recommendFragment.resumePlayer();
        }
        if (viewPager.getCurrentItem() == 0) {
            searchFragment.resumePlayer();
        }
    }

    public void reloadRecommend() {
        if (viewPager.getCurrentItem() == 1) {
            recommendFragment.reloadRecommend();
        }
    }

    /**
     * Does nothing before the fragment is added. Otherwise it switches to the recommend page and
     * then asks it to show the given video.
     */
    public void selectRecommendItem(long videoId) {
        if (!isAdded() || recommendFragment == null) {
            return;
        }
        setCurrentPage(1);
        recommendFragment.showByPush(videoId);
    }

    public void onRecommendVisible() {
        if (viewPager.getCurrentItem() == 1) {
            recommendFragment.collapseSheet();
        }
    }

    public void onTabReselected() {
        if (viewPager.getCurrentItem() == 1) {
            recommendFragment.scrollToCurrentPosition();
        }
        if (viewPager.getCurrentItem() == 0) {
            searchFragment.scrollToPlayingPosition();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private SwitchViewIntent createSwitchIntent(int index) {
        // Keyed on mIndex, which still holds the outgoing page because onPageSelected updates it
        // only after this call. An mIndex of -1 gives null.
        switch(mIndex) {
            case 0:
                return searchFragment.createSwitchIntent(mIndex, index);
            case 1:
                return recommendFragment.createSwitchIntent(mIndex, index);
            case 2:
                return personalFragment.createSwitchIntent(mIndex, index);
        }
        return null;
    }

    private void dispatchSwitchIntent(SwitchViewIntent intent, int newIndex) {
        if (intent != null) {
            // Stamps the outgoing index over whatever the source page set. A null intent is passed
            // to the incoming page as null.
            intent.lastIndex = mIndex;
        }
        switch (newIndex) {
            case 0:
                searchFragment.handleSwitchIntent(intent);
                break;
            case 1:
                recommendFragment.handleSwitchIntent(intent);
                break;
            case 2:
                personalFragment.handleSwitchIntent(intent);
                break;

        }
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            MLog.info(TAG, "onPageScrolled position=" + position + " positionOffset=" + positionOffset +
                      " positionOffsetPixels=" + positionOffsetPixels);
            // Position 1 with a positive offset means dragging from recommend toward the personal
            // page. Past 30 pixels, every scroll callback calls refreshIfNeeded, not just the
            // first one.
            if (position == 1) {
                if (positionOffsetPixels > 30) {
                    personalFragment.refreshIfNeeded();
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            MLog.info(TAG, "onPageSelected position=" + position);
            // Order matters here. The intent must be built and dispatched while mIndex still names
            // the old page.
            SwitchViewIntent intent = createSwitchIntent(position);
            dispatchSwitchIntent(intent, position);
            mIndex = position;
            // Moves the isSelected flag from the old page to the new one.
            if (currentPage != null) {
                currentPage.isSelected = false;
            }

            switch (position) {
                case 0:
                    currentPage = searchFragment;
                    if (getActivity() instanceof ContentHost) {
                        ((ContentHost) getActivity()).setTabAlpha(0f);
                    }
                    break;
                case 1:
                    currentPage = recommendFragment;
                    // Tabs are hidden while the recommend page's sheet is shown and fully visible
                    // otherwise. The search and personal pages always hide them.
                    float toolbarAlpha = recommendFragment.isSheetShown() ? 0 : 1;
                    if (getActivity() instanceof ContentHost) {
                        ((ContentHost) getActivity()).setTabAlpha(toolbarAlpha);
                    }
                    break;
                case 2:
                    currentPage = personalFragment;
                    if (getActivity() instanceof ContentHost) {
                        ((ContentHost) getActivity()).setTabAlpha(0f);
                    }
                    break;
            }
            if (currentPage != null) {
                currentPage.isSelected = true;
            }
            // Swipe state is checked again because isSwipeEnabled depends on the currentPage that
            // was just changed.
            if (viewPager != null) {
                viewPager.setSwipeEnabled(isSwipeEnabled());
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Intent subclass that carries the from and to page indices. lastIndex stays -1 until
     * dispatchSwitchIntent fills it in.
     */
    public static class SwitchViewIntent extends Intent {
        public int lastIndex = -1;
        public int nextIndex;
    }

    public interface SwitchIntentListener {
        void onSwitchIntent(SwitchViewIntent intent);
    }

    public RecommendPageFragment getRecommendFragment() {
        return recommendFragment;
    }

    /**
     * Stores the flag even before the view exists. It is applied now only when attached with a
     * pager, and otherwise later by onPageSelected, onAttach or setupPages.
     */
    public void setSwipeAllowed(boolean swipeAllowed) {
        swipeEnabled = swipeAllowed;
        if (!isAdded() || viewPager == null) {
            return;
        }
        viewPager.setSwipeEnabled(isSwipeEnabled());
    }

    public interface ItemSelectListener {
        void onItemSelected(long uid, String uname);
    }

    public interface ContentVisibilityListener {
    }

    /**
     * Methods this fragment calls on the pages. The outgoing page builds the intent from the
     * source and target indices, and the incoming page handles it.
     */
    public interface ContentStateListener {
        void handleSwitchIntent(SwitchViewIntent intent);

        SwitchViewIntent createSwitchIntent(int srcIndex, int nextIndex);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Reapplies the swipe state when the fragment attaches again with a pager already built.
        if (viewPager != null) {
            viewPager.setSwipeEnabled(isSwipeEnabled());
        }
    }

    // Swiping is only restricted while the recommend page is the current page.
    private boolean isSwipeEnabled() {
        return swipeEnabled || currentPage != recommendFragment;
    }

    @Override
    public boolean onBackPressed() {
        // Sends back presses to the current page if it handles them. Returning false lets the host
        // deal with the press.
        if (currentPage instanceof IBackPress) {
            return ((IBackPress) currentPage).onBackPressed();
        }
        return false;
    }

}
