/*
 * Shows the recommended video feed in a pull-to-refresh recycler view, with a header that fades on
 * scroll and a publish progress bar above the list. loadData fetches a page off the main thread: a
 * refresh asks from offset 0 and replaces the list, and a load-more asks from the current item
 * count and appends only feeds whose resid is not yet listed. A retry from the bar hands the
 * stored draft to the expose service. Bus expose events then move the bar to state 2 or 3. When
 * the bar's progress finishes, the finish listener calls queryDraftVideoDetail, which inserts the
 * published video at the top. Fling and snap listeners predict where scrolling stops and preload
 * videos there.
 */
package com.duowan.minivideo.main.feeds;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.baseapi.service.expose.ExposeEvent;
import com.duowan.baseapi.service.expose.IExposeService;
import com.duowan.basesdk.login.AccountHelper;
import com.duowan.basesdk.hiido.HiidoReporter;
import com.duowan.basesdk.service.ServiceManager;
import com.duowan.basesdk.util.NetworkUtil;
import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.baseui.basecomponent.BusEventBinder;
import com.duowan.baseui.utils.ToastUtils;
import com.duowan.baseui.widget.FeedItemDecoration;
import com.duowan.config.soda.SodaConfig;
import com.duowan.minivideo.abtestconfig.AbTestConfigResult;
import com.duowan.minivideo.abtestconfig.AbTestManager;
import com.duowan.minivideo.community.ContentFragment;
import com.duowan.minivideo.community.abtest.ExperimentTags;
import com.duowan.minivideo.data.bean.RecommendFeed;
import com.duowan.minivideo.data.bean.RecommendFeedsResult;
import com.duowan.minivideo.data.bean.VideoInfoResp;
import com.duowan.minivideo.data.http.RecommendAlgorithmParams;
import com.duowan.minivideo.data.http.RecommendRepository;
import com.duowan.minivideo.data.http.ResultRoot;
import com.duowan.minivideo.data.http.repository.VideoInfoRepository;
import com.duowan.minivideo.draft.DraftManager;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.edit.view.TopPublishLayout;
import com.bi.minivideo.opt.LocalVideo;
import com.duowan.minivideo.utils.FlingUtils;
import com.duowan.minivideo.utils.ViewUtils;
import com.duowan.minivideo.widget.xrecyclerview.FeedsDataManager;
import com.duowan.minivideo.widget.xrecyclerview.FeedsRecyclerView;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.ui.utils.DensityUtil;
import com.yy.mobile.util.CommonUtils;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

public class RecommendFragment extends BaseFeedsFragment implements ContentFragment.ContentStateListener {
    private static final String TAG = "RecommendFragment";
    private RelativeLayout refreshTipLayout;
    private View firstLoadingLayout;
    private RelativeLayout headerLayout;
    private RelativeLayout searchLayout;
    private TopPublishLayout topPublishLayout;
    private FrameLayout topPublishContainer;
    private View toTopView;
    /**
     * Starts at -1; onCreateView sets it to the status bar height plus 45 dp and uses it as the
     * height of the header.
     */
    public int statusBarHeight = -1;
    /**
     * Raw status bar height in pixels: the lowest Y the publish container may reach while the
     * header fades, and the inset given to the feed item decoration.
     */
    public int statusBarHeightPx = 0;
    /**
     * Header height plus one, filled in by a global layout listener; while it is still -1, scroll
     * events leave the header alpha and the publish container alone.
     */
    private float headerHeight = -1;
    /**
     * Set by a tap on the search bar and cleared by createSwitchIntent, which reads it to pick the
     * search type.
     */
    private boolean isSearchClicked = false;
    private boolean isHeaderTouched = false;
    /** 推荐内返回的tonalityType */
    public int tonalityType = -1;
    /**
     * Resids of the last non-empty page, sent with the next request; cleared and refilled each
     * time a page with feeds arrives.
     */
    public List<Long> recommendResIds = new ArrayList<>();


    private EventBinder eventBinder;
    private ContentFragment.SwitchIntentListener contentController;
    private TextView tvTitle;

