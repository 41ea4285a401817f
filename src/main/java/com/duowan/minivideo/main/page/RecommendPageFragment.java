/*
 * Runs a vertically paged feed of recommended videos with a bottom sheet that holds a horizontal
 * play list, a pull-down arrow that opens that sheet, a top bar that tracks publishing of a draft,
 * and ad loading. Loads go through the play list fragment or the activity-scoped
 * RecommendFeedViewModel. Results come back through its LiveData into handlePlayEvent and
 * onRecommendResult, which fill the adapter and may start playback. Draft ids from the intent live
 * in draftInfo: expose bus events move the publish bar between progress, success and failure, and
 * a finished progress bar triggers queryVideoInfo. onCreate must run before onCreateView, because
 * the view setup and the first load use playListFragment and viewModel.
 */
package com.duowan.minivideo.main.page;

import android.annotation.SuppressLint;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.view.DragView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.duowan.baseapi.service.expose.ExposeEvent;
import com.duowan.baseapi.service.expose.IExposeService;
import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.login.AccountHelper;
import com.duowan.basesdk.hiido.HiidoReporter;
import com.duowan.basesdk.pref.PreferenceStore;
import com.duowan.basesdk.service.ServiceManager;
import com.duowan.basesdk.util.NetworkUtil;
import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.baseui.utils.CacheEventBinder;
import com.duowan.baseui.utils.ToastUtils;
import com.duowan.config.soda.SodaConfig;
import com.duowan.minivideo.abtestconfig.AbTestConfigResult;
import com.duowan.minivideo.abtestconfig.AbTestManager;
import com.duowan.minivideo.community.ContentFragment;
import com.duowan.minivideo.community.ContentHost;
import com.duowan.minivideo.community.HorizontalPlayListFragment;
import com.duowan.minivideo.community.abtest.ExperimentTags;
import com.duowan.minivideo.data.bean.RecommendFeed;
import com.duowan.minivideo.data.bean.RecommendFeedsResult;
import com.duowan.minivideo.data.bean.VideoInfoResp;
import com.duowan.minivideo.data.http.RecommendRepository;
import com.duowan.minivideo.data.http.ResultRoot;
import com.duowan.minivideo.data.http.repository.VideoInfoRepository;
import com.duowan.minivideo.draft.DraftManager;
import com.duowan.minivideo.guide.GuideDismissEvent;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.edit.view.SmoothProgressBar;
import com.duowan.minivideo.main.camera.edit.view.TopPublishLayout;
import com.duowan.minivideo.main.page.widget.GuideBottomMaskView;
import com.duowan.minivideo.main.page.widget.RecommendTab;
import com.duowan.minivideo.main.play.manager.PlayPosManager;
import com.duowan.minivideo.navigation.Navigator;
import com.bi.minivideo.opt.LocalVideo;
import com.duowan.minivideo.utils.ViewUtils;
import com.duowan.minivideo.widget.xrecyclerview.FeedsDataManager;
import com.duowan.minivideo.widget.xrecyclerview.XRecyclerView;
import com.dralavo.overseaads.AdHelper;
import com.dralavo.overseaads.AdLoadFailListener;
import com.dralavo.overseaads.bean.AdDto;
import com.dralavo.overseaads.bean.LocalPlatAdWrap;
import com.dralavo.overseaads.fb.FbAdManager;
import com.dralavo.overseaads.local.BannerAdManager;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.util.DimenConverter;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;

/**
 * 推荐页面
 */
public class RecommendPageFragment extends BasePageVideoFragment implements ContentFragment.ContentStateListener {

    /**
     * 发布布局
     */
    private TopPublishLayout publishLayout;

    /**
     * 是否发布中
     */
    public boolean isPublishing;


    /**
     * Ids for the draft being published, with -1 meaning unset; publishVideo refuses a negative
     * draftId and initPublishLayout acts only on a positive one, while exposeId and resid are
     * filled from expose events.
     */
    public class DraftInfo {
        /**
         * 草稿id
         */
        long draftId = -1;
        /**
         * 视频来源，1为相机
         */
        int from = -1;
        /**
         * 曝光返回的id
         */
        long exposeId = -1;
        /**
         * 发布时会返回一个resid。
         */
        long resid = -1;
    }


    private View topHideToTop;
    private ImageView searchIcon;

    private View topArrow;
    private RecommendTab topTab;

    private View menuContainer;
    private DragView touchOutside;
    private BottomSheetBehavior bottomSheet;
    /**
     * Pixel form of 8dp; onSlide shifts the arrow down by up to this much while the sheet is only
     * partly open.
     */
    private float dragDistance;

    private HorizontalPlayListFragment playListFragment;
    /**
     * Built around topArrow in initTopViews; a completed pull shows state 0 and a cancelled pull
     * shows state 2.
     */
    private MusicCacheAdapter sheetHint;

    private RecommendFeedViewModel viewModel;
    private EventBinder eventBinder;

    private SmoothProgressBar.FinishListener progressListener;

