/*
 * Runs a vertically paged video feed in which one shared PlayerController is moved from item to
 * item as the list snaps. When a scroll completes, currentPosition is updated and playCurrentVideo
 * runs: it stops the previous holder, finds the holder at the new position, and then calls
 * bindPlayer, which hands off to prepareUI and on to playVideo. The playerCallback events then
 * drive the loading spinner, the cover and mask, the progress bar, buffering throttling and
 * preloading of the next item. Event-bus subscriptions made in onCreate keep the feed items and
 * the current, previous and next holders in step with deletions, edits, follows, login changes,
 * comments and likes. Subclasses supply loadData and call initViews once mContentView exists;
 * initViews creates the player, adapter and stats recorder that the other methods read.
 */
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
import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.login.AccountHelper;
import com.duowan.basesdk.netmonitor.NetWorkEvent;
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
import com.duowan.minivideo.event.CommentAddedEvent;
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

/**
 * Registered on the adapter as its PlayControlListener, so the adapter can read the stats recorder
 * through getPlayStatistics and start preparation through onPlayRequested.
 */
public abstract class BasePlayFragment extends BaseLinkFragment implements IBackPress, PlayControlListener {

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
     * A value of -1 means no item is selected, and playCurrentVideo returns at once while it
     * holds. Setting it back to -1 before a scroll makes onScrollCompleted treat the target as a
     * new position even when it equals the old one.
     */
    public int currentPosition = -1;
    private LinearLayoutManager layoutManager;
    private long lastPlayTime = -1;
    /**
     * Stamped when the comment dialog is opened and passed to that dialog. onPlayRequest acts only
     * on a CommentPageEvent that carries this same value.
     */
    private long openTime = -1;
    /**
     * Starts true, so the first resumePlayer call only clears it. Because it is public, it can be
     * set true again to make the next resumePlayer call a no-op.
     */
    public boolean canResume = true;
    private boolean skipResume = false;

    /**
     * Adapter position of the child most recently attached to the window; the detach listener
     * compares against it.
     */
    private int lastAttachedPosition;

    private ProgressBar bufferProgress;
    private TextView metaText;
    private ImageView moreButton;

    /**
     * Last buffer percentage reported by onProgressUpdate; prepareUI passes it to
     * statsRecorder.record.
     */
    private int bufferedPercent;
    private boolean isPrepared;
    /**
     * True while loading is switched off because at least 5 s of video remain. It is cleared once
     * 3 s or less remain; the gap between the two thresholds stops the state from flipping on
     * every progress tick.
     */
    private boolean isBufferPaused;
    /**
     * Set once a position above 1 is reached while pull refresh is enabled; nothing shown here
     * resets it.
     */
    private boolean hasScrolledPastFirst = false;
    /**
     * The holder currently bound to the player. Together with previousHolder and
     * adapter.nextHolder, these are the holders that follow and login events refresh directly.
     */
    private VideoAdapter.VideoViewHolder currentHolder;
    private VideoAdapter.VideoViewHolder previousHolder;

    /**
     * When true, onScrollCompleted publishes the position to PlayPosManager.pos and logs it.
     */
    protected boolean isDebug = false;
    /**
     * Progress-bar value captured when buffering starts. onProgressUpdate hides the spinner only
     * after playback has moved more than 500 ms past it.
     */
    private long lastProgress;
    /**
     * Set before the first parse of the loading animation, so the asset is parsed at most once
     * even if parsing fails.
     */
    private boolean loadingSvgaLoaded;