    /**
     * True from the moment a draft is handed to the expose service until an event that
     * onExposeEvent treats as an end; while false, expose events are ignored.
     */
    public boolean isPublishing;
    /**
     * The draft behind the top publish bar: its draft id, the expose id and resid taken from
     * expose events, and a source value where 1 sets the fromTag argument of the expose request.
     * Every field starts at -1.
     */
    public class DraftInfo {
        // 草稿箱 id
        long draftId = -1;
        long exposeId = -1;
        long resid = -1;
        int from = -1;
    }
    /**
     * One instance for the fragment's life; publishDraft, onExposeEvent and queryDraftVideoDetail
     * all read or write it.
     */
    private DraftInfo draftInfo = new DraftInfo();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_recommend, container, false);
        refreshTipLayout = (RelativeLayout) mContentView.findViewById(R.id.rl_refresh_tip);
        firstLoadingLayout = mContentView.findViewById(R.id.feeds_first_loadling_layout);
        headerLayout = (RelativeLayout) mContentView.findViewById(R.id.rl_header);
        toTopView = mContentView.findViewById(R.id.top_hide_totop);
        searchLayout = (RelativeLayout) mContentView.findViewById(R.id.rl_search);
        tvTitle = (TextView) mContentView.findViewById(R.id.tv_title);
        topPublishLayout = (TopPublishLayout) mContentView.findViewById(R.id.top_publish_view);
        topPublishContainer = (FrameLayout) mContentView.findViewById(R.id.top_publish_container);
        statusBarHeightPx = ScreenUtils.getInstance().getStatusBarHeight();
        // Header height is 45 dp plus the status bar; e.g. at density 3 with a 72 px status bar
        // this is 135 + 72 = 207 px.
        statusBarHeight = DensityUtil.dip2px(getContext(), 45f) + statusBarHeightPx;

        statusBarHeight = DensityUtil.dip2px(getContext(), 45f) + ScreenUtils.getInstance().getStatusBarHeight();
        // The header spans the status bar too, and its top padding of the status bar height keeps
        // its content below it.
        ViewUtils.setHeight(headerLayout, statusBarHeight);
        // 设置头部标题栏的
        headerLayout.setPadding(0, ScreenUtils.getInstance().getStatusBarHeight(), 0, 0);
        // Only records that the header was touched; returning false lets the touch go on to normal
        // click handling.
        headerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isHeaderTouched = true;
                return false;
            }
        });

        // Runs on every layout pass, so headerHeight follows size changes; the +1 keeps it above
        // zero even for a zero-height header, which the alpha division below relies on.
        headerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                headerHeight = headerLayout.getHeight() + 1;
            }
        });
        toTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scrolls back only when the first item is not already the first one visible.
                scrollToTop2();
            }
        });
        // Asks the content container to switch to page 0 and marks the tap so createSwitchIntent
        // reports search type 1; nothing happens until setSwitchListener has supplied a
        // controller.
        searchLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (contentController != null) {
                    isSearchClicked = true;
                    ContentFragment.SwitchViewIntent intent = new ContentFragment.SwitchViewIntent();
                    intent.nextIndex = 0;
                    contentController.onSwitchIntent(intent);
                }
            }
        });

        topPublishLayout.setListener(new TopPublishLayout.PublishActionListener() {
            @Override
            public void onProgressClick() {
                feedsRecyclerView.playAtPosition(0);
                topPublishLayout.setVisibility(View.GONE);
            }

            @Override
            public void onCloseClick() {
                new DraftManager().remove(draftInfo.draftId);
                DraftManager.setPublishing(false);
                topPublishLayout.setVisibility(View.GONE);

                // 埋点
                Property property = new Property();
                property.putString("key1", "2");
                property.putString("key2", "3"); //手动关闭
                HiidoSDK.instance().reportTimesEvent(AccountHelper.getUid(), "20312", "0001", property);
            }

            @Override
            public void onRetryClick() {
                // Retrying uses the draft id and expose id already held in draftInfo.
                publishDraft();
            }
        });

        // When the publish bar's progress completes, the published video is fetched and shown.
        QueryDraftFinishListener finishListener = new QueryDraftFinishListener();
        // The listener reaches the fragment only through this field, so it is set before the
        // listener is handed to the progress bar.
        finishListener.fragment = this;
        topPublishLayout.progressBar.setLister(finishListener);
        initFeeds();
        // 监听滑动改变透明度
        feedsRecyclerView.setScrollAlphaChangeListener(new FeedsRecyclerView.ScrollAlphaChangeListener() {
            @Override
            public void onScrollAlpha(float offset) {
                // Nothing happens until the global layout listener has measured the header.
                if (headerHeight < 0) {
                    return;
                }
                // The offset is clamped to the header height, so alpha runs from 1 at the top to 0
                // once a full header has been scrolled; e.g. header 208, offset -52 gives alpha
                // (208 - 52) / 208 = 0.75 and container Y 156.
                float absHeight = Math.abs(offset);
                absHeight = (absHeight > headerHeight) ? headerHeight : absHeight;
                float alpha = (headerHeight - absHeight) / headerHeight;
                headerLayout.setAlpha(alpha);
                float y= headerHeight * alpha;
                // The publish container follows the header upward but never rises above the status
                // bar.
                y = (y<statusBarHeightPx)?statusBarHeightPx:y;
                topPublishContainer.setY(y);
            }
        });
        feedsRecyclerView.setPullRefreshEnabled(true);

        // A remote config flag picks how the stop position is predicted: snap-position callbacks
        // now, or a fling listener installed one second later through a timer that is kept as a
        // disposable.
        if (SodaConfig.getInstance().getBoolean("find_target_snap_position", false)) {
            MLog.info(TAG, "onCreateView findTargetSnapPosition=%s", true);
            setupTargetSnapListener();
        } else {
            MLog.info(TAG, "onCreateView findTargetSnapPosition=%s", false);
            addDisposable(
                    Observable.timer(1000, TimeUnit.MILLISECONDS)
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    setupFlingListener();
                                }
                            })
            );
        }

        // The first load is a refresh, which asks from offset 0 and replaces any list content.
        loadData(false);
        addFeedDecoration();
        return mContentView;
    }

    private void addFeedDecoration() {
        // The decoration gets the status bar height in pixels; nothing is added if the recycler
        // view is null.
        FeedItemDecoration feedItemDecoration = new FeedItemDecoration(statusBarHeightPx);
        if(feedsRecyclerView != null) {
            feedsRecyclerView.addItemDecoration(feedItemDecoration);
        }
    }

    public void scrollToTop2() {
        // Scrolls only when children are laid out and the first visible item is past index 0; the
        // smooth scroll then animates through the list.
        LinearLayoutManager layoutManager = getLayoutManager();
        if (layoutManager != null && layoutManager.getChildCount() > 0) {
            int firstItemPos = layoutManager.findFirstVisibleItemPosition();
            if (firstItemPos > 0) {
                feedsRecyclerView.smoothScrollToPosition(0);
            }
        }
    }

    /**
     * 设置捕获滑动位置监听器
     */
    private void setupTargetSnapListener() {
        // For each predicted snap position inside the list, preloads that video, records it as the
        // pending play position and calls preloadOnFling two items earlier; a position at or past
        // the adapter's count is ignored, and a null feed is only logged.
        TargetSnapPositionHelper targetSnapListener = new TargetSnapPositionHelper();
        targetSnapListener.setListener(new TargetSnapPositionHelper.ITargetSnapPositionListener() {
            @Override
            public void onTargetSnapPosition(int position) {
                MLog.debug(TAG, "ITargetSnapPositionListener notify playPosition=%d", position);
                if (position < feedsAdapter.getItemCount()) {
                    RecommendFeed feed = feedsAdapter.getItem(position);
                    if (feed != null) {
                        videoPlayerHelper.preload(feed.videoInfo);
                        setPendingPlayPosition(position);
                        preloadOnFling(position - 2);
                    } else {
                        MLog.warn(TAG, "get feed null");
                    }
                }
            }
        });
        targetSnapListener.attachToRecyclerView(feedsRecyclerView);
    }

    private void publishDraft() {
        // The checks run in order and each exit leaves the draft stage untouched: an invalid id or
        // a missing local video hides the bar, no network shows a toast and keeps the bar, and a
        // logged-out user is sent to login.
        if (draftInfo.draftId < 0) {
            MLog.debug(TAG, "invalid draft id");
            topPublishLayout.setVisibility(View.GONE);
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
        DraftManager draftManager = new DraftManager();
        LocalVideo localVideo = draftManager.getLocalVideo(draftInfo.draftId);
        if (localVideo == null) {
            MLog.debug(TAG, "invalide localVideo");
            topPublishLayout.setVisibility(View.GONE);
            return;
        }

        localVideo.uploadWay = 2;

        // The draft stage is stored and the global publishing flag is set before the expose
        // request goes out.
        draftManager.updateDraftStage(draftInfo.draftId, 3, 49);
        DraftManager.setPublishing(true);

        // 发布
        boolean fromTag = (draftInfo.from == 1);
        // isPublishing is set and the bar reset only if the expose service is found; the stage
        // update and publishing flag above are already done either way.
        IExposeService iExposeService = ServiceManager.getInstance().getService(IExposeService.class);
        if (iExposeService != null) {
            isPublishing = true;
            iExposeService.requestExpose(localVideo.owner, draftInfo.exposeId, fromTag,
                    2, "", "[]");
            topPublishLayout.init();
        }

        // 埋点开始发布
        Property property = new Property();
        property.putString("key1", "2");
        property.putString("key2", "2");
        HiidoSDK.instance().reportTimesEvent(AccountHelper.getUid(), "20312", "0007", property);

    }

    /**
     * Called when the bar's progress finishes. Requests the video by the resid that the ending
     * expose event stored, on the io scheduler, with results on the main thread and dropped when
     * the lifecycle ends. The bar is hidden right after subscribing, before any reply, and a
     * failure shows a toast.
     */
    public void queryDraftVideoDetail() {
        VideoInfoRepository.instance().getVideoInfoByResids(draftInfo.resid)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleVideoDetail, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showToast(R.string.edit_video_no_network_download_material_failed);
                        MLog.info(TAG, "queryVideoDetailInfo failed");
                        topPublishLayout.setVisibility(View.GONE);
                    }
                });
        topPublishLayout.setVisibility(View.GONE);

        Property property = new Property();
        property.putString("key1", "1");
        property.putString("key2", "1");
        HiidoSDK.instance().reportTimesEvent(AccountHelper.getUid(), "20312", "0007", property);
    }

    private void handleVideoDetail(ResultRoot resultRoot) throws Exception {
        MLog.debug(TAG, "queryVideoDetailInfo response smallVideoPlayInfo.resid=" + draftInfo.resid);
        // Null data or an empty videoInfos list counts as failure: toast and hidden bar. Otherwise
        // only the first returned video is used, wrapped in a new feed with an empty comment list.
        if (resultRoot.data != null && !FP.empty(((VideoInfoResp.VideoInfoRespResult) resultRoot.data).videoInfos)) {

            MLog.info(TAG, "queryVideoIsLike success, videoInfoRespResultResultRoot:%s", resultRoot);

            VideoInfoResp infoRespResult = ((VideoInfoResp.VideoInfoRespResult) resultRoot.data).videoInfos.get(0);

            RecommendFeed feed = new RecommendFeed();
            feed.commentViews = new ArrayList<>();
            feed.setVideoInfo(infoRespResult);

            // The shared list changes first and the adapter is told of one insert at 0, which
            // shifts every other item down by one position.
            FeedsDataManager.getInstance().feedList.add(0, feed);

            feedsRecyclerView.getAdapter().notifyItemInserted(0);

            topPublishLayout.showSuccess();

            //因为最新的videoInfo被加入到了第一个位置，所以这个时候应该播放第一个位置的新的videoInfo
            if (currentPosition == 1) {
                feedsRecyclerView.playAtPosition(0);
            }

        } else {
            ToastUtils.showToast(R.string.edit_video_no_network_download_material_failed);
            MLog.debug(TAG, "fail to get videoInfo");
            topPublishLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Predicts the item where a forward fling stops by summing item heights from the current
     * position until they cover the fling distance, then preloads from two items before it.
     * Returning false leaves the fling itself to the recycler view.
     */
    private void setupFlingListener() {
        feedsRecyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                int minFlingVelocity = feedsRecyclerView.getMinFlingVelocity();
                // A fling slower than the minimum velocity on both axes is not predicted.
                if (Math.abs(velocityY) < minFlingVelocity && Math.abs(velocityX) < minFlingVelocity) {
                    return false;
                }
                // No prediction until a current position is known.
                if (currentPosition < 0) {
                    return false;
                }
                List<RecommendFeed> data = feedsAdapter.getData();
                int totalCount = data.size();
                // Only a positive Y velocity, toward later items, is predicted.
                if (velocityY > 0) {
                    int distanceY = (int) FlingUtils.getFlingDistance(velocityY);
                    MLog.debug(TAG, "onFling velocityX=%d, velocityY=%d, distanceY=%d", velocityX, velocityY, distanceY);
                    if (distanceY == 0) {
                        return false;
                    }

                    int totalScrollY = 0;
                    int targetPlayPosition = -1;
                    // e.g. from position 5 with a distance of 1500 and item heights of 600 each,
                    // the sums 600, 1200 and 1800 first reach 1500 at position 7, so
                    // preloadOnFling gets 5.
                    for (int i = currentPosition; i < totalCount; i++) {
                        int height = data.get(i).manualCalculateHeight(i);
                        totalScrollY += height;
                        if (totalScrollY >= distanceY) {
                            MLog.debug(TAG, "onFling target position=%d", i);
                            targetPlayPosition = i;
                            break;
                        }
                    }
                    // -1 marks a distance never reached, in which case the last item is used as the
                    // target.
                    if (targetPlayPosition == -1)
                        targetPlayPosition = totalCount - 1;
                    MLog.info(TAG, "onFling targetPosition=%d", targetPlayPosition);
                    preloadOnFling(targetPlayPosition - 2);
                }
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    @SuppressLint("CheckResult")
    public void loadData(boolean loadMore) {
        if (!loadMore) {
            feedsRecyclerView.setNoMore(false);
            // The loading states show only when the list is empty, so a refresh over existing
            // items keeps them on screen until the new page replaces them.
            if (FP.empty(feedsAdapter.feedsData.feedList)) {
                setLoadingState(true);
                exceptionView.setVisibility(View.INVISIBLE);
            }
        }
        // Without network the first-load placeholder is hidden; with network it shows only while
        // the list is empty.
        if (!isNetworkAvailable()) {
            firstLoadingLayout.setVisibility(View.GONE);
        } else {
            if (FP.empty(feedsAdapter.feedsData.feedList))
                firstLoadingLayout.setVisibility(View.VISIBLE);
        }

        if (!feedsRecyclerView.isNoMore()) {
            MLog.info(TAG, "uploadStatistics "+"[getRecommendVideo] isLoadMore="+loadMore);
            String traceId = CommonUtils.getCommonTraceId();
            // The second argument is 2 for load-more and 1 for refresh. The offset is the item
            // count for load-more, so 20 loaded items ask from 20; for a refresh it is 0.
            RecommendAlgorithmParams params = RecommendRepository.instance().getRecommendContext(AccountHelper.getUid(), loadMore ? 2 : 1);
            int offset = loadMore ? feedsAdapter.getItemCount(): 0;
            // The request runs on io and is handled on the main thread; the subscription ends when
            // the fragment is destroyed.
            RecommendRepository.instance()
                    .getRecommendVideos(offset, AccountHelper.getUid(), recommendResIds, traceId, params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe((RecommendFeedsResult feedsResult) -> {
                        MLog.info(TAG, " [getRecommendVideo] " + "isLoadMore" + loadMore);
                        // On a non-empty page, a non-empty dispatch id is stored as the latest
                        // one. Each feed's video info is then stamped with its like state, the
                        // page token and strategy, play source 2, the dispatch id and the snapshot
                        // url.
                        if (feedsResult.getFeeds().size() > 0) {
                            String currDispatchId = feedsResult.getDispatchId();
                            if (!TextUtils.isEmpty(currDispatchId)) {
                                RecommendRepository.instance().setLatestDispatchId(currDispatchId);
                            }
                            List<RecommendFeed> recommendFeedResult = feedsResult.getFeeds();
                            // This page's resids replace the old ones, and the next request sends
                            // them.
                            recommendResIds.clear();
                            int index = 0;
                            for (RecommendFeed recommendFeed : recommendFeedResult){
                                recommendFeed.videoInfo.isLiked = recommendFeed.isLikedVideo();
                                recommendFeed.videoInfo.token = feedsResult.getToken();
                                recommendFeed.videoInfo.strategy = feedsResult.getStrategy();
                                recommendFeed.videoInfo.playFrom = 2;
                                recommendFeed.videoInfo.dispatchId = currDispatchId;
                                recommendResIds.add(recommendFeed.videoInfo.resid);
                                recommendFeed.videoInfo.snapshotUrl = recommendFeed.videoInfo.getOssSnapshotUrl();
                                recommendFeedResult.set(index, recommendFeed);
                                index ++;
                            }
                            // On a refresh, the tip shows only when existing items are being
                            // replaced. The tonality type is saved before the A/B report that
                            // reads it, then the data is replaced, playback reset and load-more
                            // enabled.
                            if (!loadMore) {
                                if (firstLoadingLayout != null) {
                                    firstLoadingLayout.setVisibility(View.GONE);
                                }
                                setLoadingState(false);
                                tonalityType = feedsResult.getTonalityType();
                                reportAbTestInfo();

                                if (!FP.empty(feedsAdapter.feedsData.feedList)) {
                                    showRefreshTip();
                                }
                                feedsAdapter.setData(recommendFeedResult);
                                resetPlayback();
                                feedsRecyclerView.setLoadingMoreEnabled(true);
                                onDataLoaded();
                            } else {

                                //去重
                                List<RecommendFeed> feedsWithoutDup = filterNewFeeds(recommendFeedResult);
                                // If every feed of a load-more page is already listed, the list is
                                // marked no-more, and later load-mores send no request until a
                                // refresh.
                                if (FP.empty(feedsWithoutDup)) {
                                    MLog.info(TAG, " [getRecommendVideo] " + "setNoMore");
                                    feedsRecyclerView.setNoMore(true);
                                } else {
                                    feedsAdapter.addData(feedsWithoutDup);
                                    onDataLoaded();
                                    setLoadingState(false);
                                }
                            }
                        } else {
                            // An empty page ends paging in both modes.
                            MLog.info(TAG, "getRecommendVideo result is null");
                            feedsRecyclerView.setNoMore(true);
                            onDataLoaded();
                            setLoadingState(false);
                        }
                    }, throwable -> {
                        // A failed request leaves the list and the no-more flag as they were.
                        MLog.info(TAG, "throwable" + throwable.toString());
                        onDataLoaded();
                        setLoadingState(false);
                    });

            // Set each time a request is sent, replacing the earlier listener; a deleted video
            // shows a toast and stops the player.
            feedsAdapter.setOnVideoDetailQueryListener(videoInfoResp -> {
                if (videoInfoResp.isVideoDeleted) {
                    MLog.info(TAG, " setOnVideoDetailQueryListener video has bean deleted" + videoInfoResp);
                    ToastUtils.showToast(R.string.video_playing_video_has_delete_toast);
                    stopPlayer();
                }
            });
        }
    }

    /**
     * 去重
     */
    public List<RecommendFeed> filterNewFeeds(List<RecommendFeed> originFeeds) {
        // Keeps the input order, and an empty input gives an empty list. Each feed is checked only
        // against the adapter's list, not against the other feeds in the same input.
        List<RecommendFeed> feeds = new ArrayList<>();
        if (!FP.empty(originFeeds)) {
            for (int i = 0; i < originFeeds.size(); i++) {
                RecommendFeed feed = originFeeds.get(i);
                if (!isFeedExists(feed))
                    feeds.add(feed);
            }
        }
        return feeds;
    }
    private boolean isFeedExists(RecommendFeed feed) {
        // Linear scan comparing resids by value, so the cost grows with list size times page size.
        int index = -1;
        if (!FP.empty(feedsAdapter.feedsData.feedList)) {
            for (int i = 0; i < feedsAdapter.feedsData.size(); i++) {
                if (feedsAdapter.feedsData.get(i).videoInfo.resid == (feed.videoInfo.resid)) {
                    index = i;
                    break;
                }
            }
        }
        return index != -1;
    }

    private void reportAbTestInfo() {
        // Builds the array in order: the experiment tag if it is not empty, each local config's
        // experiment name, then tonalityType_N when a refresh returned one; e.g. tag "a", one
        // config "b" and type 3 give ["a","b","tonalityType_3"].
        List<AbTestConfigResult.ConfigBean> abtest = AbTestManager.instance.getLocalConfig();
        String expName = ExperimentTags.getTag();
        JSONArray jsonArray = new JSONArray();
        if (!TextUtils.isEmpty(expName)) {
            jsonArray.put(expName);
        }
        if (abtest != null) {
            for (int i = 0; abtest != null && i < abtest.size(); i++) {
                jsonArray.put(abtest.get(i).getExpName());
            }
        }
        if (tonalityType != -1) {
            jsonArray.put("tonalityType" + "_" + tonalityType);
        }
        HiidoReporter.getInstance().reportAbTest(jsonArray);
    }

    private void showRefreshTip() {
        // The tip fades in over 300 ms, and the fade-out begins when the fade-in ends. Both
        // animations keep their end alpha, so afterwards the view stays VISIBLE but fully
        // transparent.
        refreshTipLayout.setVisibility(View.VISIBLE);
        AlphaAnimation in = new AlphaAnimation(0f, 1f);
        in.setDuration(300);
        in.setFillAfter(true);
        refreshTipLayout.startAnimation(in);
        in.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {

            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationEnd(Animation animation) {
                //动画过两秒钟后再淡出
                Animation mAnimation = new AlphaAnimation(1.0f, 0.0f);
                mAnimation.setDuration(300);
                mAnimation.setStartOffset(2000);
                mAnimation.setFillAfter(true);
                refreshTipLayout.startAnimation(mAnimation);
            }
        });

    }

    @BusEvent
    public void onExposeEvent(ExposeEvent event) {
        MLog.debug(TAG, "zzzzz event:" + event);
        // Events are handled only after this fragment has started a publish and while the bar
        // exists.
        if (!isPublishing || topPublishLayout == null) {
            return;
        }
        // Codes 18, 17, 33 and 34 change nothing. Code 40 ends publishing, keeps the resid for
        // queryDraftVideoDetail and sets bar state 2. Codes 35 and 41 end publishing, keep the
        // expose id and resid that a retry reads, and set bar state 3. Any other code is dropped.
        if (event.event == 18
                || event.event == 17
                || event.event == 33
                || event.event == 34) {
            // 中间状态不处理
        } else if (event.event == 40) {
            MLog.debug(TAG, "zzzzz finish");
            isPublishing = false;
            draftInfo.resid = event.resId;
            topPublishLayout.setState(2, event.progress);
        } else if (event.event == 35 || event.event == 41) {
            MLog.debug(TAG, "zzzzz fail");
            isPublishing = false;
            draftInfo.exposeId = event.id;
            draftInfo.resid = event.resId;
            topPublishLayout.setState(3, event.progress);
        }
    }

    private void setLoadingState(boolean isLoading) {
    }

    public void setSwitchListener(ContentFragment.SwitchIntentListener switchListener) {
        // Until this is called, taps on the search bar do nothing.
        contentController = switchListener;
    }

    /**
     * Only a switch to the search page (index 0) carries an intent: search type 1 after a tap on
     * the search bar, else 3. The header flags are consumed on every call.
     */
    @Override
    public ContentFragment.SwitchViewIntent createSwitchIntent(int srcIndex, int nextIndex) {
        // Read before the reset so the tap still decides the search type.
        boolean fromSearch = isSearchClicked;
        isSearchClicked = false;
        isHeaderTouched = false;
        if (nextIndex != 0) {
            return null;
        }
        ContentFragment.SwitchViewIntent intent = new ContentFragment.SwitchViewIntent();
        intent.putExtra("search_type", fromSearch ? 1 : 3);
        return intent;
    }

    @Override
    public void handleSwitchIntent(ContentFragment.SwitchViewIntent intent) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding with the view stops onExposeEvent once the view is gone; onViewCreated binds
        // again for the next view.
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The binder is created once per fragment and rebound on every view creation, paired with
        // the unbind in onDestroyView.
        if (eventBinder == null) {
            eventBinder = new BusEventBinder<>();
        }
        eventBinder.bindEvent(this);
        super.onViewCreated(view, savedInstanceState);
    }
}
