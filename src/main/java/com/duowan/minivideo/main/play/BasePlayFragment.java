package com.duowan.minivideo.main.play;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.baseapi.user.LoginStateEvent;
import com.duowan.baseapi.user.LoginStateType;
import com.duowan.basesdk.EventHub;
import com.duowan.basesdk.account.AccountHelper;
import com.duowan.basesdk.netmonitor.NetworkStateEvent;
import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.baseui.basecomponent.BaseLinkFragment;
import com.duowan.baseui.utils.ToastHelper;
import com.duowan.baseui.utils.ToastUtils;
import com.duowan.baseui.widget.ExceptionView;
import com.duowan.minivideo.data.bean.RecommendFeed;
import com.duowan.minivideo.data.bean.RecommendFeedComment;
import com.duowan.minivideo.data.bean.VideoInfoResp;
import com.duowan.minivideo.data.http.ResultRoot;
import com.duowan.minivideo.data.http.repository.VideoActionRepository;
import com.duowan.minivideo.data.statistic.StatisticReporter;
import com.duowan.minivideo.event.CommentChangedEvent;
import com.duowan.minivideo.event.CommentPageEvent;
import com.duowan.minivideo.event.PlayerActivityEvent;
import com.duowan.minivideo.event.VideoDeletedEvent;
import com.duowan.minivideo.event.VideoInfoUpdateEvent;
import com.duowan.minivideo.event.follow.FocusChangeEvent;
import com.duowan.minivideo.main.IBackPress;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.page.VideoAdapter;
import com.duowan.minivideo.main.play.adapter.ContentLinearLayoutManager;
import com.duowan.minivideo.main.play.adapter.PlaySnapHelper;
import com.duowan.minivideo.main.play.comment.CommentListDialogFragment;
import com.duowan.minivideo.main.play.player.PlayerCallback;
import com.duowan.minivideo.main.play.player.PlayerController;
import com.duowan.minivideo.main.play.manager.PlayCacheManager;
import com.duowan.minivideo.main.play.manager.PlayPosManager;
import com.duowan.minivideo.main.play.stats.PlayStatsRecorder;
import com.duowan.minivideo.setting.env.Env;
import com.duowan.minivideo.utils.ViewUtils;
import com.duowan.minivideo.widget.xrecyclerview.FeedsDataManager;
import com.duowan.minivideo.widget.xrecyclerview.XRecyclerView;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.yy.mobile.util.CollectionsHelper;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yy.transvod.yyplayer.CacheManagerWrapper;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public abstract class BasePlayFragment extends BaseLinkFragment implements IBackPress, PlayHost {

    private static final String TAG = "BasePlayFragment";
    public View mContentView;
    public ExceptionView exceptionView;
    public RelativeLayout rootLayout;
    public XRecyclerView recyclerView;
    public VideoAdapter adapter;
    public PlayerController playerController;
    public VideoInfoResp currentVideo;
    public PlayStatsRecorder statsRecorder;
    public SVGAImageView loadingView;

    /**
     * -1 means nothing is selected, and playCurrentVideo does nothing.
     */
    public int currentPosition = -1;
    private LinearLayoutManager layoutManager;
    private long lastPlayTime = -1;
    private long openTime = -1;
    public boolean canResume = true;
    private boolean skipResume = false;

    private int lastAttachedPosition;

    private ProgressBar bufferProgress;
    private TextView metaText;
    private ImageView moreButton;

    private int bufferedPercent;
    private boolean isPrepared;
    private boolean isBufferPaused;
    private boolean hasScrolledPastFirst = false;
    private VideoAdapter.VideoViewHolder currentHolder;
    private VideoAdapter.VideoViewHolder previousHolder;

    protected boolean isDebug = false;
    private long lastProgress;
    private boolean loadingSvgaLoaded;

    public static class PlayArguments {
        public int sourceType;
        public long uid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every subscription is tied to the fragment through addDisposable and delivered on the
        // main thread, because handlers touch views.
        addDisposable(EventHub.getDefault().toObservable(NetworkStateEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(networkActiveEvent -> {
            onNetworkChanged(networkActiveEvent);
        }, throwable -> {
           MLog.info(TAG,"throwable" + throwable.toString());
        }));

        addDisposable(EventHub.getDefault().toObservable(VideoDeletedEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(event -> {
            onVideoDeleted(event);
        }, throwable -> {
            MLog.info(TAG,"throwable" + throwable.toString());
        }));

        addDisposable(EventHub.getDefault().toObservable(VideoInfoUpdateEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(event -> {
            onVideoInfoUpdated(event);
        }, throwable -> {
            MLog.info(TAG,"throwable" + throwable.toString());
        }));

        addDisposable(EventHub.getDefault().toObservable(FocusChangeEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(event -> {
            onFocusChanged(event);
        }, throwable -> {
            MLog.info(TAG,"throwable" + throwable.toString());
        }));

        addDisposable(EventHub.getDefault().toObservable(LoginStateEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(event -> {
            onLoginStateChanged(event);
        }, throwable -> {
            MLog.info(TAG,"throwable" + throwable.toString());
        }));

        addDisposable(EventHub.getDefault().toObservable(CommentPageEvent.class).subscribeOn(Schedulers.bsE()).observeOn(AndroidSchedulers.mainThread()).subscribe(event -> {
            onPlayRequest(event);
        }, throwable -> {
            Log.i("throwable", throwable.toString());
        }));

        addDisposable(EventHub.getDefault().toObservable(PlayerActivityEvent.class).subscribeOn(Schedulers.bsE()).observeOn(AndroidSchedulers.mainThread()).subscribe(event -> {
            onPlayerActivityChanged(event);
        }));

        addDisposable(EventHub.getDefault().toObservable(CommentChangedEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(event -> {
            onCommentChanged(event);
        }, throwable -> {
            MLog.info(TAG,"throwable" + throwable.toString());
        }));

        // Only like results for the video now on screen reach onLikeResult.
        addDisposable(EventHub.getDefault().toObservable(VideoActionRepository.LikeResult.class)
                .subscribeOn(Schedulers.bsE())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(event -> event.getResId() == getCurrentResId())
                .subscribe(event -> {
                    onLikeResult(event);
                }, throwable -> {
                    MLog.info(TAG, "addVideoLike failed", throwable);
                }));
    }

    private void onNetworkChanged(NetworkStateEvent networkActiveEvent) throws Exception {
        // The toast appears only while resumed. No network takes priority over the mobile-data
        // tip.
        if(isResumed()){
            if(!networkActiveEvent.isAvailable()){
                ToastHelper.wrap(Toast.makeText(getActivity(), R.string.str_network_less, Toast.LENGTH_LONG)).show();
            }else if(networkActiveEvent.isMobile()){
                ToastHelper.wrap(Toast.makeText(getActivity(), R.string.video_mobile_net_tip, Toast.LENGTH_LONG)).show();
            }
        }
    }

    private void onVideoDeleted(VideoDeletedEvent event) throws Exception {
        boolean isBottom = false;
        RecommendFeed delBean = null;
        for (int i = 0; i < adapter.feedsData.size(); i++) {
            if (adapter.feedsData.get(i).videoInfo.resid == event.resId) {
                delBean = adapter.feedsData.get(i);
                delBean.videoInfo.isVideoDeleted = true;
                isBottom = i == adapter.feedsData.size() - 1;
                break;
            }
        }

        // 仅在前台时移除条目，否则只刷新列表
        if (isResumed()) {
            // The deleted flag is set even in the background, and prepareUI refuses to play a
            // flagged video.
            if (delBean != null) {
                adapter.feedsData.remove(delBean);
            } else {
                adapter.notifyDataSetChanged();
            }
            ToastUtils.showToast(R.string.delete_success);
            // An emptied list closes the screen. If the last item was removed, step back one row.
            // Otherwise replay whatever now occupies the current position, posted 20 later so the
            // list can settle first.
            if (FP.empty(adapter.feedsData.items)) {
                MLog.info(TAG, "video is delete then adapter data is empty finish activity");
                getActivity().finish();
            } else if (isBottom && currentPosition > 0) {
                recyclerView.scrollToPosition(currentPosition - 1);
            } else {
                getHandler().postDelayed(() -> playCurrentDelayed(), 20);
            }
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void playCurrentDelayed() {
        playCurrentVideo();
    }

    private void onVideoInfoUpdated(VideoInfoUpdateEvent event) throws Exception {
        // Only the first feed with the matching resid is replaced. The holder on screen is rebound
        // only when it shows that video.
        for (RecommendFeed feed : adapter.getData()) {
            if (feed.videoInfo.resid == event.videoInfo.resid) {
                feed.videoInfo = event.videoInfo;
                if (currentHolder.feed.videoInfo.resid == event.videoInfo.resid) {
                    currentHolder.feed.videoInfo = event.videoInfo;
                    currentHolder.bindVideoInfo();
                    currentHolder.bindComments();
                }
                break;
            }
        }
    }

    private void onFocusChanged(FocusChangeEvent event) throws Exception {
        // Only follow changes made by the logged-in user apply. They update the current, previous
        // and preloaded next holders, the only ones this fragment keeps.
        if (currentHolder == null
                || !AccountHelper.isLogined()
                || event == null
                || AccountHelper.getUid() != event.getOperatorUid()) {
            return;
        }

        if (currentHolder.feed.videoInfo.getUserId() == event.getTargetUid()) {
            currentHolder.feed.isFocusUser = event.isFocus();
            currentHolder.updateFollowState();
        }


        if (previousHolder != null && previousHolder.feed.videoInfo.getUserId() == event.getTargetUid()) {
            previousHolder.feed.isFocusUser = event.isFocus();
            previousHolder.updateFollowState();
        }


        if (adapter != null && adapter.nextHolder != null
                && adapter.nextHolder.feed.videoInfo.getUserId() == event.getTargetUid()) {
            adapter.nextHolder.feed.isFocusUser = event.isFocus();
            adapter.nextHolder.updateFollowState();
        }
    }

    private void onLoginStateChanged(LoginStateEvent event) throws Exception {
        if (event == null || currentHolder == null) {
            return;
        }

        // After login, the follow button is hidden on the user's own videos. After logout, every
        // kept holder shows it and reverts to not followed.
        if (event.state == LoginStateType.Logined) {
            if (AccountHelper.getUid() == currentHolder.feed.videoInfo.getUserId()) {
                currentHolder.followButton.setVisibility(View.GONE);
            } else {
                currentHolder.showFollowButton();
            }

            if (previousHolder != null) {
                if (AccountHelper.getUid() == previousHolder.feed.videoInfo.getUserId()) {
                    previousHolder.followButton.setVisibility(View.GONE);
                } else {
                    previousHolder.showFollowButton();
                }
            }

            if (adapter != null && adapter.nextHolder != null) {
                if (AccountHelper.getUid() == adapter.nextHolder.feed.videoInfo.getUserId()) {
                    adapter.nextHolder.followButton.setVisibility(View.GONE);
                } else {
                    adapter.nextHolder.showFollowButton();
                }
            }
        } else if (event.state == LoginStateType.NotLogin) {
            currentHolder.followButton.setVisibility(View.VISIBLE);
            currentHolder.feed.isFocusUser = false;
            currentHolder.updateFollowState();

            if (previousHolder != null) {
                previousHolder.followButton.setVisibility(View.VISIBLE);
                previousHolder.feed.isFocusUser = false;
                previousHolder.updateFollowState();
            }

            if (adapter != null && adapter.nextHolder != null) {
                adapter.nextHolder.followButton.setVisibility(View.VISIBLE);
                adapter.nextHolder.feed.isFocusUser = false;
                adapter.nextHolder.updateFollowState();
            }
        }
    }

    private void onPlayRequest(CommentPageEvent event) throws Exception {
        // Only the comment dialog opened last for the current video may resume playback; its
        // openTime must match the one stored in onCommentClick. Anything else pauses.
        if (currentVideo == null || event.resId != currentVideo.resid || openTime != event.openTime) {
            pausePlayer();
            return;
        }
        // The player may have been released when another player activity took over, so it is
        // reattached and the current video restarted instead of resumed.
        if (playerController != null && playerController.isReleased()) {
            playerController.reattach(getActivity());
            playCurrentVideo();
        } else {
            resumePlayer();
        }
    }

    private void onPlayerActivityChanged(PlayerActivityEvent event) throws Exception {
        // Events carrying this fragment's own activity are ignored. Any other activity announcing
        // itself makes this one stop and release its player, so only one player runs.
        if ((event.getActivity() != null && event.getActivity() == getActivity()) || playerController == null) {
            return;
        }

        if (!playerController.isReleased()) {
            playerController.stop();
            playerController.release();
        }
    }


    private void onCommentChanged(CommentChangedEvent event) throws Exception {
        if (!AccountHelper.isLogined() || event == null) {
            return;
        }

        for (RecommendFeed feed : adapter.getData()) {
            if (feed.videoInfo.resid == event.getVideoResId() && feed.videoInfo.commentViews != null) {
                if (event.isAdd()) {
                    feed.videoInfo.commentViews.add(0, event.getComment());
                } else {
                    int index = -1;
                    for (RecommendFeedComment comment : feed.videoInfo.commentViews) {
                        index++;
                        if (comment.commentInfo.getId() == event.getComment().commentInfo.getId()) {
                            break;
                        }
                    }

                    if (index >= 0) {
                        feed.videoInfo.commentViews.remove(index);
                    }
                    // The preview keeps at most two comments. The survivor at index 0 is merged
                    // with the first incoming comment that has a different id. The one with the
                    // later add time goes first. Example: old at 100 and new at 200 give [new,
                    // old].
                    RecommendFeedComment oldOne = null;
                    RecommendFeedComment newestOne = null;
                    if (!CollectionsHelper.isNullOrEmpty(feed.videoInfo.commentViews)) {
                        oldOne = feed.videoInfo.commentViews.get(0);
                        feed.videoInfo.commentViews.clear();
                    }
                    long oldOnId = 0;
                    if (oldOne != null) {
                        oldOnId = oldOne.commentInfo.getId();
                    }
                    // If the event brings no comments, the preview stays cleared.
                    if (!CollectionsHelper.isNullOrEmpty(event.getComments())) {
                        for (RecommendFeedComment comment : event.getComments()) {
                            if (comment != null && comment.commentInfo.getId() != oldOnId) {
                                newestOne = comment;
                                break;
                            }
                        }
                        if (newestOne != null && oldOne != null) {
                            if (newestOne.commentInfo.getAddTime() > oldOne.commentInfo.getAddTime()) {
                                feed.videoInfo.commentViews.add(0, oldOne);
                                feed.videoInfo.commentViews.add(0, newestOne);
                            } else {
                                feed.videoInfo.commentViews.add(0, newestOne);
                                feed.videoInfo.commentViews.add(0, oldOne);
                            }
                        } else if (newestOne != null) {
                            feed.videoInfo.commentViews.add(0, newestOne);
                        } else if (oldOne != null) {
                            feed.videoInfo.commentViews.add(0, oldOne);
                        }
                    }
                }

                currentHolder.bindComments();
                break;
            }
        }
    }

    /**
     * Any missing link yields 0 instead of throwing.
     */
    private long getCurrentResId() {
        if (currentHolder == null) {
            return 0;
        }

        if (currentHolder.feed == null) {
            return 0;
        }

        if (currentHolder.feed.videoInfo == null) {
            return 0;
        }

        return currentHolder.feed.videoInfo.resid;
    }

    private void onLikeResult(VideoActionRepository.LikeResult event) throws Exception {
        if (isVisible() && isSelected) {
            return;
        }
        currentHolder.feed.videoInfo.isLiked = event.isLike();
        currentHolder.feed.videoInfo.likeCount = event.getLikeCount();
        currentHolder.updateLikeState();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumePlayer();
        if (currentHolder != null) {
            currentHolder.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (currentHolder != null) {
            currentHolder.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (currentHolder != null) {
            currentHolder.resetPlayState();
        }
    }

    @Override
    public void onDestroy() {
        MLog.info(TAG, "onDestroy---->%s", this);
        // The stats session is closed before the final pause. The controller is released and
        // nulled, so isPlaying reports false afterwards.
        statsRecorder.endSession();

        pausePlayer();
        super.onDestroy();

        StatisticReporter.flush();
        if (adapter != null) {
            adapter.release();
        }

        if (playerController != null) {
            playerController.release();
            playerController = null;
        }
    }

    public void initViews(PlayArguments playArguments) {

        // Announced before creating the controller, so other play screens release their players.
        EventHub.getDefault().post(new PlayerActivityEvent(getActivity()));

        playerController = new PlayerController();
        playerController.init(getActivity(), playerCallback);
        playerController.preparePlayer();


        recyclerView = mContentView.findViewById(R.id.rv_video);
        exceptionView = (ExceptionView) mContentView.findViewById(R.id.exceptionView);
        loadingView = mContentView.findViewById(R.id.svga_loading);
        rootLayout = mContentView.findViewById(R.id.rl_root);
        bufferProgress = mContentView.findViewById(R.id.progress_buffer);
        metaText = mContentView.findViewById(R.id.tv_meta);
        moreButton = mContentView.findViewById(R.id.iv_more);

        ViewUtils.offsetTop(moreButton, ScreenUtils.getInstance().getStatusBarHeight());
        moreButton.setOnClickListener(v -> {
            if (currentHolder != null) {
                // The menu gets the data index, not the adapter position.
                currentHolder.showMoreMenu(recyclerView.getPullRefreshEnabled() ? currentPosition - 1 : currentPosition
                );
            }
        });
        bufferProgress.setVisibility(Env.getInstance().isShowBufferProgress() ? View.VISIBLE : View.GONE);
        metaText.setVisibility(Env.getInstance().isShowMetaInfo() ? View.VISIBLE : View.GONE);


        layoutManager = new ContentLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //预测量
        layoutManager.setItemPrefetchEnabled(true);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        PlaySnapHelper snapHelper = new PlaySnapHelper();
        snapHelper.setRecyclerView(recyclerView);
        snapHelper.attachToRecyclerView(recyclerView);

        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        // At most 4 recycled holders of view type 0 are kept.
        pool.setMaxRecycledViews(0, 4);
        recyclerView.setRecycledViewPool(pool);
        if (playArguments != null) {
            // Sources 8 and 10 share the per-user feed, and 16 the per-user liked feed; both
            // record the uid as owner. 15 uses the liked feed without a uid. Any other value, or
            // no arguments, uses the default feed.
            switch (playArguments.sourceType) {
                case 8:
                case 10:
                    adapter = new VideoAdapter(getActivity(), FeedsDataManager.createUserSource(playArguments.uid));
                    adapter.ownerId = playArguments.uid;
                    break;
                case 16:
                    adapter = new VideoAdapter(getActivity(), FeedsDataManager.createUserLikedSource(playArguments.uid));
                    adapter.ownerId = playArguments.uid;
                    break;
                case 15:
                    adapter = new VideoAdapter(getActivity(), FeedsDataManager.createLikedSource());
                    break;
                default:
                    adapter = new VideoAdapter(getActivity());
            }
        } else {
            adapter = new VideoAdapter(getActivity());
        }

        statsRecorder = new PlayStatsRecorder(resp -> isCurrentFocused(resp));
        recyclerView.setAdapter(adapter);

        adapter.setHost(this);
        adapter.setCacheChecker(id -> playCommentById(id));

        recyclerView.setScrollCompletePositionListener(new XRecyclerView.ScrollCompletePositionListener() {
            @Override
            public void onScrollComplete(int position) {

                // Only a change of position starts playback, which is why jumps reset
                // currentPosition to -1 first.
                if (currentPosition != position && !FP.empty(adapter.feedsData.items)) {
                    if (recyclerView.getPullRefreshEnabled()) {
                        // With pull refresh on, the valid range is 1..getItemCount() inclusive
                        // because of the one-row shift. Without it, the range is
                        // 0..getItemCount()-1.
                        if (position >= 1 && position <= adapter.getItemCount()) {
                            if (position > 1 && !hasScrolledPastFirst) {
                                hasScrolledPastFirst = true;
                            }
                            currentPosition = position;
                            playCurrentVideo();
                        }
                    } else if (position >= 0 && position < adapter.getItemCount()) {
                        currentPosition = position;
                        playCurrentVideo();
                    }
                }
                if (isDebug) {
                    PlayPosManager.pos = currentPosition;
                    MLog.info(TAG, "initializeData position=" + currentPosition + " " + this);
                }
            }

            @Override
            public void onScrollChanged(int position) {

            }
        });

        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void aG(View view) {
                lastAttachedPosition = recyclerView.getChildAdapterPosition(view);
            }

            @Override
            public void aH(View view) {
                int currentPosition = recyclerView.getChildAdapterPosition(view);
                // Pauses when a view whose position differs from the last recorded one leaves
                // while playing.
                if (lastAttachedPosition != currentPosition && isPlaying()) {
                    pausePlayer();
                }
            }
        });

        adapter.setAdapterListener(new VideoAdapter.VideoAdapterListener() {
            @Override
            public void onVideoClick(VideoAdapter.VideoViewHolder holder) {
                // While the error icon is shown, a tap means retry. Otherwise it toggles play and
                // pause, and the pause icon follows the resulting state.
                if (currentHolder != null && currentHolder.errorIcon.getVisibility() == View.VISIBLE) {
                    hideLoading();
                    currentHolder.errorIcon.setVisibility(View.GONE);
                    currentHolder.errorText.setVisibility(View.GONE);
                    statsRecorder.onReplay();
                    playerController.replay();
                } else {
                    if (isPlaying()) {
                        pausePlayer();
                    } else {
                        resumePlayer();
                    }
                    if (currentHolder != null) {
                        currentHolder.pauseIcon.setVisibility(isPlaying() ? View.GONE : View.VISIBLE);
                    }
                }
            }

            @Override
            public void onScrollToPosition(int position) {
                // Resetting to -1 makes onScrollComplete treat the target as new, even when it
                // equals the old position.
                currentPosition = -1;
                recyclerView.scrollToPosition(position);
            }

            @Override
            public void onJumpToPosition(int position) {
                currentPosition = -1;
                recyclerView.scrollToPosition(position);
            }

            @Override
            public void onCommentClick(boolean withVideo, VideoInfoResp videoInfo, int pos, int commentCount) {
                // This timestamp identifies the dialog; later CommentPageEvents must carry it to
                // resume playback.
                openTime = System.currentTimeMillis();
                CommentListDialogFragment
                        .newInstance(videoInfo, openTime, pos, commentCount)
                        .showDialog(getActivity());
            }

            @Override
            public boolean onItemLongClick(RecommendFeed videoResp, int pos) {
                return true;
            }
        });


        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The stats session is closed before reloading and reopened after. currentPosition
                // is reset so the first item of the new data plays.
                statsRecorder.endSession();
                currentPosition = -1;
                loadData(false);
                statsRecorder.startSession();
            }

            @Override
            public void onLoadMore() {
                loadData(true);
            }
        });

        showLoading();
    }

    /**
     * Reports the follow state of the holder on screen, or false when there is no holder or feed.
     */
    private boolean isCurrentFocused(VideoInfoResp resp) {
        return currentHolder != null && currentHolder.feed != null ? currentHolder.feed.isFocusUser : false;
    }

    /**
     * Without a controller, nothing counts as cached.
     */
    private boolean playCommentById(long id) {
        return playerController != null ? playerController.isVideoCached(id) : false;
    }

    private void reportWatch() {
        int playFrom = currentVideo.playFrom;
        int viewType;
        // 8 and 10 map to view type 2, 16 to 3, everything else to 1.
        switch (playFrom) {
            case 8:
            case 10:
                viewType = 2;
                break;
            case 16:
                viewType = 3;
                break;
            default:
                viewType = 1;
                break;
        }
        VideoActionRepository.INSTANCE
                .addWatch(currentVideo.resid, 0, playFrom, viewType)
                .subscribeOn(Schedulers.bsE())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(rootBean -> {
                    onReportResult(rootBean);
                }, throwable -> {
                    MLog.info(TAG, "reportVideo failed, info: %s error:%s", currentVideo, throwable);
                });
    }

    public void playCurrentVideo() {
        if (getActivity() == null || getActivity().isFinishing() || currentPosition == -1) {
            return;
        }

        // With pull refresh enabled, adapter positions are one ahead of data indices. Data index =
        // currentPosition - 1, so position 3 reads item 2.
        RecommendFeed resp = (RecommendFeed) adapter.getItem((recyclerView.getPullRefreshEnabled() ? currentPosition - 1 : currentPosition));

        if (resp == null) {
            return;
        }

        currentVideo = resp.videoInfo;
        reportWatch();

        ++currentVideo.watchCount;

        // The outgoing holder shows its cover again and its render and video are cleared before
        // stopping. It is kept as previousHolder so follow and login changes still reach it.
        if (currentHolder != null && playerController != null) {
            currentHolder.coverView.setVisibility(View.VISIBLE);
            currentHolder.resetPlayState();
            playerController.clearRender();
            playerController.setVideo(null);

            previousHolder = currentHolder;
            stopPlayer();
        }

        // This can return null when the row is not laid out. Playback then does not start and only
        // a log line is written.
        currentHolder = (VideoAdapter.VideoViewHolder) recyclerView.findViewHolderForAdapterPosition(currentPosition);


        if (currentHolder != null) {
            if (currentHolder.feed.videoInfo != null && !FP.empty(currentHolder.feed.videoInfo.topics)) {
                StatisticReporter.report(
                        "20501",
                        "0001",
                        "1",
                        "1",
                        currentHolder.feed.videoInfo.resid + "",
                        "",
                        "",
                        currentHolder.feed.videoInfo.playFrom + ""
                );
            }
            bindPlayer();
        } else {
            MLog.info(TAG, "currentHolder is null");
        }
    }

    private void bindPlayer() {
        if (currentHolder == null) {
            return;
        }
        if (playerController == null) {
            return;
        }
        // Released by another screen's PlayerActivityEvent; must be reattached before reset and
        // binding.
        if (playerController.isReleased()) {
            playerController.reattach(getActivity());
        }
        playerController.reset();
        // The render container moves to the new holder before the callback and UI are prepared.
        playerController.getPlayer().setContainer(currentHolder.videoContainer);
        isPrepared = false;

        updateProgress(0, 0, 0);
        playerController.getPlayer().setCallback(playerCallback);
        prepareUI();
    }

    private void preloadNext() {
        // Nothing to preload when there is no next holder or it is the one playing.
        if (adapter.nextHolder == null || (adapter.nextHolder != null && adapter.nextHolder == currentHolder)) {
            return;
        }

        playerController.preload(adapter.nextHolder.feed.videoInfo);
        if (metaText.getVisibility() == View.VISIBLE) {
            Toast.makeText(getActivity(), " 已进行预加载" + adapter.nextHolder.feed.videoInfo.getNickname() + "的视频", Toast.LENGTH_SHORT).show();
        }
    }

    PlayerCallback playerCallback = new PlayerCallback() {

        @Override
        public void onVideoLoadStart() {
            MLog.info(TAG, "playerCallback onVideoLoadStart");
        }

        @Override
        public void onStartPlay(VideoInfoResp videoDto) {
            MLog.info(TAG, "playerCallback onStartPlay");
            if (videoDto != null) {
                showLoading();
            }
            if (currentHolder != null) {
                currentHolder.errorIcon.setVisibility(View.INVISIBLE);
                currentHolder.errorText.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onBuffering(long videoSize, String vHeight) {
            if (currentHolder != null) {
                lastProgress = bufferProgress.getProgress();
                showLoading();
            }
        }

        @Override
        public void onVideoPlayStart() {
            MLog.info(TAG, "playerCallback onVideoPlayStart");
        }

        @Override
        public void onProgress(int bufPercent, int playPos, int duration) {
            // Repeated ticks at an unchanged position are ignored, except position 0, which always
            // passes so a fresh start is handled.
            if (playPos == 0 || playPos != bufferProgress.getProgress()) {
                bufferedPercent = bufPercent;
                if (playerController == null) {
                    return;
                }
                if (currentHolder != null) {
                    if (!isVisible() || !isResumed()) {
                        if (isPlaying()) {
                            pausePlayer();
                        }
                    }
                    // Loading is hidden only once playback has moved more than 500 past the
                    // progress saved when buffering began. Example: buffering at 2000 stays
                    // visible until a tick above 2500.
                    if (playPos - lastProgress > 500) {
                        hideLoading();
                    }
                    if (currentHolder.pauseIcon.getVisibility() == View.VISIBLE && isPlaying()) {
                        currentHolder.pauseIcon.setVisibility(View.GONE);
                    }
                }
                // More than 5000 left suspends buffering and preloads the next video once; 3000 or
                // less turns buffering back on. The gap between 3000 and 5000 keeps the flag from
                // flipping on every tick. Example: with duration 15000, position 4000 leaves 11000
                // and suspends buffering; position 12500 leaves 2500 and resumes it.
                int lastDuration = duration - playPos;
                if (lastDuration >= 5 * 1000 && !isBufferPaused) {
                    isBufferPaused = true;
                    playerController.setBufferEnabled(false);
                    preloadNext();
                } else if (lastDuration <= 3 * 1000 && isBufferPaused) {
                    playerController.setBufferEnabled(true);
                    isBufferPaused = false;
                }
                updateProgress(duration, playPos, bufPercent);
            }
        }

        @Override
        public void onError(int i) {
            MLog.info(TAG, "playerCallback onError" + i);
            hideLoading();
            pausePlayer();
            if (currentHolder != null) {
                currentHolder.errorIcon.setVisibility(View.VISIBLE);
                currentHolder.errorText.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPlayEnd(long pts) {
            statsRecorder.onLoop(pts);
            PlayCacheManager.getInstance().onPlayComplete(currentHolder.feed.videoInfo);
        }

        @Override
        public void onFirstFrameShow(long pts, long costTime) {
            MLog.info(TAG, "playerCallback onFirstFrameShow" + pts);
            hideLoading();
            if (currentHolder != null) {
                currentHolder.coverView.setVisibility(View.INVISIBLE);
                currentHolder.errorIcon.setVisibility(View.GONE);
                currentHolder.errorText.setVisibility(View.GONE);
                currentHolder.contentLayout.setBackgroundResource(R.color.bg_mine);
                PlayCacheManager.getInstance().onFirstFrame(currentHolder.feed.videoInfo);

            }
        }

        @Override
        public void onPreloadRequest() {
            preloadNext();
        }

        @Override
        public void onMetaInfo(String info) {
            if (metaText.getVisibility() == View.VISIBLE) {
                metaText.setText(
                        "resId:" + currentHolder.feed.videoInfo.resid +
                        "\nplayUrl:" + playerController.getPlayer().getUrl() +
                        "\nmetaInfo" + info);
            }
        }

        @Override
        public void onVideoLoadEnd() {

        }
    };

    @Override
    public boolean shouldInterceptBack() {
        return false;
    }

    public void updateEmptyState() {
        // Both refresh and load-more indicators are ended first. An empty list then shows a
        // network error with a retry button, or a no-data view.
        recyclerView.loadMoreComplete();
        recyclerView.refreshComplete();
        if (!FP.empty(adapter.feedsData.items)) {
            if (exceptionView.getVisibility() == View.VISIBLE) {
                exceptionView.setVisibility(View.GONE);
            }
        } else {
            if (!isNetworkAvailable()) {
                showErrorView(R.drawable.no_wifi, getString(R.string.str_network_less), getString(R.string.click_refresh));
            } else {
                showException(R.drawable.none_list, getString(R.string.no_data));
            }
        }
    }


    public void showException(int imgRes, String text) {
        showErrorView(imgRes, text, null);
    }


    public void showErrorView(int imgRes, String text, String buttonText) {
        // The error view appears only while the list is empty. It disables load-more, and a tap
        // reloads from the start.
        if (adapter != null && FP.empty(adapter.feedsData.items)) {
            exceptionView.setVisibility(View.VISIBLE);
            recyclerView.setLoadingMoreEnabled(false);
            if (buttonText != null) {
                exceptionView.showErrorWithButton(imgRes, text, buttonText);
            } else {
                exceptionView.showError(imgRes, text);
            }
            exceptionView.setOnExceptionClickCallback(() -> retryRefresh());
        }
    }

    public abstract void loadData(boolean loadMore);

    private void retryRefresh() {
        loadData(false);
    }

    private void reportPause() {
        if (currentHolder != null) {
            PlayCacheManager.getInstance().onPause(currentHolder.feed.videoInfo);
        }
    }

    public void pausePlayer() {
        if (playerController != null) {
            MLog.info(TAG, "pausePlayer");
            if (isPlaying()) {
                reportPause();
                statsRecorder.onPlayPause();
                playerController.pause();
            }
        }
    }

    public void stopPlayer() {
        if (playerController != null) {
            MLog.info(TAG, "stopPlayer");
            playerController.stop();
        }
    }

    public void resumePlayer() {
        // 首次调用只清除 canResume 标记，不恢复播放
        if (playerController != null && !canResume) {
            MLog.info(TAG, "resumePlayer");
            if (!skipResume) {
                PlayCacheManager.getInstance().onResume();
                playerController.resume();
                statsRecorder.onPlayResume();
            } else {
                skipResume = false;
            }
        } else {
            canResume = false;
        }
    }

    public void prepareUI() {
        // Deleted videos are never played; only a toast is shown.
        if (currentVideo.isVideoDeleted) {
            ToastUtils.showToast(R.string.video_playing_video_has_delete_toast);
            return;
        }
        if (playerController != null) {
            statsRecorder.onPlayResume();
            if (currentHolder != null) {
                currentHolder.feed.videoInfo.intoTime = System.currentTimeMillis();
            }
            // The timestamp goes on the old timeline before onStartPlay reads it. The timeline is
            // then cleared and restarted with "<time>-2-".
            statsRecorder.timeline.append(System.currentTimeMillis());
            statsRecorder.onStartPlay(currentVideo, currentPosition, bufferedPercent);
            statsRecorder.timeline.delete(0, statsRecorder.timeline.length());
            statsRecorder.timeline.append(System.currentTimeMillis() + "-2-");

            // When the current URL already has a cache file, the next video is preloaded right
            // away, rather than waiting for onPreloadRequest or the remaining-time check.
            if (CacheManagerWrapper.getCacheFileByURL(getContext(), playerController.getPlayUrl()) != null) {
                MLog.info(TAG, "prepareUI getCacheFileByURL not null");
                preloadNext();
            }
            playerController.play(currentVideo);
        }
    }

    public void hideLoading() {
        // Hiding the spinner always makes the buffer progress bar visible again.
        if (loadingView.getVisibility() != View.INVISIBLE) {
            loadingView.setVisibility(View.INVISIBLE);
            loadingView.aZF();
            bufferProgress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoading() {

        // After the video has looped more than once, the spinner is no longer shown on buffering.
        if (statsRecorder.getLoopCount() > 1) {
            return;
        }
        if (loadingView.getVisibility() != View.VISIBLE) {
            bufferProgress.setVisibility(View.INVISIBLE);
            // The animation asset is parsed once; its completion sets the drawable and starts it.
            // Later calls only bring the existing view to the front and restart it.
            if (!loadingSvgaLoaded) {
                loadingSvgaLoaded = true;
                SVGAParser parser = new SVGAParser(getActivity());
                parser.parse("video_loading.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        loadingView.setImageDrawable(drawable);
                        loadingView.startAnimation();
                    }

                    @Override
                    public void onError() {

                    }
                });

            } else {
                loadingView.bringToFront();
                loadingView.setVisibility(View.VISIBLE);
                loadingView.startAnimation();
            }
        }
    }

    public boolean isPlaying() {
        return playerController != null ? playerController.isPlaying() : false;
    }

    public void playFirstVideo() {
        MLog.info(TAG, "playFirstVideo");
        // Posted 10 later; lands on row 1 when pull refresh occupies row 0.
        getHandler().postDelayed(() -> scrollToFirst(), 10);
    }

    private void scrollToFirst() {
        recyclerView.scrollToPosition(recyclerView.getPullRefreshEnabled() ? 1 : 0);
    }

    public void updateProgress(int duration, int playingPosition, int bufPercent) {
        // The bar's maximum is the duration, so the progress equals the play position.
        bufferProgress.setMax(duration);
        bufferProgress.setProgress(playingPosition);
    }
    @Override
    public PlayStatsRecorder getStatsRecorder(){
        return statsRecorder;
    }
    @Override
    public void prepareCurrent(){
        prepareUI();
    }

    public List<VideoInfoResp> getVideoList() {
        List<VideoInfoResp> videoInfos = new ArrayList();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            videoInfos.add(((RecommendFeed) adapter.getData().get(i)).videoInfo);
        }
        return videoInfos;
    }


    private static void onReportResult(ResultRoot rootBean) throws Exception {

    }

}