    /**
     * -1 means no value; replaced from the result on each reload and reported as "tonalityType_N"
     * only when it is not -1.
     */
    public int tonalityType = -1;
    public boolean isAutoPlayEnabled = true;

    private DraftInfo draftInfo = new DraftInfo();
    private View linearBehavior;
    /**
     * Set when a pull completes so onSlide stops repositioning the arrow during the programmatic
     * expand; cleared when the sheet reaches STATE_EXPANDED.
     */
    private boolean isLoadingTop = false;
    private View progressBg;

    //广告平台
    private FbAdManager platAdManager = null;
    //本地配置广告
    private BannerAdManager localAdManager = null;
    /**
     * Ensures ads are requested at most once per instance, on the first selection of page index 1.
     */
    private boolean isAdShown = false;//index为1显示
    /**
     * Tab whose feed the main list shows; handlePlayEvent compares each incoming event index
     * against it before updating it.
     */
    private int currentTabIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // observeViewModels has to run before the play list is created, because newInstance
        // receives the shared viewModel.
        super.onCreate(savedInstanceState);
        dragDistance = DimenConverter.dip2px(getContext(), 8);
        observeViewModels();
        playListFragment = HorizontalPlayListFragment.Companion.newInstance(viewModel);
        getChildFragmentManager().beginTransaction().replace(R.id.menu_container, playListFragment).commit();
    }

    private void observeViewModels() {
        // Scoped to the activity, so this fragment and the play list fragment built with it share
        // one feed source.
        viewModel = ViewModelProviders.of(getActivity()).get(RecommendFeedViewModel.class);
        viewModel.getFeedsLiveData().observe(this, event -> handlePlayEvent(event));
        viewModel.getScrollLiveData().observe(this, event -> handlePositionEvent(event));
        viewModel.getUiStateLiveData().observe(this, state -> handleLoadingEvent(state));

        // Dismissing the guide opens the sheet; bindToLifecycle ends the subscription together
        // with this fragment's lifecycle.
        EventBus.getDefault().toObservable(GuideDismissEvent.class)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onVideoSelected);

    }

    /**
     * Failed loads are ignored. Auto-play is allowed only when the event's tab matches the current
     * tab before the update; for example, with current tab 0 and an event for tab 2, the feed is
     * shown without auto-play and currentTabIndex becomes 2.
     */
    private void handlePlayEvent(FeedLoadEvent playEvent) {
        if (playEvent.isSuccess()) {
            onRecommendResult(playEvent.getResult(), playEvent.isReload(), currentTabIndex == playEvent.getIndex());
            if (currentTabIndex != playEvent.getIndex()) {
                currentTabIndex = playEvent.getIndex();
            }
        }
    }

    private void handlePositionEvent(FeedPageEvent state) {
        // Playback only jumps when the requested video differs from the one bound to the current
        // holder, so a repeat event does not restart the playing video; the collapse check runs
        // either way.
        if (state.getResId() != getCurrentResId()) {
            feedAdapter.selectedPosition = state.getPosition();
            playVideoAtPosition(state.getPosition());
        }

        if (state.shouldCollapse()) {
            collapseSheet();
        }
    }

    private void handleLoadingEvent(FeedPageState state) {
        if (!state.isLoading()) {
            onDataLoaded();
        }
    }

    private void onVideoSelected(GuideDismissEvent selectedEvent) throws Exception {
        expandSheet();
    }

    private long getCurrentResId() {
        // Returns 0 when nothing is bound, so any nonzero resid in a position event counts as a
        // different video.
        return currentHolder != null && currentHolder.feedItem != null ? currentHolder.feedItem.getResId() : 0;
    }

    /**
     * 读取intent中的草稿信息并初始化顶部发布条
     */
    public void handleIntentExtras(Intent intent) {
        // With a null intent the earlier draftInfo values stay, but the publish bar is still
        // initialised; missing extras give from 0 and draftId -1.
        if (intent != null) {
            draftInfo.from = intent.getIntExtra("KEY_DATA_VIDEO_FROM", 0);
            draftInfo.draftId = intent.getLongExtra("KEY_DATA_DRAF_ID", -1);
        }
        initPublishLayout();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Setup order matters: initViews comes before initTopViews, and the scroll listener below
        // reads topArrow and topTab, which initTopViews assigns.
        mContentView = inflater.inflate(R.layout.fragment_page_recommend, container, false);

        topHideToTop = mContentView.findViewById(R.id.top_hide_totop);
        searchIcon = mContentView.findViewById(R.id.iv_search);
        publishLayout = mContentView.findViewById(R.id.top_publish_view);
        // Places the search icon just below the status bar.
        ViewUtils.setMarginTop(searchIcon, ScreenUtils.getInstance().getStatusBarHeight());

        topHideToTop.setOnClickListener(this::onTopHideClick);
        searchIcon.setOnClickListener(this::onSearchClick);

        publishLayout.setListener(new TopPublishLayout.PublishActionListener() {
            @Override
            public void onProgressClick() {
                // Hides the bar before opening the publish page.
                publishLayout.setVisibility(View.GONE);
                Navigator.openPublishPage(getContext(), false, 1);
            }

            @Override
            public void onCloseClick() {
                // Closing drops the draft, clears the global publishing flag and reports the
                // action with fixed property values.
                DraftManager draftManager = new DraftManager();

                draftManager.remove(draftInfo.draftId);
                DraftManager.setPublishing(false);

                publishLayout.setVisibility(View.GONE);

                Property property = new Property();
                property.putString("key1", "2");
                property.putString("key2", "3");
                HiidoSDK.instance().reportTimesEvent(AccountHelper.getUid(), "20312", "0001", property);
            }

            @Override
            public void onRetryClick() {
                publishVideo();
            }
        });

        initViews();
        initTopViews(mContentView);

        progressBg = mContentView.findViewById(R.id.progress_bg);
        // The list's own pull-to-refresh is off; the move listener below turns a downward drag
        // into moving the arrow and, once far enough, opening the sheet.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setScrollMoveListener(new XRecyclerView.ScrollMoveListener() {

            // ratioDistance (50dp) is the arrow offset at which a pull counts as complete;
            // hideDistance (55dp) is the offset past which the arrow no longer follows downward
            // drags.
            private float ratioDistance = DimenConverter.dip2px(getContext(), 50);
            private float hideDistance = DimenConverter.dip2px(getContext(), 55);
            private boolean hasScrolledDown = false;

            @Override
            public void onMove(float dy) {
                // When the arrow is at rest and the finger moves up, there is nothing to undo.
                if (topArrow.getTranslationY() <= 0 && dy <= 0) {
                    return;
                }

                // The ratio is read before the arrow moves, so the alpha values set below use the
                // previous offset.
                float ratio = getRatio();

                // Beyond hideDistance only upward moves apply, so the arrow cannot go lower. Moves
                // are damped by 1.2, so a 12px drag shifts it by 10px.
                if (topArrow.getTranslationY() >= hideDistance) {
                    if (dy < 0) {
                        topArrow.setTranslationY(topArrow.getTranslationY() + dy / 1.2f);
                    }
                    topTab.setAlpha(0);
                } else {
                    topArrow.setVisibility(View.VISIBLE);
                    topArrow.setTranslationY(topArrow.getTranslationY() + dy / 1.2f);
                    // Arrow and tab fade against each other. For example, with ratioDistance 150px
                    // and an arrow offset of 75px, the ratio is 0.5 and both alphas are 0.5.
                    topArrow.setAlpha(ratio);
                    topTab.setAlpha(1 - ratio);
                }

                // Records any downward move so isPulling stays true until release.
                if (!hasScrolledDown && dy > 0) {
                    hasScrolledDown = true;
                }
            }

            private boolean isRatioComplete() {
                return getRatio() >= 1;
            }

            @Override
            public boolean isPulling() {
                return hasScrolledDown;
            }

            @Override
            public void onRelease() {
                // A complete pull opens the sheet and reloads the current tab, through the play
                // list if it is attached and otherwise through the view model with resid 0.
                // isLoadingTop keeps onSlide from moving the arrow during that expand. An
                // incomplete pull only restores the tab.
                if (isRatioComplete()) {
                    expandSheet();
                    if (playListFragment.isAdded()) {
                        playListFragment.refreshData(true, currentTabIndex);
                    } else {
                        viewModel.loadData(true, currentTabIndex, 0);
                    }
                    playStatistics.onPullRefresh();
                    sheetHint.show(0);
                    isLoadingTop = true;
                } else {
                    sheetHint.show(2);
                    TextUtils.isEmpty(playListFragment.getPlayingTabTitle());
                    topTab.setAlpha(1);
                }

                // Reset so the next gesture starts as not pulling.
                hasScrolledDown = false;
            }

            private float getRatio() {
                // Capped at 1 but not floored, so a negative arrow offset gives a negative ratio.
                return Math.min(1, topArrow.getTranslationY() / ratioDistance);
            }
        });
        feedAdapter.setIsRecommend(true);

        // The flag is inverted relative to the play list: loadData(false) calls refreshData with
        // true.
        loadData(false);

        addScrollListeners(new XRecyclerView.PageListener() {
            @Override
            public void onPageSelected(int position) {
                // Page index 1 triggers the one-time ad load.
                if (!isAdShown && position == 1) {
                    loadAds();
                    isAdShown = true;
                }
            }

            @Override
            public void onPageScrolled(int firstVisibleItem) {

            }
        });

        return mContentView;
    }

    /**
     * 点击顶部，列表回到顶部
     */
    private void onTopHideClick(View v) {
        scrollToTop();
    }

    /**
     * 搜索页
     */
    private void onSearchClick(View v) {
        // Nothing happens without a listener. The flag makes the next createSwitchIntent return
        // search_type 1.
        if (switchListener != null) {
            isSearchRequested = true;
            ContentFragment.SwitchViewIntent intent = new ContentFragment.SwitchViewIntent();
            intent.nextIndex = 0;
            switchListener.onSwitchIntent(intent);
        }
    }

    /**
     * Reads the "server_ads" config, prefers the platform ad, and falls back to the local ad when
     * there is no platform ad or it fails to load.
     */
    private void loadAds() {
        AdDto adItemDto = SodaConfig.getInstance().get("server_ads", AdDto.class);
        if (adItemDto != null) {
            LocalPlatAdWrap fb = AdHelper.getPlatformAd(adItemDto.adList);
            //平台广告加载失败时改用本地平台广告
            if (fb != null) {
                platAdManager = new FbAdManager(getActivity());
                platAdManager.setLoadFailListener(new AdLoadFailListener() {
                    @Override
                    public void onAdLoadFail(int platType, LocalPlatAdWrap wrap) {
                        // The failure callback may arrive after this fragment is detached, so it
                        // checks isAdded before building a local ad.
                        if (isAdded() && adItemDto != null) {
                            showPlatAd(AdHelper.getLocalAd(adItemDto.adList));
                        }
                    }
                });
                platAdManager.loadAd(fb);
            } else {
                showPlatAd(AdHelper.getLocalAd(adItemDto.adList));
            }
        }
    }

    /**
     * 加载平台广告
     */
    private void showPlatAd(LocalPlatAdWrap adWrap) {
        // The helper is initialised on every call; a null wrap means there is no local ad, and
        // nothing is loaded.
        AdHelper.initialize(getActivity());

        //本地平台广告
        if ((adWrap != null)) {
            //有广告
            localAdManager = new BannerAdManager(getActivity());
            localAdManager.loadAd(adWrap);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initTopViews(View mContentView) {
        topArrow = mContentView.findViewById(R.id.top_arrow);
        topTab = mContentView.findViewById(R.id.top_tab);
        menuContainer = mContentView.findViewById(R.id.menu_container);
        linearBehavior = mContentView.findViewById(R.id.linear_behavior);
        touchOutside = mContentView.findViewById(R.id.touch_outside);
        touchOutside.setBehavior(linearBehavior);

        playListFragment.setBehaviorView(linearBehavior);

        float searchViewTop = ScreenUtils.getInstance().getStatusBarHeight();
        float arrowViewTop = ScreenUtils.getInstance().getStatusBarHeight() + DimenConverter.dip2px(getContext(), 20);

        ViewUtils.setMarginTop(topTab, searchViewTop);
        ViewUtils.setMarginTop(topArrow, arrowViewTop);

        initBottomSheet();
        sheetHint = new MusicCacheAdapter(topArrow);

        topTab.setListener(this::onTabSelected);

    }

    /**
     * A tab tap switches the play list tab and opens the sheet.
     */
    private void onTabSelected(int tab) {
        playListFragment.selectTab(tab);
        expandSheet();
    }

    private void showGuideIfNeeded() {
        // The preference defaults to true, so the mask appears on the first collapse only;
        // showGuideMask then stores false.
        boolean firstCollapse = PreferenceStore.instance().getBoolean("key_guide_bottom", true);
        if (!firstCollapse) {
            return;
        }

        topArrow.postDelayed(this::showGuideMask, 100);
    }

    /**
     * Adds the mask over the content view, or over the decor view when the content container is
     * not found.
     */
    private void showGuideMask() {
        GuideBottomMaskView maskView = new GuideBottomMaskView(getContext());
        ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView();
        ViewGroup container = decorView.findViewById(android.R.id.content);
        if (container != null) {
            container.addView(maskView);
        } else {
            decorView.addView(maskView);
        }

        PreferenceStore.instance().putBoolean("key_guide_bottom", false);
    }

    /**
     * Starts collapsed; the callback keeps the top tab, arrow, host tab bar, item info and swipe
     * permission in step with the sheet state.
     */
    private void initBottomSheet() {
        bottomSheet = BottomSheetBehavior.from(linearBehavior);
        bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        bottomSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

                // Hidden or collapsed: restores the host tab bar only while this page is selected,
                // shows the tab for the current index, resets the arrow, and returns the play list
                // to its playing tab.
                if (newState == BottomSheetBehavior.STATE_HIDDEN || newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    if (getActivity() instanceof ContentHost && isSelected) {
                        ((ContentHost) getActivity()).setTabAlpha(1);
                    }
                    topTab.setVisibility(View.VISIBLE);
                    topTab.selectTab(currentTabIndex);
                    topArrow.setVisibility(View.GONE);
                    topArrow.setTranslationY(0);
                    playListFragment.setUserVisible(false);
                    playListFragment.selectPlayingTab();

                    if (currentHolder != null) {
                        currentHolder.setInfoAlpha(1);
                    }
                } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    if (getActivity() instanceof ContentHost && isSelected) {
                        ((ContentHost) getActivity()).setTabAlpha(0);
                    }
                    topTab.setVisibility(View.GONE);

                    topArrow.setVisibility(View.VISIBLE);

                    // The expand after a pull is finished, so onSlide may drive the arrow again.
                    isLoadingTop = false;
                    playListFragment.setUserVisible(true);

                    if (currentHolder != null) {
                        currentHolder.setInfoAlpha(0);
                    }
                }

                // Visible while the sheet is expanded or being dragged, and hidden otherwise.
                touchOutside.setVisibility(newState == BottomSheetBehavior.STATE_EXPANDED ||
                        newState == BottomSheetBehavior.STATE_DRAGGING ? View.VISIBLE : View.GONE);

                // Page swiping in the parent is disabled while the sheet is fully expanded.
                if (getParentFragment() instanceof ContentFragment) {
                    ((ContentFragment) getParentFragment()).setSwipeAllowed(newState != BottomSheetBehavior.STATE_EXPANDED);
                }

                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    //显示底部导航引导蒙版
                    showGuideIfNeeded();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // The sheet contents fade in three times faster than the slide; an offset of 0.2
                // gives 0.6, and anything from 1/3 up gives 1. abs covers negative offsets toward
                // hidden.
                float ratio = Math.min(1, Math.abs(slideOffset * 3));
                menuContainer.setAlpha(ratio);

                searchIcon.setAlpha(1 - ratio);
                moreButton.setAlpha(1 - ratio);

                // The tab is faded back only when the arrow is mostly transparent.
                if (topArrow.getAlpha() <= 0.5) {
                    topTab.setAlpha(1 - ratio);
                    topTab.setVisibility(View.VISIBLE);
                }

                bufferProgressBar.setAlpha(1 - ratio);
                loadingAnimView.setAlpha(1 - ratio);
                progressBg.setAlpha(1 - ratio);

                if (currentHolder != null) {
                    currentHolder.setInfoAlpha(1 - ratio);
                }

                if (getActivity() instanceof ContentHost && isSelected) {
                    // The host tab bar fades out over the first 0.3 of the slide; an offset of
                    // 0.15 gives 0.5, and 0.3 or more gives 0.
                    float offset = slideOffset < 0.3 ? 1 - slideOffset / 0.3f : 0;
                    ((ContentHost) getActivity()).setTabAlpha(offset);
                }

                if (!isLoadingTop) {
                    // The arrow appears over the last 0.3 of the slide. At offset 0.85 the value
                    // is 0.5, giving half of dragDistance as translation and alpha 0.5; at 0.7 or
                    // less it is 0.
                    float offset = Math.max(0, 1 - (1 - slideOffset) / 0.3f);
                    topArrow.setVisibility(View.VISIBLE);
                    topArrow.setTranslationY((1 - offset) * dragDistance);
                    topArrow.setAlpha(offset);
                }
            }
        });
    }

    /**
     * Also true while the sheet is dragging or settling, since only hidden and collapsed count as
     * not shown.
     */
    public boolean isSheetShown() {
        return bottomSheet != null && bottomSheet.getState() != BottomSheetBehavior.STATE_HIDDEN
                && bottomSheet.getState() != BottomSheetBehavior.STATE_COLLAPSED;
    }

    /**
     * There is no null check, so initBottomSheet must already have run.
     */
    private void expandSheet() {
        if (bottomSheet.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }


    public void collapseSheet() {
        // Safe to call before the view exists or while the fragment is detached; these cases just
        // return.
        if (!isAdded()) {
            return;
        }
        if ((bottomSheet == null) || (bottomSheet.getState() == BottomSheetBehavior.STATE_COLLAPSED)) {
            return;
        }

        bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * 重新发布
     */
    private void publishVideo() {
        if (draftInfo.draftId < 0) {
            MLog.debug("RecommendFragment", "invalid draft id");
            publishLayout.setVisibility(View.GONE);
            return;
        }

        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtils.showToast(R.string.network_not_available);
            return;
        }

        if (!AccountHelper.isLoggedIn()) {
            AccountHelper.startLogin(this, 2);
            return;
        }
        DraftManager service = new DraftManager();
        LocalVideo localVideo = service.getLocalVideo(draftInfo.draftId);
        if (localVideo == null) {
            MLog.debug("RecommendFragment", "invalide localVideo");

            publishLayout.setVisibility(View.GONE);
            return;
        }
        localVideo.uploadWay = 2;
        service.updateDraftStage(draftInfo.draftId, 3, 49);
        DraftManager.setPublishing(true);

        // Per the field comment, from 1 means the video came from the camera.
        boolean isVideo = (draftInfo.from == 1);
        IExposeService exposeService = ServiceManager.getInstance().getService(IExposeService.class);
        // isPublishing is set only when the service exists; otherwise onExposeEvent ignores later
        // events.
        if (exposeService != null) {
            isPublishing = true;
            // Passes the exposeId saved from the last failure event, which is -1 if none arrived.
            exposeService.requestExpose(localVideo.owner, draftInfo.exposeId, isVideo, 2, "", "[]");
            publishLayout.init();
        }

        //重新发布
        Property property = new Property();
        property.putString("key1", "2");
        property.putString("key2", "2");
        HiidoSDK.instance().reportTimesEvent(AccountHelper.getUid(), "20312", "0007", property);
    }

    /**
     * 发布成功，查询视频信息显示
     */
    @SuppressLint("CheckResult")
    public void queryVideoInfo() {
        VideoInfoRepository.instance()
                .getVideoInfoByResids(draftInfo.resid)
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onVideoInfoLoaded, this::onVideoInfoError);

        publishLayout.setVisibility(View.GONE);

        Property property = new Property();
        property.putString("key1", "1");
        property.putString("key2", "1");
        HiidoSDK.instance().reportTimesEvent(AccountHelper.getUid(), "20312", "0007", property);
    }

    /**
     * Only the first returned video is used. It is wrapped in a new feed with an empty comment
     * list and added to the data manager of the current user, then success is shown.
     */
    private void onVideoInfoLoaded(ResultRoot<VideoInfoResp.VideoInfoRespResult> videoInfoRespList) throws Exception {
        MLog.debug("RecommendFragment", "queryVideoDetailInfo response smallVideoPlayInfo.resid=" + draftInfo.resid);
        // Missing data or an empty list is handled like a request error: toast and hide the bar.
        if (videoInfoRespList.data == null || FP.empty(videoInfoRespList.data.videoInfos)) {
            ToastUtils.showToast(R.string.edit_video_no_network_download_material_failed);
            MLog.debug("RecommendFragment", "fail to get videoInfo");

            publishLayout.setVisibility(View.GONE);
            return;
        }
        MLog.info("RecommendFragment", "queryVideoIsLike success, videoInfoRespResultResultRoot:%s", videoInfoRespList);
        VideoInfoResp info = videoInfoRespList.data.videoInfos.get(0);

        RecommendFeed feed = new RecommendFeed();
        feed.commentViews = new ArrayList();
        feed.setVideoInfo(info);
        FeedsDataManager.getInstance(AccountHelper.getUid()).addFeed(feed);

        publishLayout.showSuccess();
    }

    private void onVideoInfoError(Throwable error) throws Exception {
        ToastUtils.showToast(R.string.edit_video_no_network_download_material_failed);
        MLog.info("RecommendFragment", "queryVideoDetailInfo failed");

        publishLayout.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases whichever ad managers were created; both may be null if no ad was ever loaded.
        releaseAds();
    }

    private void releaseAds() {
        if (platAdManager != null) {
            platAdManager.onDestroy();
        }
        if (localAdManager != null) {
            localAdManager.onDestroy();
        }
    }

    private ContentFragment.SwitchIntentListener switchListener;

    private boolean isSearchRequested = false;
    private boolean isSearchPending = false;

    /**
     * Both flags are read and cleared before the checks, so they are used up on every call even
     * when null is returned.
     */
    public ContentFragment.SwitchViewIntent createSwitchIntent(int direction, int index) {
        boolean isFromUser = isSearchRequested;
        isSearchRequested = false;
        boolean isSearching = isSearchPending;
        isSearchPending = false;
        // Only direction 1 with index 0 produces an intent.
        if (direction != 1) {
            return null;
        }

        if (index != 0) {
            return null;
        }

        ContentFragment.SwitchViewIntent intent = new ContentFragment.SwitchViewIntent();

        // A tap on the search icon gives type 1. No current holder or a pending search gives type
        // 3. Otherwise type 2 carries the current video's resid, uid and search key.
        if (isFromUser) {
            intent.putExtra("search_type", 1);
            return intent;
        }


        if (currentHolder == null) {
            intent.putExtra("search_type", 3);
        } else if (isSearching) {
            intent.putExtra("search_type", 3);
        } else {
            intent.putExtra("search_type", 2);
            intent.putExtra("video_resid", currentHolder.feedItem.videoInfo.resid);
            intent.putExtra("video_uid", currentHolder.feedItem.videoInfo.uid);
            intent.putExtra("search_keys_tag", currentHolder.feedItem.videoInfo.searchKey);
        }

        return intent;
    }

    public void setSwitchListener(ContentFragment.SwitchIntentListener switchListener) {
        this.switchListener = switchListener;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the screen on while resumed; onPause clears the same flag, so the two stay paired.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    public void handleSwitchIntent(ContentFragment.SwitchViewIntent intent) {
    }

    @Override
    public boolean onBackPressed() {
        // First collapses an open sheet, then dismisses the guide mask if the mask view's parent
        // is one; each case consumes the press. Otherwise the base class decides.
        if (bottomSheet != null) {
            if (bottomSheet.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
                collapseSheet();
                return true;
            }
            View mask = ((ViewGroup) getActivity().getWindow().getDecorView()).findViewById(R.id.mask_view);
            if (mask != null && mask.getParent() instanceof GuideBottomMaskView) {
                ((GuideBottomMaskView) mask.getParent()).dismiss();
                return true;
            }
        }
        return super.onBackPressed();
    }

    @Override
    @SuppressLint("CheckResult")
    public void loadData(boolean isReload) {
        // The flag is inverted here: false is the initial load, which resets no-more and shows
        // loading when the list is empty. These steps run before the busy check, so they happen
        // even when the load is skipped.
        if (!isReload) {
            recyclerView.setNoMore(false);
            if (FP.empty(feedAdapter.feeds.feedList)) {
                showLoading();
                exceptionView.setVisibility(View.INVISIBLE);

            }
        }
        if (recyclerView.isLoadingData()) {//当前正在加载
            return;
        }
        // The play list gets !isReload and the current tab; the view model fallback always uses
        // tab 0.
        if (playListFragment.isAdded()) {
            playListFragment.refreshData(!isReload, currentTabIndex);
        } else {
            MLog.info("RecommendFragment", "mPlayListFragment not add");
            viewModel.loadData(!isReload, 0, 0);
        }
        feedAdapter.setOnVideoDetailQueryListener(this::checkVideoDeleted);

    }

    private void checkVideoDeleted(VideoInfoResp videoInfoResp) {
        // A deleted video stops playback and shows a toast.
        if (videoInfoResp.isVideoDeleted) {
            MLog.info("RecommendFragment", " setOnVideoDetailQueryListener video has bean deleted" + videoInfoResp);
            ToastUtils.showToast(R.string.video_playing_video_has_delete_toast);
            stopPlayer();
        }
    }

    public void onRecommendResult(RecommendFeedsResult recommendResult, boolean isReload, boolean isAutoPlay) {
        // A reload forgets the playing position so playback can start again from the new list.
        if (isReload) {
            playingPosition = -1;
        }
        if (recommendResult.getFeedSize() > 0) {
            // A non-empty dispatch id is stored for later requests.
            String newId = recommendResult.getDispatchId();
            if (!TextUtils.isEmpty(newId)) {
                RecommendRepository.instance().setLatestDispatchId(newId);
            }
            List<RecommendFeed> feeds = recommendResult.getFeeds();

            AdDto adItemDto = SodaConfig.getInstance().get("server_ads", AdDto.class);
            //设置最后一个为广告条目
            if ((feeds != null) && (adItemDto != null) && (AdHelper.getFeedAd(adItemDto.adList) != null)) {
                RecommendFeed item = feeds.get(feeds.size() - 1);
                item.setItemType(1);
            }

            for (RecommendFeed feed : feeds) {
                // Ad items are skipped, since only video items get a snapshot URL.
                if (feed.getItemType() == 1) continue;
                feed.videoInfo.snapshotUrl = feed.videoInfo.getOssSnapshotUrl();
            }
            // A reload replaces the list, reports experiments, may auto-play the first video and
            // re-enables load-more; an append with no feeds marks the list as having no more data.
            if (isReload) {
                tonalityType = recommendResult.getTonalityType();
                reportExperiments();
                if (!FP.empty(feeds)) {
                    showContent();
                }

                feedAdapter.setData(feeds);

                if (isAutoPlay && isAutoPlayEnabled) {
                    playFirstVideo();
                }

                recyclerView.setLoadingMoreEnabled(true);
                onDataLoaded();
            } else {
                if (FP.empty(feeds)) {
                    MLog.info("RecommendFragment", " [getRecommendVideo] setNoMore");
                    recyclerView.setNoMore(true);
                } else {
                    feedAdapter.addData(feeds);
                    onDataLoaded();
                }
            }
        } else {
            // An empty result on reload stops the player and clears the list.
            if (isReload) {
                playerController.stop();
                feedAdapter.clearData();
            }
            onDataLoaded();
            MLog.info("RecommendFragment", " [getRecommendVideo] recommendResultResultRoot or recommendResultResultRoot.data is null");
        }

        MLog.info("RecommendFragment", " [getRecommendVideo] isReload" + isReload);
    }


    @Override
    public void playVideoAtPosition(final int position) {
        MLog.info("RecommendFragment", "playVideoAtPosition at index:%d", position);
        // The player is stopped and both renders are detached before the scroll, so the new
        // position binds to a fresh render.
        pausePlayer();
        playerController.clearRender();
        playerController.stop();
        playerController.getRender().setView(null);
        playerController.getSecondaryRender().setView(null);

        // The scroll is posted 10ms later instead of being run at once.
        getHandler().postDelayed(() -> scrollToPosition2(position), 10);

    }

    private void scrollToPosition2(int position) {
        recyclerView.scrollToPosition(position);
    }


    public void reportExperiments() {
        // The report array holds the experiment tag if it is non-empty, then each local config
        // name, then the tonality tag.
        List<AbTestConfigResult.ConfigBean> tests = AbTestManager.instance.getLocalConfig();
        String expTag = ExperimentTags.getTag();
        JSONArray array = new JSONArray();
        if (!TextUtils.isEmpty(expTag)) {
            array.put(expTag);
        }

        if (tests != null) {
            for (int i = 0; i < tests.size(); i++) {
                array.put(tests.get(i).getExpName());
            }
        }

        if (tonalityType != -1) {
            array.put("tonalityType_" + tonalityType);
        }

        HiidoReporter.getInstance().reportAbTest(array);
    }

    public void initPublishLayout() {
        // Only a positive draft id with a created layout starts the bar. The finish listener,
        // initView and setLister run once; init runs on every call.
        if ((draftInfo.draftId > 0) && (publishLayout != null)) {
            isPublishing = true;
            if (progressListener == null) {
                progressListener = new SmoothProgressBar.FinishListener() {
                    @Override
                    public void onFinished() {
                        queryVideoInfo();
                        publishLayout.showSuccess();
                    }
                };
                publishLayout.initView();
                publishLayout.progressBar.setLister(progressListener);
            }
            publishLayout.init();
        }
    }

    public void scrollToTop() {
        // Returns when there is no layout manager, no children, or the first item is already
        // visible.
        if (layoutManager == null || layoutManager.getChildCount() <= 0 || layoutManager.findFirstVisibleItemPosition() <= 0) {
            return;
        }

        recyclerView.smoothScrollToPosition(0);
    }

    public void reloadRecommend() {
        if (recyclerView != null) {
            // With the play list attached this only opens the sheet; otherwise the view model
            // reloads with tab -1.
            if (playListFragment.isAdded()) {
                expandSheet();
            } else {
                viewModel.loadData(true, -1, 0);
            }
        }
    }

    /**
     * 用户点击新消息导流显示指定视频
     */
    public void showByPush(long resid) {
        // Resets both the play list and the top tab to tab 0, then reloads that tab centred on the
        // pushed resid; nothing happens if viewModel is null.
        if (isAdded()) {
            if (viewModel != null) {
                currentTabIndex = 0;
                playListFragment.selectTab(currentTabIndex);
                topTab.selectTab(0);
                viewModel.loadData(true, currentTabIndex, resid);
            }
        } else {
            MLog.warn("RecommendFragment", "showByPush fragment not added");
        }
    }


    public void scrollToCurrentPosition() {
        // Resumes playback if the shared position is already playing; otherwise it scrolls there.
        if ((playingPosition == PlayPosManager.pos)) {
            resumePlayer();
        } else {
            if (recyclerView != null) {
                recyclerView.scrollToPosition(PlayPosManager.pos);
            }
        }
    }

    //继续播放
    @Override
    public void resumePlayer() {
        // Playback is not resumed on an ad slot.
        if (isCurrentAdItem()) {
            return;
        }
        super.resumePlayer();
    }

    //当前播放位置是否为广告项
    private boolean isCurrentAdItem() {
        // Bounds checks guard against a -1 playingPosition and a list shorter than the saved
        // position before the item type is read.
        return (feedAdapter != null) && (feedAdapter.getData() != null) && (playingPosition >= 0) && (playingPosition < feedAdapter.getData().size())
                && (feedAdapter.getData().get(playingPosition) != null)
                && (((RecommendFeed) feedAdapter.getData().get(playingPosition)).getItemType() == 1);
    }

    public void updateAvatarInfo(float v, float v1) {
        // Reports the current video owner's uid and nickname only while resumed with a bound
        // holder.
        if (fragmentCallback == null || layoutManager == null || !isResumed() || currentHolder == null) {
            return;
        }
        fragmentCallback.onItemSelected(currentHolder.feedItem.videoInfo.uid, currentHolder.feedItem.videoInfo.getNickname());
    }

    @BusEvent
    public void onExposeEvent(ExposeEvent event) {
        MLog.debug("RecommendFragment", "zzzzz event:" + event);

        // Events are ignored unless a publish is tracked and the bar exists.
        if ((!isPublishing) || (publishLayout == null)) {
            return;
        }

        // Events 18, 17, 33 and 34 are dropped before the checks below.
        if (event.event != 18
                && event.event != 17
                && event.event != 33
                && event.event != 34) {
            // Event 40 stores the resid and sets bar state 2; events 35 and 41 also store the
            // expose id for a retry and set state 3. Each of them clears isPublishing, so later
            // events are ignored until publishing starts again.
            if (event.event == 40) {
                MLog.debug("RecommendFragment", "zzzzz finish");
                isPublishing = false;
                draftInfo.resid = event.resId;
                publishLayout.setState(2, event.progress);
            } else if ((event.event == 35)
                    || (event.event == 41)) {
                //发布失败
                MLog.debug("RecommendFragment", "zzzzz fail");
                isPublishing = false;
                draftInfo.exposeId = event.id;
                draftInfo.resid = event.resId;

                publishLayout.setState(3, event.progress);
            }
        }
    }


    @Override
    protected void onFirstFrame() {

    }


    @Override
    protected VideoAdapter createAdapter() {
        // Reuses an existing adapter, so a recreated view keeps the same feed list.
        if (feedAdapter == null) {
            feedAdapter = new VideoAdapter(getActivity());
        }
        return feedAdapter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds the bus events bound in onViewCreated; the binder object is kept and reused when
        // the view is created again.
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (eventBinder == null) {
            eventBinder = new CacheEventBinder<>();
        }
        // Bus events are bound before the base view setup runs.
        eventBinder.bindEvent(this);
        super.onViewCreated(view, savedInstanceState);
    }
}