    /**
     * sourceType selects the feed source in initViews, and uid is the owner passed to the
     * user-based sources.
     */
    public static class PlayArguments {
        public int sourceType;
        public long uid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addDisposable(EventBus.getDefault().toObservable(NetWorkEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(networkActiveEvent -> {
            onNetworkChanged(networkActiveEvent);
        }, throwable -> {
           MLog.info(TAG,"throwable" + throwable.toString());
        }));

        addDisposable(EventBus.getDefault().toObservable(VideoDeletedEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(event -> {
            onVideoDeleted(event);
        }, throwable -> {
            MLog.info(TAG,"throwable" + throwable.toString());
        }));

        addDisposable(EventBus.getDefault().toObservable(VideoInfoUpdateEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(event -> {
            onVideoInfoUpdated(event);
        }, throwable -> {
            MLog.info(TAG,"throwable" + throwable.toString());
        }));

        addDisposable(EventBus.getDefault().toObservable(FocusChangeEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(event -> {
            onFocusChanged(event);
        }, throwable -> {
            MLog.info(TAG,"throwable" + throwable.toString());
        }));

        addDisposable(EventBus.getDefault().toObservable(LoginStateEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(event -> {
            onLoginStateChanged(event);
        }, throwable -> {
            MLog.info(TAG,"throwable" + throwable.toString());
        }));

        addDisposable(EventBus.getDefault().toObservable(CommentPageEvent.class).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(event -> {
            onPlayRequest(event);
        }, throwable -> {
            Log.i("throwable", throwable.toString());
        }));

        addDisposable(EventBus.getDefault().toObservable(PlayerActivityEvent.class).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(event -> {
            onPlayerActivityChanged(event);
        }));

        addDisposable(EventBus.getDefault().toObservable(CommentAddedEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(event -> {
            onCommentChanged(event);
        }, throwable -> {
            MLog.info(TAG,"throwable" + throwable.toString());
        }));

        // The filter runs on the main thread after observeOn and reads getCurrentResId per event,
        // so only like results for the currently bound video reach onLikeResult.
        addDisposable(EventBus.getDefault().toObservable(VideoActionRepository.LikeResult.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(event -> event.getResId() == getCurrentResId())
                .subscribe(event -> {
                    onLikeResult(event);
                }, throwable -> {
                    MLog.info(TAG, "addVideoLike failed", throwable);
                }));
    }

    /**
     * Does nothing unless the fragment is resumed. It shows a long toast when the network is lost
     * or when it switches to mobile data, and stays silent for other available networks.
     */
    private void onNetworkChanged(NetWorkEvent networkActiveEvent) throws Exception {
        if(isResumed()){
            if(!networkActiveEvent.isAvailable()){
                ToastHelper.wrap(Toast.makeText(getActivity(), R.string.str_network_less, Toast.LENGTH_LONG)).show();
            }else if(networkActiveEvent.isMobile()){
                ToastHelper.wrap(Toast.makeText(getActivity(), R.string.video_mobile_net_tip, Toast.LENGTH_LONG)).show();
            }
        }
    }

    /**
     * Marks the first feed whose resid matches as deleted. When resumed, it removes that feed, or
     * only refreshes the list if none matched. It then finishes the activity if the list is now
     * empty, steps back one position if the deleted item was last, and otherwise replays the
     * current position.
     */
    private void onVideoDeleted(VideoDeletedEvent event) throws Exception {
        boolean isBottom = false;
        RecommendFeed delBean = null;
        for (int i = 0; i < adapter.feeds.size(); i++) {
            if (adapter.feeds.get(i).videoInfo.resid == event.resId) {
                delBean = adapter.feeds.get(i);
                delBean.videoInfo.isVideoDeleted = true;
                // Computed before the removal, while the size still includes the deleted item; for
                // five items, only index 4 counts as bottom.
                isBottom = i == adapter.feeds.size() - 1;
                break;
            }
        }

        // 仅在前台时移除条目，否则只刷新列表
        if (isResumed()) {
            if (delBean != null) {
                adapter.feeds.remove(delBean);
            } else {
                adapter.notifyDataSetChanged();
            }
            ToastUtils.showToast(R.string.delete_success);
            if (FP.empty(adapter.feeds.feedList)) {
                MLog.info(TAG, "video is delete then adapter data is empty finish activity");
                getActivity().finish();
            } else if (isBottom && currentPosition > 0) {
                recyclerView.scrollToPosition(currentPosition - 1);
            } else {
                // Runs on the handler 20 ms later, after this handler has returned. If the deleted
                // item was at currentPosition, the item that followed it now occupies that
                // position and is the one played.
                getHandler().postDelayed(() -> playCurrentDelayed(), 20);
            }
        } else {
            // The item stays in the list with isVideoDeleted set. If it is reached later,
            // prepareUI shows a toast instead of playing it.
            adapter.notifyDataSetChanged();
        }
    }

    private void playCurrentDelayed() {
        playCurrentVideo();
    }

    /**
     * Replaces the videoInfo object of the first feed with the same resid. Only the current holder
     * is refreshed; the previous and next holders keep the values they already bound.
     */
    private void onVideoInfoUpdated(VideoInfoUpdateEvent event) throws Exception {
        for (RecommendFeed feed : adapter.getData()) {
            if (feed.videoInfo.resid == event.videoInfo.resid) {
                feed.videoInfo = event.videoInfo;
                if (currentHolder != null && currentHolder.feedItem.videoInfo.resid == event.videoInfo.resid) {
                    currentHolder.feedItem.videoInfo = event.videoInfo;
                    currentHolder.refreshLikeState();
                    currentHolder.refreshComments();
                }
                break;
            }
        }
    }

    /**
     * Applies only follow changes made by the logged-in user. For each of the current, previous
     * and next holders whose author is the target, it writes isFocusUser and refreshes the follow
     * button.
     */
    private void onFocusChanged(FocusChangeEvent event) throws Exception {
        if (currentHolder == null
                || !AccountHelper.isLogined()
                || event == null
                || AccountHelper.getUid() != event.getFromUid()) {
            return;
        }

        if (currentHolder.feedItem.videoInfo.getUserId() == event.getTargetUid()) {
            currentHolder.feedItem.isFocusUser = event.isFollow();
            currentHolder.refreshFollowState();
        }


        if (previousHolder != null && previousHolder.feedItem.videoInfo.getUserId() == event.getTargetUid()) {
            previousHolder.feedItem.isFocusUser = event.isFollow();
            previousHolder.refreshFollowState();
        }


        if (adapter != null && adapter.nextHolder != null
                && adapter.nextHolder.feedItem.videoInfo.getUserId() == event.getTargetUid()) {
            adapter.nextHolder.feedItem.isFocusUser = event.isFollow();
            adapter.nextHolder.refreshFollowState();
        }
    }

    /**
     * When logged in, it hides the follow button on holders showing the user's own videos and
     * refreshes it on the others. When logged out, it shows the button and clears isFocusUser.
     * Other login states change nothing.
     */
    private void onLoginStateChanged(LoginStateEvent event) throws Exception {
        if (event == null || currentHolder == null) {
            return;
        }

        if (event.loginState == LoginStateType.Logined) {
            if (AccountHelper.getUid() == currentHolder.feedItem.videoInfo.getUserId()) {
                currentHolder.followButton.setVisibility(View.GONE);
            } else {
                currentHolder.refreshFollowState();
            }

            if (previousHolder != null) {
                if (AccountHelper.getUid() == previousHolder.feedItem.videoInfo.getUserId()) {
                    previousHolder.followButton.setVisibility(View.GONE);
                } else {
                    previousHolder.refreshFollowState();
                }
            }

            if (adapter != null && adapter.nextHolder != null) {
                if (AccountHelper.getUid() == adapter.nextHolder.feedItem.videoInfo.getUserId()) {
                    adapter.nextHolder.followButton.setVisibility(View.GONE);
                } else {
                    adapter.nextHolder.refreshFollowState();
                }
            }
        } else if (event.loginState == LoginStateType.NotLogin) {
            currentHolder.followButton.setVisibility(View.VISIBLE);
            currentHolder.feedItem.isFocusUser = false;
            currentHolder.refreshFollowState();

            if (previousHolder != null) {
                previousHolder.followButton.setVisibility(View.VISIBLE);
                previousHolder.feedItem.isFocusUser = false;
                previousHolder.refreshFollowState();
            }

            if (adapter != null && adapter.nextHolder != null) {
                adapter.nextHolder.followButton.setVisibility(View.VISIBLE);
                adapter.nextHolder.feedItem.isFocusUser = false;
                adapter.nextHolder.refreshFollowState();
            }
        }
    }

    /**
     * The event comes from the comment dialog. If it refers to a different video or a different
     * dialog opening, playback is paused. If the player was released, for example by
     * onPlayerActivityChanged, it is reattached and the current video restarts from scratch;
     * otherwise playback simply resumes.
     */
    private void onPlayRequest(CommentPageEvent event) throws Exception {
        if (currentVideo == null || event.resId != currentVideo.resid || openTime != event.openTime) {
            pausePlayer();
            return;
        }
        if (playerController != null && playerController.isReleased()) {
            playerController.reattach(getActivity());
            playCurrentVideo();
        } else {
            resumePlayer();
        }
    }

    private void onPlayerActivityChanged(PlayerActivityEvent event) throws Exception {
        // initViews posts this event with its own activity. Every other instance that receives it
        // stops and releases its player, and an event with a null activity also releases this
        // instance's player.
        if ((event.getActivity() != null && event.getActivity() == getActivity()) || playerController == null) {
            return;
        }

        if (!playerController.isReleased()) {
            playerController.stop();
            playerController.release();
        }
    }


    /**
     * Applies a comment that was added or deleted to the matching feed's cached commentViews, and
     * skips feeds whose list is null. An addition is inserted at the head. A deletion removes the
     * comment and then rebuilds a preview of at most two comments.
     */
    private void onCommentChanged(CommentAddedEvent event) throws Exception {
        if (!AccountHelper.isLogined() || event == null) {
            return;
        }

        for (RecommendFeed feed : adapter.getData()) {
            if (feed.videoInfo.resid == event.getVideoResId() && feed.videoInfo.commentViews != null) {
                if (event.isAdd()) {
                    feed.videoInfo.commentViews.add(0, event.getComment());
                } else {
                    // The loop stops at the matching comment, or runs to the last index when there
                    // is none. The check below confirms the match, so an absent comment removes
                    // nothing; an empty list leaves the index at -1.
                    int index = -1;
                    for (RecommendFeedComment comment : feed.videoInfo.commentViews) {
                        index++;
                        if (comment.commentInfo.getId() == event.getComment().commentInfo.getId()) {
                            break;
                        }
                    }

                    if (index >= 0 && feed.videoInfo.commentViews.get(index).commentInfo.getId() == event.getComment().commentInfo.getId()) {
                        feed.videoInfo.commentViews.remove(index);
                    }
                    // Only the first remaining comment survives as oldOne before the list is
                    // cleared. If the server list is empty, the list stays cleared.
                    RecommendFeedComment oldOne = null;
                    RecommendFeedComment newestOne = null;
                    if (!CollectionsHelper.isNullOrEmpty(feed.videoInfo.commentViews)) {
                        oldOne = feed.videoInfo.commentViews.get(0);
                        feed.videoInfo.commentViews.clear();
                    }
                    // When no comment remains, the id stays 0 and the first non-null server
                    // comment is taken.
                    long oldOnId = 0;
                    if (oldOne != null) {
                        oldOnId = oldOne.commentInfo.getId();
                    }
                    if (!CollectionsHelper.isNullOrEmpty(event.getServerComments())) {
                        for (RecommendFeedComment comment : event.getServerComments()) {
                            if (comment != null && comment.commentInfo.getId() != oldOnId) {
                                newestOne = comment;
                                break;
                            }
                        }
                        // Newer addTime goes first. For example, after deleting A(t5) from [A,
                        // B(t3)], oldOne is B; server comments [B, C(t4)] give C as newestOne, and
                        // since 4 is greater than 3 the list becomes [C, B].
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

                // Refreshes the current holder whichever feed matched.
                currentHolder.refreshComments();
                break;
            }
        }
    }

    /**
     * Returns 0 if the holder, its feed item or its videoInfo is null; the LikeResult filter
     * compares against this value.
     */
    private long getCurrentResId() {
        if (currentHolder == null) {
            return 0;
        }

        if (currentHolder.feedItem == null) {
            return 0;
        }

        if (currentHolder.feedItem.videoInfo == null) {
            return 0;
        }

        return currentHolder.feedItem.videoInfo.resid;
    }

    /**
     * Leaves the holder untouched when the fragment is visible and isSelected is set. Otherwise it
     * copies the liked flag and the like count into the current holder's videoInfo and redraws
     * them.
     */
    private void onLikeResult(VideoActionRepository.LikeResult event) throws Exception {
        if (isVisible() && isSelected) {
            return;
        }
        currentHolder.feedItem.videoInfo.isLiked = event.isLike();
        currentHolder.feedItem.videoInfo.likeCount = event.getLikeCount();
        currentHolder.refreshLikeState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume after creation, this call only clears canResume and does not start
        // playback.
        resumePlayer();
        if (currentHolder != null) {
            currentHolder.onHolderResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (currentHolder != null) {
            currentHolder.onHolderPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (currentHolder != null) {
            currentHolder.onHolderStop();
        }
    }

    @Override
    public void onDestroy() {
        MLog.info(TAG, "onDestroy---->%s", this);
        // The recorder is finished before pausePlayer, which would otherwise log a pause on it
        // while the video is playing.
        statsRecorder.finish();

        pausePlayer();
        super.onDestroy();

        StatisticReporter.flush();
        if (adapter != null) {
            adapter.release();
        }

        // Nulling the controller turns isPlaying, pausePlayer, stopPlayer and bindPlayer into
        // no-ops for any callbacks that arrive late.
        if (playerController != null) {
            playerController.release();
            playerController = null;
        }
    }

    /**
     * Posts the activity event first, so other instances release their players before this one
     * creates its own. It then wires the views, the snapping layout, the adapter for the chosen
     * source and all listeners, and shows the spinner until the first frame.
     */
    public void initViews(PlayArguments playArguments) {

        EventBus.getDefault().post(new PlayerActivityEvent(getActivity()));

        playerController = new PlayerController();
        playerController.attach(getActivity(), playerCallback);
        playerController.init();


        recyclerView = mContentView.findViewById(R.id.rv_video);
        exceptionView = (ExceptionView) mContentView.findViewById(R.id.exceptionView);
        loadingView = mContentView.findViewById(R.id.svga_loading);
        rootLayout = mContentView.findViewById(R.id.rl_root);
        bufferProgress = mContentView.findViewById(R.id.progress_buffer);
        metaText = mContentView.findViewById(R.id.tv_meta);
        moreButton = mContentView.findViewById(R.id.iv_more);

        // Pushes the more button below the status bar.
        ViewUtils.setTopPadding(moreButton, ScreenUtils.getInstance().getStatusBarHeight());
        moreButton.setOnClickListener(v -> {
            if (currentHolder != null) {
                // openMenu takes a data index, so one is subtracted when pull refresh is enabled.
                currentHolder.openMenu(recyclerView.getPullRefreshEnabled() ? currentPosition - 1 : currentPosition
                );
            }
        });
        // The buffer bar and the meta text are shown only when the Env settings enable them.
        bufferProgress.setVisibility(Env.getInstance().isShowBufferProgress() ? View.VISIBLE : View.GONE);
        metaText.setVisibility(Env.getInstance().isShowMetaInfo() ? View.VISIBLE : View.GONE);


        layoutManager = new ContentLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //预测量
        layoutManager.setItemPrefetchEnabled(true);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // The snap helper receives the RecyclerView both through its setter and through
        // attachToRecyclerView.
        PlaySnapHelper snapHelper = new PlaySnapHelper();
        snapHelper.setRecyclerView(recyclerView);
        snapHelper.attachToRecyclerView(recyclerView);

        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        // Caps the recycled holders for view type 0 at four.
        pool.setMaxRecycledViews(0, 4);
        recyclerView.setRecycledViewPool(pool);
        // Sources 8 and 10 use the user's feed, 16 uses that user's liked videos and 15 uses
        // createLikedSource without a uid. Every other value, and null arguments, use the default
        // adapter source. reportWatch maps the same codes to a viewType.
        if (playArguments != null) {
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

        // The recorder's callback answers from the current holder's feed item, and returns false
        // when there is no holder.
        statsRecorder = new PlayStatsRecorder(resp -> isCurrentFocused(resp));
        recyclerView.setAdapter(adapter);

        adapter.setPlayControlListener(this);
        // The adapter's resource filter loads the id through the controller, and yields false when
        // no controller exists.
        adapter.setResourceFilter(id -> playCommentById(id));

        recyclerView.setScrollCompletePositionListener(new XRecyclerView.ScrollPositionListener() {
            @Override
            public void onScrollCompleted(int position) {

                // Plays only on a real position change with a non-empty list. With pull refresh,
                // positions 1 to itemCount are accepted; with 10 items that is 1 to 10, which
                // become data indices 0 to 9. Without it, positions 0 to itemCount - 1 are
                // accepted.
                if (currentPosition != position && !FP.empty(adapter.feeds.feedList)) {
                    if (recyclerView.getPullRefreshEnabled()) {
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
            public void onScrollStarted(int position) {

            }
        });

        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Records the position of every newly attached child so the detach callback can
                // compare against it.
                lastAttachedPosition = recyclerView.getChildAdapterPosition(view);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // This local variable shadows the field. A detaching child whose position differs
                // from the last attached one pauses playback.
                int currentPosition = recyclerView.getChildAdapterPosition(view);
                if (lastAttachedPosition != currentPosition && isPlaying()) {
                    pausePlayer();
                }
            }
        });

        adapter.setListener(new VideoAdapter.VideoAdapterListener() {
            @Override
            public void onHolderClick(VideoAdapter.VideoViewHolder holder) {
                // A visible cover means playback failed in onError, so a tap hides the cover and
                // spinner and replays the video. Any other tap toggles pause and resume, and the
                // play button follows the new state.
                if (currentHolder != null && currentHolder.coverView.getVisibility() == View.VISIBLE) {
                    hideLoading();
                    currentHolder.coverView.setVisibility(View.GONE);
                    currentHolder.maskView.setVisibility(View.GONE);
                    statsRecorder.onReplay();
                    playerController.replay();
                } else {
                    if (isPlaying()) {
                        pausePlayer();
                    } else {
                        resumePlayer();
                    }
                    if (currentHolder != null) {
                        currentHolder.playButton.setVisibility(isPlaying() ? View.GONE : View.VISIBLE);
                    }
                }
            }

            @Override
            public void onScrollToTarget(int position) {
                // Resetting to -1 forces the next scroll completion to start playback, even at the
                // same position.
                currentPosition = -1;
                recyclerView.scrollToPosition(position);
            }

            @Override
            public void onScrollToFling(int position) {
                currentPosition = -1;
                recyclerView.scrollToPosition(position);
            }

            @Override
            public void onShowComments(boolean withVideo, VideoInfoResp videoInfo, int pos, int commentCount) {
                // The same timestamp must come back in the CommentPageEvent for onPlayRequest to
                // resume playback.
                openTime = System.currentTimeMillis();
                CommentListDialogFragment
                        .newInstance(videoInfo, openTime, pos, commentCount)
                        .showDialog(getActivity());
            }

            @Override
            public boolean onFeedLongPress(RecommendFeed videoResp, int pos) {
                // Consumes the long press without doing anything else.
                return true;
            }
        });


        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The old session's stats are finished before the position resets, and a new
                // session starts after the reload is requested.
                statsRecorder.finish();
                currentPosition = -1;
                loadData(false);
                statsRecorder.onRefresh();
            }

            @Override
            public void onLoadMore() {
                loadData(true);
            }
        });

        showLoading();
    }

    private boolean isCurrentFocused(VideoInfoResp resp) {
        return currentHolder != null && currentHolder.feedItem != null ? currentHolder.feedItem.isFocusUser : false;
    }

    private boolean playCommentById(long id) {
        return playerController != null ? playerController.loadResource(id) : false;
    }

    /**
     * Maps playFrom 8 and 10 to viewType 2, 16 to 3, and everything else to 1. It then sends the
     * watch report, which is bound until DESTROY; its result goes to onReportResult, which does
     * nothing.
     */
    private void reportWatch() {
        int playFrom = currentVideo.playFrom;
        int viewType;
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
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(rootBean -> {
                    onReportResult(rootBean);
                }, throwable -> {
                    MLog.info(TAG, "reportVideo failed, info: %s error:%s", currentVideo, throwable);
                });
    }

    /**
     * Exits when there is no activity, when it is finishing, or when no position is set. It
     * reports the watch, hands the previous holder back to its thumbnail, looks up the holder at
     * currentPosition and binds the player to it.
     */
    public void playCurrentVideo() {
        if (getActivity() == null || getActivity().isFinishing() || currentPosition == -1) {
            return;
        }

        // With pull refresh, the data index is the position minus one; for example, position 3
        // reads item 2.
        RecommendFeed resp = (RecommendFeed) adapter.getData().get((recyclerView.getPullRefreshEnabled() ? currentPosition - 1 : currentPosition));

        if (resp == null) {
            return;
        }

        currentVideo = resp.videoInfo;
        reportWatch();

        // The watch count is raised locally after the report has been requested.
        ++currentVideo.watchCount;

        if (currentHolder != null && playerController != null) {
            // The old holder shows its thumbnail again, and the render is cleared and detached
            // before the player stops, so it is not left displaying the old frame.
            currentHolder.thumbnailView.setVisibility(View.VISIBLE);
            currentHolder.onHolderStop();
            playerController.clearRender();
            playerController.setRenderView(null);

            previousHolder = currentHolder;
            stopPlayer();
        }

        // Looked up by adapter position, not by data index. It is null if the row is not laid out,
        // in which case nothing is bound.
        currentHolder = (VideoAdapter.VideoViewHolder) recyclerView.findViewHolderForAdapterPosition(currentPosition);


        if (currentHolder != null) {
            // The topic statistic is sent only for videos that have topics.
            if (currentHolder.feedItem.videoInfo != null && !FP.empty(currentHolder.feedItem.videoInfo.topics)) {
                StatisticReporter.report(
                        "20501",
                        "0001",
                        "1",
                        "1",
                        currentHolder.feedItem.videoInfo.resid + "",
                        "",
                        "",
                        currentHolder.feedItem.videoInfo.playFrom + ""
                );
            }
            bindPlayer();
        } else {
            MLog.info(TAG, "currentHolder is null");
        }
    }

    /**
     * Reattaches a released controller and resets it. It then points the render at the holder's
     * view, zeroes the progress bar and reinstalls the callback before prepareUI starts playback.
     */
    private void bindPlayer() {
        if (currentHolder == null) {
            return;
        }
        if (playerController == null) {
            return;
        }
        if (playerController.isReleased()) {
            playerController.reattach(getActivity());
        }
        playerController.reset();
        playerController.getRender().setView(currentHolder.renderView);
        isPrepared = false;

        updateProgress(0, 0, 0);
        playerController.setCallback(playerCallback);
        prepareUI();
    }

    private void preloadNext() {
        // Skips the preload when there is no next holder or when the next holder is the one
        // already playing.
        if (adapter.nextHolder == null || (adapter.nextHolder != null && adapter.nextHolder == currentHolder)) {
            return;
        }

        playerController.preload(adapter.nextHolder.feedItem.videoInfo);
        // The preload toast appears only while the meta text is enabled.
        if (metaText.getVisibility() == View.VISIBLE) {
            Toast.makeText(getActivity(), " 已进行预加载" + adapter.nextHolder.feedItem.videoInfo.getNickname() + "的视频", Toast.LENGTH_SHORT).show();
        }
    }

    PlayerCallback playerCallback = new PlayerCallback() {

        @Override
        public void onVideoLoadStart() {
            MLog.info(TAG, "playerCallback onVideoLoadStart");
        }

        @Override
        public void onStartPlay(VideoInfoResp videoDto) {
            // A non-null video shows the spinner, which stays up until the first frame arrives or
            // the progress moves on.
            MLog.info(TAG, "playerCallback onStartPlay");
            if (videoDto != null) {
                showLoading();
            }
            if (currentHolder != null) {
                currentHolder.coverView.setVisibility(View.INVISIBLE);
                currentHolder.maskView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onBuffering(long videoSize, String vHeight) {
            if (currentHolder != null) {
                // Remembers where buffering began, for the 500 ms check in onProgressUpdate.
                lastProgress = bufferProgress.getProgress();
                showLoading();
            }
        }

        @Override
        public void onVideoPlayStart() {
            MLog.info(TAG, "playerCallback onVideoPlayStart");
        }

        @Override
        public void onProgressUpdate(int duration, int playPos, int bufPercent) {
            // Ignores repeated ticks at the same nonzero position. Playback is paused if the
            // fragment is hidden or not resumed, and the spinner hides once playback has moved
            // more than 500 ms past lastProgress; for example, buffering at 12000 and progress at
            // 12600 hides it.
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
                    if (playPos - lastProgress > 500) {
                        hideLoading();
                    }
                    if (currentHolder.playButton.getVisibility() == View.VISIBLE && isPlaying()) {
                        currentHolder.playButton.setVisibility(View.GONE);
                    }
                }
                // With duration 15000 and position 9000, 6000 ms remain, so loading stops and the
                // next item preloads. At position 12500, 2500 ms remain and loading resumes.
                // Between 3 and 5 s nothing changes.
                int lastDuration = duration - playPos;
                if (lastDuration >= 5 * 1000 && !isBufferPaused) {
                    isBufferPaused = true;
                    playerController.setLoadEnabled(false);
                    preloadNext();
                } else if (lastDuration <= 3 * 1000 && isBufferPaused) {
                    playerController.setLoadEnabled(true);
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
                // Showing the cover routes the next tap to the replay branch of onHolderClick.
                currentHolder.coverView.setVisibility(View.VISIBLE);
                currentHolder.maskView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onVideoCompleted() {
            // Counts loops; once the loop count exceeds 1, showLoading returns early, so replays
            // of a looping video do not bring the spinner back.
            statsRecorder.onLoop();
            PlayCacheManager.getInstance().onPlayComplete(currentHolder.feedItem.videoInfo);
        }

        @Override
        public void onFirstFrameShow(long pts, long costTime) {
            MLog.info(TAG, "playerCallback onFirstFrameShow" + pts);
            hideLoading();
            if (currentHolder != null) {
                currentHolder.thumbnailView.setVisibility(View.INVISIBLE);
                currentHolder.coverView.setVisibility(View.GONE);
                currentHolder.maskView.setVisibility(View.GONE);
                // The first frame hides the thumbnail, cover and mask, and tells the cache manager
                // that the video started.
                currentHolder.backgroundView.setBackgroundResource(R.color.bg_mine);
                PlayCacheManager.getInstance().onFirstFrameShow(currentHolder.feedItem.videoInfo);

            }
        }

        @Override
        public void onPreloadRequest() {
            // The player can also ask for a preload directly, outside the remaining-time check.
            preloadNext();
        }

        @Override
        public void onMetaInfo(String info) {
            // Debug output of the resid, the render's URL and the meta info, shown only when meta
            // text is enabled.
            if (metaText.getVisibility() == View.VISIBLE) {
                metaText.setText(
                        "resId:" + currentHolder.feedItem.videoInfo.resid +
                        "\nplayUrl:" + playerController.getRender().getUrl() +
                        "\nmetaInfo" + info);
            }
        }

        @Override
        public void onVideoLoadEnd() {

        }
    };

    @Override
    public boolean onBackPressed() {
        // Never consumes the back press.
        return false;
    }

    /**
     * Ends both the refresh and load-more indicators. If the list has items, it hides the
     * exception view; if it is empty, it shows either a no-network message with a retry button or
     * an empty-list message.
     */
    public void updateEmptyState() {
        recyclerView.loadMoreComplete();
        recyclerView.refreshComplete();
        if (!FP.empty(adapter.feeds.feedList)) {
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


    /**
     * Acts only when the list is empty. It disables load-more, and a tap on the view retries with
     * loadData(false).
     */
    public void showErrorView(int imgRes, String text, String buttonText) {
        if (adapter != null && FP.empty(adapter.feeds.feedList)) {
            exceptionView.setVisibility(View.VISIBLE);
            recyclerView.setLoadingMoreEnabled(false);
            if (buttonText != null) {
                exceptionView.showWithAction(imgRes, text, buttonText);
            } else {
                exceptionView.show(imgRes, text);
            }
            exceptionView.setOnExceptionClickCallback(() -> retryRefresh());
        }
    }

    /**
     * false means a refresh from the start of the list and true means appending the next page.
     */
    public abstract void loadData(boolean loadMore);

    private void retryRefresh() {
        loadData(false);
    }

    private void reportPause() {
        if (currentHolder != null) {
            PlayCacheManager.getInstance().onPlayEnd(currentHolder.feedItem.videoInfo);
        }
    }

    public void pausePlayer() {
        if (playerController != null) {
            MLog.info(TAG, "pausePlayer");
            // Only an active pause is reported, so pausing twice counts once in the stats and the
            // cache manager.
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
            // A set skipResume swallows one resume and is cleared instead.
            if (!skipResume) {
                PlayCacheManager.getInstance().onResume();
                playerController.resume();
                statsRecorder.onPlayStart();
            } else {
                skipResume = false;
            }
        } else {
            canResume = false;
        }
    }

    public void prepareUI() {
        // A video flagged by onVideoDeleted is never started; the toast is shown instead.
        if (currentVideo.isVideoDeleted) {
            ToastUtils.showToast(R.string.video_playing_video_has_delete_toast);
            return;
        }
        if (playerController != null) {
            statsRecorder.onPlayStart();
            if (currentHolder != null) {
                currentHolder.feedItem.videoInfo.intoTime = System.currentTimeMillis();
            }
            // The current timeLog entry gets a closing timestamp and is recorded, then it is
            // cleared and a new entry is opened with the "-2-" marker.
            statsRecorder.timeLog.append(System.currentTimeMillis());
            statsRecorder.record(currentVideo, currentPosition, bufferedPercent);
            statsRecorder.timeLog.delete(0, statsRecorder.timeLog.length());
            statsRecorder.timeLog.append(System.currentTimeMillis() + "-2-");

            // If the controller's current URL is already cached, the next item preloads right away
            // instead of waiting for the remaining-time check.
            if (CacheManagerWrapper.getCacheFileByURL(getContext(), playerController.getPlayUrl()) != null) {
                MLog.info(TAG, "prepareUI getCacheFileByURL not null");
                preloadNext();
            }
            playerController.playVideo(currentVideo);
        }
    }

    public void hideLoading() {
        // Hiding the spinner restores the buffer progress bar as the setting allows.
        if (loadingView.getVisibility() != View.INVISIBLE) {
            loadingView.setVisibility(View.INVISIBLE);
            loadingView.stopAnimation();
            bufferProgress.setVisibility(Env.getInstance().isShowBufferProgress() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showLoading() {

        // Once a video has looped more than once, the spinner is no longer shown for it.
        if (statsRecorder.getLoopCount() > 1) {
            return;
        }
        if (loadingView.getVisibility() != View.VISIBLE) {
            // The buffer bar hides while the spinner is up; hideLoading restores it.
            bufferProgress.setVisibility(View.INVISIBLE);
            loadingView.bringToFront();
            loadingView.setVisibility(View.VISIBLE);
            // The animation asset is parsed once; its completion sets the drawable and starts it.
            // Later calls only restart it.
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
                // A failed parse leaves the spinner visible without animation, and no new parse is
                // attempted.
                loadingView.startAnimation();
            }
        }
    }

    public boolean isPlaying() {
        return playerController != null ? playerController.isPlaying() : false;
    }

    public void playFirstVideo() {
        MLog.info(TAG, "playFirstVideo");
        // The scroll is posted with a 10 ms delay rather than run inline.
        getHandler().postDelayed(() -> scrollToFirst(), 10);
    }

    private void scrollToFirst() {
        // With pull refresh, position 0 is not a feed item, so the first video sits at position 1.
        recyclerView.scrollToPosition(recyclerView.getPullRefreshEnabled() ? 1 : 0);
    }

    public void updateProgress(int duration, int playingPosition, int bufPercent) {
        // The bar's maximum is the duration and its progress is the play position; the buffer
        // percentage is not shown.
        bufferProgress.setMax(duration);
        bufferProgress.setProgress(playingPosition);
    }
    @Override
    public PlayStatsRecorder getPlayStatistics(){
        return statsRecorder;
    }
    @Override
    public void onPlayRequested(){
        // Lets the adapter start preparation for the current video through prepareUI.
        prepareUI();
    }

    public List<VideoInfoResp> getVideoList() {
        List<VideoInfoResp> videoInfos = new ArrayList();
        // Collects the videoInfo for indices 0 to getItemCount - 1 of the adapter's data.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            videoInfos.add(((RecommendFeed) adapter.getData().get(i)).videoInfo);
        }
        return videoInfos;
    }


    private static void onReportResult(ResultRoot rootBean) throws Exception {

    }

}
