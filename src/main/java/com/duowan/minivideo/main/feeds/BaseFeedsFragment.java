/*
 * Plays a vertical feed of short videos through one shared player helper. The helper plays the
 * item the list settles on, preloads the next item's video and a window of cover images ahead, and
 * keeps each feed's like, follow, comment and deletion state in step with app-wide bus events. A
 * subclass must set mContentView and then call initFeeds, which wires the RecyclerView, the
 * adapter and the scroll, attach, recycle and tap listeners. Those listeners call
 * playVideoAfterScroll or playVideoOnFling, which swap currentHolder, bind the render to its
 * TextureView and start playback. playerCallback then feeds progress, buffering, loops and errors
 * back into this fragment.
 */
package com.duowan.minivideo.main.feeds;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.duowan.baseapi.user.LoginStateEvent;
import com.duowan.baseapi.user.LoginStateType;
import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.hiido.HiidoReporter;
import com.duowan.basesdk.image.ImageLoader2;
import com.duowan.basesdk.login.AccountHelper;
import com.duowan.basesdk.netmonitor.NetWorkEvent;
import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.baseui.basecomponent.BaseLinkFragment;
import com.duowan.baseui.utils.ToastHelper;
import com.duowan.baseui.utils.ToastUtils;
import com.duowan.baseui.widget.ExceptionView;
import com.duowan.minivideo.community.ContentFragment;
import com.duowan.minivideo.community.personal.SearchFragment;
import com.duowan.minivideo.data.bean.RecommendFeed;
import com.duowan.minivideo.data.bean.RecommendFeedComment;
import com.duowan.minivideo.data.bean.VideoInfoResp;
import com.duowan.minivideo.data.bean.community.follow.FollowRelationResult;
import com.duowan.minivideo.data.bean.community.recommend.IsLikeInfo;
import com.duowan.minivideo.data.http.ResultRoot;
import com.duowan.minivideo.data.http.repository.FollowRepository;
import com.duowan.minivideo.data.http.repository.VideoActionRepository;
import com.duowan.minivideo.data.statistic.StatisticReporter;
import com.duowan.minivideo.event.CommentAddedEvent;
import com.duowan.minivideo.event.VideoDeletedEvent;
import com.duowan.minivideo.event.VideoInfoUpdateEvent;
import com.duowan.minivideo.event.follow.FocusChangeEvent;
import com.duowan.minivideo.main.IBackPress;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.feeds.preload.CoverPreloadListener;
import com.duowan.minivideo.main.feeds.preload.ImagePreloader;
import com.duowan.minivideo.main.play.FeedPlayController;
import com.duowan.minivideo.main.play.VideoPlayActivity;
import com.duowan.minivideo.main.play.adapter.ContentLinearLayoutManager;
import com.duowan.minivideo.main.play.comment.CommentListDialogFragment;
import com.duowan.minivideo.main.play.share.PlayerLoadListener;
import com.duowan.minivideo.main.play.manager.PlayCacheManager;
import com.duowan.minivideo.main.play.player.PlayerCallback;
import com.duowan.minivideo.main.play.stats.PlayStatsRecorder;
import com.duowan.minivideo.navigation.Navigator;
import com.duowan.minivideo.setting.env.Env;
import com.duowan.minivideo.utils.BlurImageLoader;
import com.duowan.minivideo.utils.ViewUtils;
import com.duowan.minivideo.widget.xrecyclerview.BaseViewHolder;
import com.duowan.minivideo.widget.xrecyclerview.FeedsDataManager;
import com.duowan.minivideo.widget.xrecyclerview.FeedsRecyclerView;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.rapidboot.RapidBoot;
import com.yy.mobile.ui.utils.DensityUtil;
import com.yy.mobile.util.CollectionsHelper;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yy.transvod.yyplayer.CacheManagerWrapper;

import java.util.Iterator;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Subclasses supply loadData, and after a load completes they call onDataLoaded so the refresh,
 * load-more and empty or exception states are settled.
 */
public abstract class BaseFeedsFragment extends BaseLinkFragment implements IBackPress, CoverPreloadListener, FeedPlayController {

    private static final String TAG = "BaseFeedsFragment";

    /**
     * Upper bound on how far past the attached item cover images are preloaded. With
     * attachPosition 4 and 30 items the target becomes 14; near the end of the list the target is
     * clamped to the last index.
     */
    private static final int PRELOAD_ITEM_COUNT = 10;

    /**
     * Adapter position of the playing item. It is -1 when nothing is bound, and resetPlayback puts
     * it back to -1.
     */
    public int currentPosition = -1;
    public FeedsAdapter feedsAdapter;
    /**
     * Holder whose TextureView the main render draws into. Most playback and UI helpers return
     * early while it is null, which is the case until the first item is played.
     */
    public FeedsAdapter.FeedViewHolder currentHolder;
    /**
     * Consumed by the first resumePlayer call, which only clears it and returns, so the first
     * visibility hint does not start or reset playback.
     */
    public boolean isFirstShow = true;
    public View mContentView;
    public FeedsRecyclerView feedsRecyclerView;
    protected LinearLayoutManager layoutManager;
    public ExceptionView exceptionView;
    /**
     * Set from onVideoScrolled and true for any dy that is zero or negative. It gates the slide-up
     * report and picks the prepare index when four or more items are visible.
     */
    public boolean isAtTop = true;
    /**
     * Set when a tap opens the full-screen player. The next onResume then rebinds callback and
     * render to currentHolder, and while it is set onProgressUpdate does not auto-pause a hidden
     * fragment.
     */
    public boolean isClickPlay = false;
    /**
     * Set when the tap switched to a different video before opening the full player. onResume then
     * appends a bare timestamp instead of the "t-t-1-" segment.
     */
    public boolean isVideoSwitched = false;
    public RelativeLayout rootLayout;
    public FeedsVideoPlayerHelper videoPlayerHelper;
    public PlayStatsRecorder playStatHelper; // 播放统计辅助类
    public ImageView backgroundImage;
    private ProgressBar bufferProgress;
    private TextView metaText;
    /**
     * Index the last cover preload pass started from. preLoadImageImplEx refuses to move the
     * cursor behind it, and refresh resets it to 0.
     */
    protected int loadingPosition;
    protected int coverPreloadPosition; //用于封面预加载
    protected int targetPreloadPosition; //用于封面预加载
    /**
     * Adapter position to play as soon as its view attaches; -1 means none is pending. The attach
     * listener consumes it and clears it back to -1.
     */
    protected int pendingPlayPosition = -1;
    /**
     * Latest RecyclerView scroll state as seen by this class. While it equals
     * SCROLL_STATE_SETTLING, showPlayLoading does nothing.
     */
    protected int mScrollState = -1;
    /**
     * Limits the volume fade-in of onFirstFrameShow to the first played video, and only in a
     * SearchFragment.
     */
    private boolean isFirstPlay = true;
    /**
     * Set back to true by every playVideo call and cleared when the ad banner is animated in. This
     * allows at most one banner animation per playback start.
     */
    private boolean canShowBanner = true;
    /**
     * Latched once the buffer bar reaches its max, so later updateProgress calls are ignored. Each
     * new playback clears it.
     */
    protected boolean isProgressFull;
    /**
     * Set by onStartPlay. After that, resumePlayer resumes the helper instead of calling
     * resetPlayback.
     */
    private boolean hasStartedPlay;
    /**
     * Next holder whose video prepareNextItem preloads. It is chosen by updatePrepareHolder and is
     * not cleared between plays.
     */
    private FeedsAdapter.FeedViewHolder prepareHolder;
    /**
     * Tracks which way setLoadEnabled was last switched by onProgressUpdate. It goes off when 5 s
     * or more remain and back on at 3 s or less; the 2 s gap keeps it from flipping on every tick.
     */
    private boolean isBuffering;
    /**
     * Adapter position of the most recently attached child. It is read by the detach listener and
     * by both cover preload entry points.
     */
    private int attachPosition;
    /**
     * resId the loading view was last shown for. A forced showPlayLoading for the same resId does
     * not show it again.
     */
    private long lastCoverResId = -1;
    /**
     * Time the comment dialog was last opened. It is passed to
     * CommentListDialogFragment.newInstance.
     */
    protected long commentTime = -1;
    /**
     * Disposed whenever the played position changes and in onDestroy. Nothing in this class
     * assigns it, so subclasses set it.
     */
    protected Disposable disposable;
    /**
     * Glide target of the last preLoadImageImpl request. cancelPreload clears it when it is
     * unfinished.
     */
    private Target coverPreloadTarget;

    /**
     * Passed to initFeeds. launchType 15 selects the second player instance and puts the feed
     * adapter inside wrappedAdapter; any other value, or no params at all, uses the shared
     * instance. Only params[0] is read.
     */
    public static class LaunchParams {
        public FeedsAdapter wrappedAdapter;
        public int launchType = 2;
    }

    /**
     * Last curPos reported by onProgressUpdate. playVideo hands it to playStatHelper.record for
     * the previous item.
     */
    private int currentTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addDisposable(EventBus.getDefault().toObservable(NetWorkEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onNetworkChanged, BaseFeedsFragment::onNetworkEventError));
        addDisposable(EventBus.getDefault().toObservable(VideoDeletedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onVideoDeleted, BaseFeedsFragment::onVideoDeletedError));
        addDisposable(EventBus.getDefault().toObservable(VideoInfoUpdateEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onVideoInfoUpdated, BaseFeedsFragment::onVideoInfoUpdateError));
        addDisposable(EventBus.getDefault().toObservable(FocusChangeEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onFollowChanged, BaseFeedsFragment::onFollowChangeError));
        addDisposable(EventBus.getDefault().toObservable(LoginStateEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoginStateChanged, BaseFeedsFragment::onLoginStateError));

        // The like-result subscription below registers its Disposable through doOnSubscribe and
        // trackSubscription rather than through addDisposable directly.
        addDisposable(EventBus.getDefault().toObservable(CommentAddedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCommentChanged, BaseFeedsFragment::onCommentChangeError));
        // 订阅点赞异步请求的结果
        EventBus.getDefault().toObservable(VideoActionRepository.LikeResult.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::trackSubscription)
                .subscribe(this::onLikeResult, BaseFeedsFragment::onLikeError);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Ignored unless the fragment is resumed. With no network only a toast is shown. On a mobile
     * network a warning toast is shown. When the exception view is visible, any available network
     * reloads the first page via loadData(false).
     */
    private void onNetworkChanged(NetWorkEvent event) throws Exception {
        if (!isResumed()) {
            return;
        }
        if (!event.isAvailable()) {
            ToastHelper.wrap(Toast.makeText(getActivity(),
                    R.string.str_network_less, Toast.LENGTH_LONG)).show();
        } else {
            if (event.isMobile()) {
                ToastHelper.wrap(Toast.makeText(getActivity(),
                        R.string.video_mobile_net_tip, Toast.LENGTH_LONG)).show();
            }
            if (exceptionView.getVisibility() == View.VISIBLE) {
                loadData(false);
            }
        }
    }

    private static void onNetworkEventError(Throwable throwable) throws Exception {
        MLog.info(TAG, "throwable" + throwable.toString());
    }

    /**
     * The matching feed is flagged isVideoDeleted even when the fragment is not resumed, so
     * playVideo later refuses it with a toast. The feed is only removed from the list while
     * resumed. needRefresh marks that the deleted item was the last one in the list.
     */
    private void onVideoDeleted(VideoDeletedEvent event) throws Exception {
        RecommendFeed deleteFeed = null;
        boolean needRefresh = false;
        for (int i = 0; i < feedsAdapter.feedsData.size(); i++) {
            if (feedsAdapter.feedsData.get(i).videoInfo.resid == event.resId) {
                deleteFeed = feedsAdapter.feedsData.get(i);
                deleteFeed.videoInfo.isVideoDeleted = true;
                if (feedsAdapter.feedsData.size() - 1 == i) {
                    needRefresh = true;
                }
                break;
            }
        }
        if (isResumed()) {
            feedsAdapter.feedsData.remove(deleteFeed);
            feedsAdapter.notifyDataSetChanged();
            ToastUtils.showToast(R.string.delete_success);
            // Deleting the only remaining video finishes the host activity instead of leaving an
            // empty list.
            if (FP.empty(feedsAdapter.feedsData.feedList)) {
                MLog.info(TAG, "video is delete then adapter data is empty finish activity");
                getActivity().finish();
                return;
            }
            // When the last item was removed, the list steps back one. For example, with 5 items,
            // deleting index 4 while currentPosition is 4 scrolls to 3. Otherwise the current
            // position is re-applied through a handler post with a 20 ms delay.
            if (needRefresh && currentPosition > 0) {
                feedsRecyclerView.scrollToPosition(currentPosition - 1);
            } else {
                getHandler().postDelayed(this::scrollToCurrentPosition, 20);
            }
        }
    }

    private void scrollToCurrentPosition() {
        feedsRecyclerView.scrollToPosition(currentPosition);
    }

    private static void onVideoDeletedError(Throwable throwable) throws Exception {
        MLog.info(TAG, "throwable" + throwable.toString());
    }

    /**
     * The adapter sees the new info first. Then the first feed with the same resid gets the new
     * object. If that video is on the current holder, its text and like state are redrawn right
     * away.
     */
    private void onVideoInfoUpdated(VideoInfoUpdateEvent event) throws Exception {
        feedsAdapter.onVideoDetailQueried(event.videoInfo);
        for (RecommendFeed feed : feedsAdapter.getData()) {
            if (feed.videoInfo.resid == event.videoInfo.resid) {
                feed.videoInfo = event.videoInfo;
                // currentHolder is still null when no video has played yet.
                if (currentHolder != null && currentHolder.feed.videoInfo.resid == event.videoInfo.resid) {
                    currentHolder.feed.videoInfo = event.videoInfo;
                    currentHolder.updateVideoInfo();
                    currentHolder.updateLikeState();
                }
                break;
            }
        }
    }

    private static void onVideoInfoUpdateError(Throwable throwable) throws Exception {
        MLog.info(TAG, "throwable" + throwable.toString());
    }

    /**
     * Events arrive only while a holder is current and the user is logged in. Only events whose
     * source is the logged-in uid are applied. Every feed by the target user is updated, since one
     * author can own several feeds, and a single notifyDataSetChanged follows.
     */
    private void onFollowChanged(FocusChangeEvent event) throws Exception {
        if (currentHolder == null) {
            return;
        }
        if (!AccountHelper.isLogined()) {
            return;
        }
        if (null != event && AccountHelper.getUid() == event.getFromUid()) {
            boolean updateAll = false;
            for (RecommendFeed feed : feedsAdapter.getData()) {
                if (feed.getUserId() == event.getTargetUid()) {
                    feed.isFocusUser = event.isFollow();
                    updateAll = true;
                }
            }
            if (updateAll) {
                feedsAdapter.notifyDataSetChanged();
            }
        }
    }


    private static void onFollowChangeError(Throwable throwable) throws Exception {
        MLog.info(TAG, "throwable" + throwable.toString());
    }

    /**
     * Batches status queries over a window of at most 180 feeds around the current one. For
     * example, with 300 feeds and currentPosition 100 the window is -70..110, and negative indices
     * are skipped by the bounds check. At currentPosition 295, 305 exceeds 300, so the window is
     * 120..300. A list of 180 or fewer is queried whole.
     */
    private void onLoginStateChanged(LoginStateEvent event) throws Exception {
        if (event == null) {
            return;
        }
        if (event.loginState == LoginStateType.Logined) { // 根据position来批量请求关注和点赞状态
            if (FP.empty(feedsAdapter.feedsData.feedList)) {
                return;
            }

            StringBuilder userIdBuilder = new StringBuilder();
            int start = 0;
            int end = 0;
            if (feedsAdapter.feedsData.size() > 180) {
                if (currentPosition + 10 > feedsAdapter.feedsData.size()) {
                    start = feedsAdapter.feedsData.size() - 180;
                    end = feedsAdapter.feedsData.size();
                } else {
                    start = currentPosition - 170;
                    end = currentPosition + 10;
                }
            } else {
                end = feedsAdapter.feedsData.size();
            }
            long[] videoIds = new long[end-start];
            int index = 0;
            for (int i = start; i < end; i++) {
                if (i >= 0 && i < feedsAdapter.feedsData.size()) {
                    videoIds[index++] = feedsAdapter.feedsData.get(i).getVideoInfo().resid;
                    // User ids are joined with a trailing comma, for example "11,12,", and keyed
                    // back to feeds by applyFollowResult.
                    userIdBuilder.append(feedsAdapter.feedsData.get(i).getVideoInfo().getUserId() + ",");
                }
            }
            checkFollowStatus(userIdBuilder.toString(), start, end);

            checkLikeStatus(videoIds, start, end);
        } else if (event.loginState == LoginStateType.NotLogin) {
            for (int i=0; i<feedsRecyclerView.getLayoutManager().getChildCount(); i++) {
                View view = feedsRecyclerView.getLayoutManager().getChildAt(i);
                RecyclerView.ViewHolder viewHolder = feedsRecyclerView.getChildViewHolder(view);
                if (viewHolder instanceof FeedsAdapter.FeedViewHolder) {
                    FeedsAdapter.FeedViewHolder feedHolder = (FeedsAdapter.FeedViewHolder)viewHolder;
                    feedHolder.followButton.setVisibility(View.VISIBLE);
                    feedHolder.feed.isFocusUser = false;
                    feedHolder.updateFollowState();
                    feedHolder.feed.videoInfo.isLiked = false;
                    feedHolder.updateLikeState();
                }
            }
        }
    }

    private static void onLoginStateError(Throwable throwable) throws Exception {
        MLog.info(TAG, "throwable" + throwable.toString());
    }

    /**
     * 在列表详情对应的视频信息里添加或更新评论数据
     */
    private void onCommentChanged(CommentAddedEvent event) throws Exception {
        // Only the first feed with the event's resid and a non-null commentViews list is changed.
        // Afterwards the attached holder showing that video is redrawn in every case.
        if (!AccountHelper.isLogined()) {
            return;
        }
        if (null == event) {
            return;
        }
        for (RecommendFeed feed : feedsAdapter.getData()) {
            if (feed.videoInfo.resid != event.getVideoResId()) {
                continue;
            }
            if (null == feed.commentViews) {
                continue;
            }
            // Deletion path: drop the removed comment, keep the first remaining one as
            // preFeedComment, clear the list, then rebuild it from that comment plus one server
            // comment. If the event carries no server comments, the list is left empty.
            if (!event.isAdd()) {
                // 移除对应评论，再用服务端评论补齐
                int index = -1;
                int i = 0;
                for (RecommendFeedComment feedComment : feed.commentViews) {
                    if (feedComment.commentInfo.getId() == event.getComment().commentInfo.getId()) {
                        index = i;
                        break;
                    }
                    i++;
                }
                if (index >= 0) {
                    feed.commentViews.remove(index);
                }
                // preId stays 0 when nothing remained, so any server comment with a nonzero id
                // qualifies.
                long preId = 0;
                RecommendFeedComment preFeedComment = null;
                if (!CollectionsHelper.isNullOrEmpty(feed.commentViews)) {
                    preFeedComment = feed.commentViews.get(0);
                    feed.commentViews.clear();
                }
                if (preFeedComment != null) {
                    preId = preFeedComment.commentInfo.getId();
                }
                if (!CollectionsHelper.isNullOrEmpty(event.getServerComments())) {
                    RecommendFeedComment serverFeedComment = null;
                    for (RecommendFeedComment feedComment : event.getServerComments()) {
                        if (null == feedComment) {
                            continue;
                        }
                        if (feedComment.commentInfo.getId() != preId) {//排除已经保存在feed中的第一条评论
                            serverFeedComment = feedComment;
                            break;
                        }
                    }
                    if (serverFeedComment != null && preFeedComment != null) {
                        // The newer comment goes first. For example, pre addTime 100 and server
                        // addTime 200 give [server, pre]. Equal times put pre first.
                        if (serverFeedComment.commentInfo.getAddTime() > preFeedComment.commentInfo.getAddTime()) {
                            feed.commentViews.add(0, preFeedComment);
                            feed.commentViews.add(0, serverFeedComment);
                        } else {
                            feed.commentViews.add(0, serverFeedComment);
                            feed.commentViews.add(0, preFeedComment);
                        }
                    } else {
                        if (serverFeedComment != null) {
                            feed.commentViews.add(0, serverFeedComment);
                        } else if (preFeedComment != null) {
                            feed.commentViews.add(0, preFeedComment);
                        }
                    }
                }
            } else {
                // Add path: the new comment goes to the head, then trimComments cuts the list to
                // two, so the oldest of [new, a, b] is dropped.
                feed.commentViews.add(0, event.getComment());
                trimComments(feed.commentViews);
            }
            break;
        }
        refreshHolderByResId(event.getVideoResId());
    }

    private static void onCommentChangeError(Throwable throwable) throws Exception {
        MLog.info(TAG, "throwable" + throwable.toString());
    }

    /**
     * Called from doOnSubscribe, so the like-result subscription is tracked as soon as it is made.
     */
    private void trackSubscription(Disposable disposable) throws Exception {
        addDisposable(disposable);
    }

    /**
     * Results are ignored while the fragment is visible and isSelected is set. With no current
     * holder, getCurrentResId returns 0, so any nonzero resId takes the list path below.
     */
    private void onLikeResult(VideoActionRepository.LikeResult result) throws Exception {

        if (isVisible()) {
            if (isSelected) {
                return;
            }
        }

        long resId = result.getResId();
        // For a video other than the current one, the first feed with that resId gets the new like
        // flag and count, and the whole adapter is notified. For the current video, only its
        // holder is redrawn.
        if (getCurrentResId() != resId) {
            // 与当前界面展示的不一致，则更新其他视频信息
            for (RecommendFeed feed : feedsAdapter.getData()) {
                if (feed.getResId() == resId) {
                    feed.videoInfo.isLiked = result.isLike();
                    feed.videoInfo.likeCount = result.getLikeCount();
                    feedsAdapter.notifyDataSetChanged();
                    break;
                }
            }
            return;
        }

        // 更新当前界面视频信息
        currentHolder.feed.videoInfo.isLiked = result.isLike();
        currentHolder.feed.videoInfo.likeCount = result.getLikeCount();
        currentHolder.updateLikeState();
    }

    private static void onLikeError(Throwable throwable) throws Exception {
        MLog.info(TAG, "addVideoLike failed", throwable);
    }

    /**
     * Returns 0 when any link in currentHolder.feed.videoInfo is null, so callers can compare ids
     * without null checks.
     */
    private long getCurrentResId() {
        if (null == currentHolder) {
            return 0;
        }
        if (null == currentHolder.feed) {
            return 0;
        }
        if (null == currentHolder.feed.videoInfo) {
            return 0;
        }
        return currentHolder.feed.videoInfo.resid;
    }

    /**
     * Does nothing when the first visible position is 0 or NO_POSITION (-1); otherwise it
     * smooth-scrolls to the top.
     */
    public void scrollToTop() {
        MLog.debug(TAG, "zzzzz scrolltotop first position:" + layoutManager.findFirstVisibleItemPosition());
        if (null == layoutManager) {
            return;
        }
        if (layoutManager.findFirstVisibleItemPosition() <= 0) {
            return;
        }

        feedsRecyclerView.smoothScrollToPosition(0);
    }

    /**
     * Only attached children are searched, and the first holder showing videoId is redrawn. Feeds
     * that are not on screen pick the change up when they are next bound.
     */
    private void refreshHolderByResId(long videoId) {
        for (int i=0; i<feedsRecyclerView.getLayoutManager().getChildCount(); i++) {
            View view = feedsRecyclerView.getLayoutManager().getChildAt(i);
            RecyclerView.ViewHolder viewHolder = feedsRecyclerView.getChildViewHolder(view);
            if (viewHolder instanceof FeedsAdapter.FeedViewHolder) {
                FeedsAdapter.FeedViewHolder feedHolder = (FeedsAdapter.FeedViewHolder)viewHolder;
                if (feedHolder.feed.videoInfo.resid == videoId) {
                    feedHolder.updateVideoInfo();
                    break;
                }
            }
        }
    }

    // 评论最多保留两条
    private void trimComments(List<RecommendFeedComment> comments) {
        if (CollectionsHelper.isNullOrEmpty(comments)) {
            return;
        }

        // count starts at -1, so the first element makes it 0 and every element from index 2 on is
        // removed. For example, [a, b, c, d] becomes [a, b].
        int count = -1;
        Iterator<RecommendFeedComment> it = comments.iterator();

        while (it.hasNext()) {
            it.next();
            count ++;
            if (count > 1) {
                it.remove();
            }
        }
    }

    /**
     * 检查关注状态
     * 批量获取关注状态，并更新Feed列表
     */
    private void checkFollowStatus(String userIds, int startPos, int endPos) {
        // Runs on the io scheduler, delivers on the main thread and is dropped at DESTROY.
        // startPos and endPos are captured so the reply is mapped onto the same index window,
        // re-checked against the list size at that time.
        FollowRepository.INSTANCE.isUserFollowTargets(AccountHelper.getUid(), userIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<FollowRelationResult>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(result -> applyFollowResult(startPos, endPos, result),
                        BaseFeedsFragment::onFollowStatusError);
    }

    /**
     * The result map is keyed by the user id as a string. Only feeds whose author appears in it
     * get a new follow flag. Attached holders are then redrawn, and videos by the logged-in user
     * hide the follow button instead.
     */
    private void applyFollowResult(int startPos, int endPos, FollowRelationResult result) throws Exception {
        if (FP.empty(feedsAdapter.feedsData.feedList)) {
            return;
        }
        for (int i = startPos; i < endPos; i++) {
            if (i >= 0 && i < feedsAdapter.feedsData.size() && result.getData().containsKey("" + feedsAdapter.feedsData.get(i).videoInfo.getUserId())) {
                feedsAdapter.feedsData.get(i).setFocusUser(result.getData().get("" + feedsAdapter.feedsData.get(i).videoInfo.getUserId()));
            }
        }
        for (int i=0; i<feedsRecyclerView.getLayoutManager().getChildCount(); i++) {
            View view = feedsRecyclerView.getLayoutManager().getChildAt(i);
            RecyclerView.ViewHolder viewHolder = feedsRecyclerView.getChildViewHolder(view);
            if (viewHolder instanceof FeedsAdapter.FeedViewHolder) {
                FeedsAdapter.FeedViewHolder feedHolder = (FeedsAdapter.FeedViewHolder)viewHolder;
                if (feedHolder.feed != null) {
                    if (AccountHelper.getUid() == feedHolder.feed.videoInfo.getUserId()) {
                        feedHolder.followButton.setVisibility(View.GONE);
                    } else {
                        feedHolder.updateFollowState();
                    }
                }
            }
        }
    }

    private static void onFollowStatusError(Throwable throwable) throws Exception {
        MLog.info(TAG, "throwable" + throwable.toString());
    }


    /**
     * 检查点赞状态
     * 批量获取点赞状态，并更新Feed列表
     */
    private void checkLikeStatus(long[] videoIds, int startPos, int endPos) {
        // Only positive results are applied: feeds whose resid is in the returned list are marked
        // liked, and none are set to not liked here. For each returned id the inner loop stops at
        // its first match in the window. Attached holders are redrawn afterwards.
        VideoActionRepository.INSTANCE.isLikes(videoIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<ResultRoot<IsLikeInfo>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Consumer<ResultRoot<IsLikeInfo>>() {
                    @Override
                    public void accept(ResultRoot<IsLikeInfo> result) throws Exception {
                        if (FP.empty(feedsAdapter.feedsData.feedList) || FP.empty(result.data.getResult().getLikeResids())) {
                            return;
                        }
                        for (int i = 0; i < result.data.getResult().getLikeResids().size(); i++) {
                            for (int j = startPos; j < endPos; j++) {
                                if (j >= 0 && j < feedsAdapter.feedsData.size() && result.data.getResult().getLikeResids().get(i) == feedsAdapter.feedsData.get(j).videoInfo.resid) {
                                    feedsAdapter.feedsData.get(j).videoInfo.setLiked(true);
                                    break;
                                }
                            }
                        }
                        //批量获取后，逐项更新
                        for (int i=0; i<feedsRecyclerView.getLayoutManager().getChildCount(); i++) {
                            View view = feedsRecyclerView.getLayoutManager().getChildAt(i);
                            RecyclerView.ViewHolder viewHolder = feedsRecyclerView.getChildViewHolder(view);
                            if (viewHolder instanceof FeedsAdapter.FeedViewHolder) {
                                FeedsAdapter.FeedViewHolder feedHolder = (FeedsAdapter.FeedViewHolder)viewHolder;
                                if (feedHolder.feed != null) {
                                    feedHolder.updateLikeState();
                                }
                            }
                        }
                    }
                }, BaseFeedsFragment::onLikeStatusError);
    }

    private static void onLikeStatusError(Throwable throwable) throws Exception {
        MLog.info(TAG, "throwable" + throwable.toString());
    }

    /**
     * Runs its work only when coming back from the full player opened by a tap. The callback is
     * cleared and set again, and the render is rebound to the current TextureView. The stats time
     * log gets a bare timestamp after a switch, or "t-t-1-" when the same video was opened.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isClickPlay) {
            isClickPlay = false;
            videoPlayerHelper.setCallback(null);
            videoPlayerHelper.setCallback(playerCallback);
            videoPlayerHelper.getRender().setView(currentHolder.textureView);
            long nowTimeIntoPage = System.currentTimeMillis();
            if (isVideoSwitched) {
                isVideoSwitched = false;
                playStatHelper.timeLog.append(nowTimeIntoPage);
            } else {
                playStatHelper.timeLog.append(nowTimeIntoPage + "-" + nowTimeIntoPage + "-1-");
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The player is paused first, while the helper still exists. The helper is released and nulled
     * last, so the null checks in later callbacks and listeners return early.
     */
    @Override
    public void onDestroy() {
        MLog.info(TAG, "onDestroy---->%s", this);
        pausePlayer();
        super.onDestroy();
        if(playStatHelper != null){
            playStatHelper.finish();
        }
        StatisticReporter.flush();
        if (feedsAdapter != null) {
            feedsAdapter.release();
        }
        if (videoPlayerHelper != null) {
            videoPlayerHelper.release();
            videoPlayerHelper = null;
        }
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * 上层Fragment初始化之后需要调用以完成初始化工作
     **/
    public void initFeeds(LaunchParams... params) {
        if (FP.empty(params) || params[0].launchType != 15) {
            reportShowEvent();
            videoPlayerHelper = FeedsVideoPlayerHelper.getInstance();
        } else {
            videoPlayerHelper = FeedsVideoPlayerHelper.getSecondInstance();
        }
        videoPlayerHelper.attach(getActivity(), playerCallback);
        videoPlayerHelper.init();
        feedsRecyclerView = mContentView.findViewById(R.id.rv_video);
        exceptionView = mContentView.findViewById(R.id.exceptionView);
        backgroundImage = mContentView.findViewById(R.id.iv_bg);
        rootLayout = mContentView.findViewById(R.id.rl_root);
        bufferProgress = mContentView.findViewById(R.id.progress_buffer);
        metaText = mContentView.findViewById(R.id.tv_meta);
        // The buffer bar and meta text are debug views driven by Env flags. metaText's visibility
        // also gates the preload toast, the blurred background in playVideo and onMetaInfo.
        bufferProgress.setVisibility(Env.getInstance().isShowBufferProgress() ? View.VISIBLE : View.GONE);
        metaText.setVisibility(Env.getInstance().isShowMetaInfo() ? View.VISIBLE: View.GONE);
        // Vertical layout with prefetch of 15 items, a view cache of 4 and a private recycled pool
        // holding at most 5 views of type 0.
        layoutManager = new ContentLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setItemPrefetchEnabled(true);
        layoutManager.setInitialPrefetchItemCount(15);
        feedsRecyclerView.setLayoutManager(layoutManager);
        feedsRecyclerView.setHasFixedSize(true);
        feedsRecyclerView.setItemViewCacheSize(4);
        feedsRecyclerView.setLimitNumberToCallLoadMore(12);
        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        pool.setMaxRecycledViews(0,5);
        feedsRecyclerView.setRecycledViewPool(pool);
        // The stats recorder asks isCurrentUserFocused, which ignores its argument and reports the
        // current holder's follow flag.
        playStatHelper = new PlayStatsRecorder(this::isCurrentUserFocused);
        playStatHelper.setEnabled(true);
        if (FP.empty(params) || params[0].launchType != 15) {
            feedsAdapter = new FeedsAdapter(getActivity());
            feedsAdapter.setItemSelectListener(adapterListener);
            feedsAdapter.setRecyclerView(feedsRecyclerView);
            feedsRecyclerView.setAdapter(feedsAdapter);
        } else {
            // In wrapped mode the feed adapter uses the FeedsDataManager singleton and becomes the
            // inner adapter of wrappedAdapter. The wrapper, not the feed adapter, is set on the
            // RecyclerView.
            feedsAdapter = new FeedsAdapter(getActivity(), FeedsDataManager.getInstance());
            feedsAdapter.setItemSelectListener(adapterListener);
            feedsAdapter.setRecyclerView(feedsRecyclerView);
            FeedsAdapter v = params[0].wrappedAdapter;
            v.setInnerAdapter(feedsAdapter);
            feedsRecyclerView.setAdapter(v);
        }
        feedsAdapter.setShareListener(new PlayerLoadListener() {
        });
        feedsAdapter.setPlayController(BaseFeedsFragment.this);
        feedsRecyclerView.setOnScrollVideoListener(new FeedsRecyclerView.OnScrollVideoListener() {
            @Override
            public void onVideoScrolled(int dy) {
                isAtTop = dy <= 0;
            }

            @Override
            public void onVideoPositionChanged(int newPos, List<FeedsRecyclerView.ItemPositionInfo> itemPositionInfos,
                                               boolean isScrollDown) {
                if (FP.empty(itemPositionInfos) || null == videoPlayerHelper) {
                    MLog.error(TAG, "itemPositionCallback itemPositionInfos is empty or videoPlayerHelper is null");
                    return;
                }
                // Acts only when the settled position changes. The order is: cancel cover preload,
                // show the cover and pause if playing, hide loading, dispose the pending work,
                // then play the new position.
                if (currentPosition != newPos) {
                    cancelPreload();
                    if (videoPlayerHelper.isPlaying()) {
                        showCover(true);
                        pausePlayer();
                    }
                    hideLoading();
                    if (disposable != null) {
                        disposable.dispose();
                    }
                    playVideoAfterScroll(newPos, itemPositionInfos, isScrollDown);
                }
            }

            @Override
            public void onScrollVideoPlay(int newPos, List<FeedsRecyclerView.ItemPositionInfo> itemInfoList,
                                          boolean isScrollDown, boolean isScrollFix) {
                if (FP.empty(itemInfoList) || null == videoPlayerHelper) {
                    MLog.error(TAG, "itemPositionCallback itemPositionInfos is empty or videoPlayerHelper is null");
                    return;
                }
                // Same sequence as onVideoPositionChanged, but isScrollFix forces a replay even
                // when the position did not change.
                if (currentPosition != newPos || isScrollFix) {
                    cancelPreload();
                    if (videoPlayerHelper.isPlaying()) {
                        showCover(true);
                        pausePlayer();
                    }
                    hideLoading();
                    if (disposable != null) {
                        disposable.dispose();
                    }
                    playVideoAfterScroll(newPos, itemInfoList, isScrollDown);
                }
            }

            @Override
            public void onVideoListUpdated(List<FeedsRecyclerView.ItemPositionInfo> itemInfoList) {
                // The slide-up event is reported only when the list is non-empty and isAtTop
                // holds. currentHolder adds its dispatch fields when set.
                if (!FP.empty(itemInfoList) && isAtTop) {
                    Property property = new Property();
                    property.putString("key1", "2");
                    property.putString("key4", "slide_up");
                    if (currentHolder != null) {
                        property.putString("key24", currentHolder.feed.videoInfo.dispatchId);
                        property.putString("key25", currentHolder.feed.videoInfo.strategy);
                    }
                    ServiceLocator.getService(HiidoReporter.class).reportEvent(AccountHelper.getUid(), "60205", "0001", property);
                }
                for (FeedsRecyclerView.ItemPositionInfo info : itemInfoList) {
                    // Position 0 and positions outside the adapter are skipped. A holder counts as
                    // exposed once more than 30% of it shows, and the detach listener clears that
                    // flag again.
                    if (info.getPosition() > 0 && info.getPosition() < feedsAdapter.getItemCount()) {
                        FeedsAdapter.FeedViewHolder holder = (FeedsAdapter.FeedViewHolder) feedsRecyclerView.findViewHolderForAdapterPosition(info.getPosition());
                        MLog.debug(TAG, "exposeItemCallback hasExpose" + info.getPosition() + "hasExpose: " + (holder != null && holder.hasExposed));
                        if (holder != null) {
                            if (!holder.hasExposed) {
                                if (info.getShowRatio() > 0.3f) {
                                    holder.hasExposed = true;
                                    MLog.debug(TAG, "exposeItemCallback addExpose" + info.getPosition());
                                    reportExpose(holder.feed.videoInfo.resid);
                                    Property property = new Property();
                                    property.putString("key1", "" + holder.feed.videoInfo.resid);
                                    property.putString("key2", "" + holder.feed.videoInfo.playFrom);
                                    property.putString("key9", "" + holder.feed.videoInfo.likeCount);
                                    property.putString("key10", "" + holder.feed.videoInfo.commentCount);
                                    property.putString("key14", "1");
                                    property.putString("key15", holder.feed.videoInfo.token);
                                    property.putString("key16", "" + info.getPosition());
                                    property.putString("key24", holder.feed.videoInfo.dispatchId);
                                    property.putString("key25", holder.feed.videoInfo.strategy);
                                    ServiceLocator.getService(HiidoReporter.class).reportEvent(AccountHelper.getUid(), "60601", "0010", property);
                                }
                                if (!FP.empty(holder.feed.videoInfo.topics)) {
                                    StatisticReporter.report("20501", "0001",
                                            "1", "1",
                                            "" + holder.feed.videoInfo.resid, "", "",
                                            "" + holder.feed.videoInfo.playFrom);
                                }
                            }
                            // The ad banner is reported once each time extra height appears. The
                            // flag is cleared when the height returns to 0, so showing the banner
                            // again reports again.
                            if (holder.feed.advertise != null) {
                                if(info.getExtraHeight() > 0) {
                                    if (!holder.hasBannerExposed) {
                                        holder.hasBannerExposed = true;
                                        playStatHelper.reportAd(holder.feed, "", "banner_show");
                                    }
                                } else {
                                    holder.hasBannerExposed = false;
                                }
                            }
                        }
                    }
                }
            }
        });
        feedsRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // The last attached position feeds both the cover preload window and the detach
                // check.
                attachPosition = feedsRecyclerView.getChildAdapterPosition(view);
                MLog.debug(TAG, "onChildViewAttachedToWindow attachPosition:" + attachPosition);
                // A play deferred with setPendingPlayPosition runs when its view attaches, and is
                // then cleared so it runs once.
                if (attachPosition == getPendingPlayPosition()) {
                    MLog.debug(TAG, "onChildViewAttachedToWindow playVideo begin attachPosition=%d", attachPosition);
                    playVideoOnFling(attachPosition, null, false);
                    setPendingPlayPosition(-1);
                }
                // Loads more only when the attached position is exactly five before the end. For
                // example, with 20 items, attaching position 15 calls loadData(true).
                if (attachPosition + 5 == feedsAdapter.getItemCount()) loadData(true);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // The local attachPosition shadows the field. Nothing happens when the detached
                // position equals the last attached one, or when it is 0 or out of range.
                int attachPosition = feedsRecyclerView.getChildAdapterPosition(view);
                MLog.debug(TAG, "onChildViewDetachedFromWindow attachPosition:" + BaseFeedsFragment.this.attachPosition);
                if (BaseFeedsFragment.this.attachPosition != attachPosition &&
                        attachPosition > 0 && attachPosition < feedsAdapter.getItemCount()) {
                    BaseViewHolder viewHolder = (BaseViewHolder) feedsRecyclerView.findViewHolderForAdapterPosition(attachPosition);
                    if (!(viewHolder instanceof FeedsAdapter.FeedViewHolder)) {
                        return;
                    }
                    FeedsAdapter.FeedViewHolder feedHolder = (FeedsAdapter.FeedViewHolder) viewHolder;
                    // The detached holder gets its cover back and its exposure flags cleared. If
                    // the main render still plays its video, the player is paused and stopped, and
                    // its callback is cleared so nothing further reports against this holder.
                    if (feedHolder != null) {
                        feedHolder.coverImage.setVisibility(View.VISIBLE);
                        feedHolder.hasExposed = false;
                        feedHolder.hasBannerExposed = false;
                        feedHolder.loadingView.setVisibility(View.GONE);
                        feedHolder.retryView.setVisibility(View.GONE);
                        if (videoPlayerHelper.getRender().getResId() == feedHolder.feed.videoInfo.resid) {
                            pausePlayer();
                            videoPlayerHelper.stop();
                            feedHolder.refreshAdState();
                            videoPlayerHelper.setCallback(null);
                        }
                    }
                }
            }
        });
        feedsRecyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                if (holder instanceof FeedsAdapter.FeedViewHolder) {
                    FeedsAdapter.FeedViewHolder feedHolder = (FeedsAdapter.FeedViewHolder)holder;
                    // hasTextureView is cleared before the view is removed. The TextureView goes
                    // back to the helper for reuse, so it is only recycled once per attachment.
                    if (feedHolder.hasTextureView) {
                        feedHolder.hasTextureView = false;
                        feedHolder.videoContainer.removeView(feedHolder.textureView);
                        videoPlayerHelper.recycleTextureView(feedHolder.textureView);
                    }
                }
            }
        });
        feedsAdapter.setFeedTapListener(new FeedsAdapter.FeedTapListener() {
            @Override
            public void onItemClick(FeedsAdapter.FeedViewHolder holder) {
                // Taps are ignored until some holder is current. A visible retry view turns the
                // tap into a replay of the current video and a replay report.
                if (null != currentHolder) {
                    if (holder.retryView.getVisibility() == View.VISIBLE) {
                        holder.retryView.setVisibility(View.GONE);
                        playStatHelper.onReplay();
                        showPlayLoading(holder.feed.videoInfo.resid, false);
                        videoPlayerHelper.replay();
                        Property property = new Property();
                        property.putString("key1", "" + holder.feed.videoInfo.playFrom);
                        property.putString("key2", "" + holder.feed.videoInfo.resid);
                        property.putString("key14", "1");
                        property.putString("key15", holder.feed.videoInfo.token);
                        property.putString("key16", "" + currentPosition);
                        ServiceLocator.getService(HiidoReporter.class).reportEvent(AccountHelper.getUid(), "60601", "0012", property);
                    } else {
                        // Ad feeds never open the full player. A tap counts as an ad click only
                        // after the ad has been shown.
                        if (holder.feed.advertise != null) {
                            if(holder.feed.advertise.hasShown) {
                                holder.onAdClick(3);
                            }
                            return;
                        }
                        isClickPlay = true;
                        showCover(true);
                        long nowTimeIntoPage = System.currentTimeMillis();
                        // Tapping a different video switches currentHolder to it and starts it
                        // here before the full player opens. The switch happens only if the tapped
                        // position still has an attached holder.
                        if (holder.feed.videoInfo.resid != currentHolder.feed.videoInfo.resid) {
                            currentPosition = holder.getAdapterPosition();
                            videoPlayerHelper.stop();
                            videoPlayerHelper.setCallback(null);
                            videoPlayerHelper.reset();
                            isVideoSwitched = true;
                            if (feedsRecyclerView.findViewHolderForAdapterPosition(currentPosition) != null) {
                                hideLoading();
                                currentHolder = holder;
                                MLog.info("enter display videoTextureView","getWidth"+currentHolder.textureView.getWidth()+"getHeight"+ currentHolder.textureView.getHeight());
                                videoPlayerHelper.getRender().setView(null);
                                videoPlayerHelper.getRender().setView(currentHolder.textureView);
                                videoPlayerHelper.setCallback(playerCallback);
                                playVideo();
                                reportWatch();
                                currentHolder.feed.videoInfo.watchCount++;
                                isProgressFull = false;
                                updateProgress(0, 0);
                            }
                        } else {
                            // Tapping the already current video only appends a "t-t-2-" segment to
                            // the time log.
                            playStatHelper.timeLog.append(nowTimeIntoPage + "-" + nowTimeIntoPage + "-2-");
                        }
                        Property property = new Property();
                        property.putString("key1", "" + currentHolder.feed.videoInfo.playFrom);
                        property.putString("key2", "" + currentHolder.feed.videoInfo.resid);
                        property.putString("key9", "" + currentHolder.feed.videoInfo.likeCount);
                        property.putString("key10", "" + currentHolder.feed.videoInfo.commentCount);
                        property.putString("key14", "1");
                        property.putString("key15", currentHolder.feed.videoInfo.token);
                        property.putString("key16", "" + currentPosition);
                        property.putString("key24", currentHolder.feed.videoInfo.dispatchId);
                        property.putString("key25", currentHolder.feed.videoInfo.strategy);
                        ServiceLocator.getService(HiidoReporter.class).reportEvent(AccountHelper.getUid(), "60601", "0011", property);
                        // The inline player is stopped before navigating. EXTRA_PAGE_INDEX uses
                        // integer division, so position 7 of 20 items gives page 0.
                        stopPlayer();
                        Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
                        intent.putExtra("EXTRA_FROM", 2);
                        intent.putExtra("EXTRA_CURRENT_VIDEO", currentHolder.feed.videoInfo);
                        intent.putExtra("EXTRA_PAGE_SIZE", feedsAdapter.getItemCount());
                        intent.putExtra("EXTRA_PAGE_INDEX", currentPosition / feedsAdapter.getItemCount());
                        intent.putExtra("VIDEO_POSITION", currentPosition);
                        intent.putExtra("EXTRA_USER_ID", currentHolder.feed.videoInfo.uid);
                        intent.putExtra("timeStamp", System.currentTimeMillis());
                        intent.putExtra("EXTRA_FROM", 2);
                        Navigator.navigate(getActivity(), intent, null);
                    }
                }
            }

            @Override
            public void onCommentClick(boolean isHot, VideoInfoResp videoItem, int anchorPosition) {

                // The timestamp is kept on the fragment and also handed to the dialog. No dialog
                // opens while no holder is current.
                commentTime = System.currentTimeMillis();
                if (null != currentHolder) {
                    CommentListDialogFragment dialogFragment = CommentListDialogFragment.newInstance(videoItem, commentTime,
                            anchorPosition, 0);
                    dialogFragment.showDialog(getActivity());
                }
            }

            @Override
            public void onMoreClick() {
            }
        });
        feedsRecyclerView.setLoadingListener(new FeedsRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Property property = new Property();
                property.putString("key1", "2");
                property.putString("key5", "slide_down");
                if (currentHolder != null) {
                    property.putString("key24", currentHolder.feed.videoInfo.dispatchId);
                    property.putString("key25", currentHolder.feed.videoInfo.strategy);
                }
                ServiceLocator.getService(HiidoReporter.class).reportEvent(AccountHelper.getUid(), "60205", "0001", property);
                // 重置preLoadImage位置
                coverPreloadPosition = 0;
                targetPreloadPosition = 0;
                loadingPosition = 0;
                loadData(false);
                playStatHelper.onRefresh();
            }

            @Override
            public void onLoadMore() {
                loadData(true);
            }
        });
    }

    /**
     * Used as the stats recorder's follow check. The VideoInfoResp argument is not consulted.
     */
    private boolean isCurrentUserFocused(VideoInfoResp videoInfoResp) {
        return currentHolder != null && currentHolder.feed != null && currentHolder.feed.isFocusUser;
    }

    /**
     * Picks the holder whose video is preloaded next. An empty list leaves prepareHolder
     * unchanged. Scrolling down with one visible item uses the adapter's own prepareHolder unless
     * it holds the current video; with more items it uses the second visible one.
     */
    private void updatePrepareHolder(int newPos, List<FeedsRecyclerView.ItemPositionInfo> itemList, boolean isScrollDown) {
        if (CollectionsHelper.isNullOrEmpty(itemList)) {
            return;
        }

        if (isScrollDown) {
            if (itemList.size() == 1) {
                if (feedsAdapter.prepareHolder != null && feedsAdapter.prepareHolder.feed != null && feedsAdapter.prepareHolder.feed.videoInfo.resid != currentHolder.feed.videoInfo.resid) {
                    prepareHolder = feedsAdapter.prepareHolder;
                }
            } else {
                prepareHolder = (FeedsAdapter.FeedViewHolder) feedsRecyclerView.findViewHolderForAdapterPosition(itemList.get(1).getPosition());
            }
        } else {
            // Scrolling up with one item: use the visible item if the adapter has no prepare
            // holder, else the adapter's holder when its video differs from the current one. With
            // two items, the second visible item is used when newPos is the first.
            if (itemList.size() == 1) {
                if (feedsAdapter.prepareHolder == null || feedsAdapter.prepareHolder.feed == null || feedsAdapter.prepareHolder.feed.videoInfo.resid != currentHolder.feed.videoInfo.resid) {
                    if ((feedsAdapter.prepareHolder == null || feedsAdapter.prepareHolder.feed == null)) {
                        prepareHolder = (FeedsAdapter.FeedViewHolder) feedsRecyclerView.findViewHolderForAdapterPosition(itemList.get(0).getPosition());
                    } else if (feedsAdapter.prepareHolder.feed.videoInfo.resid != currentHolder.feed.videoInfo.resid) {
                        prepareHolder = feedsAdapter.prepareHolder;
                    }
                }
            } else if (itemList.size() == 2) {
                if (newPos == itemList.get(0).getPosition()) {
                    prepareHolder = (FeedsAdapter.FeedViewHolder) feedsRecyclerView.findViewHolderForAdapterPosition(itemList.get(1).getPosition());
                } else {
                    if (feedsAdapter.prepareHolder == null || feedsAdapter.prepareHolder.feed == null) {
                        prepareHolder = (FeedsAdapter.FeedViewHolder) feedsRecyclerView.findViewHolderForAdapterPosition(itemList.get(1).getPosition());
                    } else if (feedsAdapter.prepareHolder.feed.videoInfo.resid != currentHolder.feed.videoInfo.resid) {
                        prepareHolder = feedsAdapter.prepareHolder;
                    }
                }
            } else if (itemList.size() == 3) {
                // Three visible items give the third. Four or more give index 3 when isAtTop
                // holds, else index 0. Each branch casts straight to FeedViewHolder.
                prepareHolder = (FeedsAdapter.FeedViewHolder) feedsRecyclerView.findViewHolderForAdapterPosition(itemList.get(2).getPosition());
            } else {
                int prepareIDx = isAtTop ? 3 : 0;
                prepareHolder = (FeedsAdapter.FeedViewHolder) feedsRecyclerView.findViewHolderForAdapterPosition(itemList.get(prepareIDx).getPosition());
            }
        }
    }

    /**
     * Sends a watch record for the current video, tied to the fragment lifecycle. Success is
     * ignored and failure is only logged.
     */
    protected void reportWatch() {
        long videoResId = currentHolder.feed.videoInfo.resid;
        VideoActionRepository.INSTANCE.addWatch(videoResId, 0, currentHolder.feed.videoInfo.playFrom, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(BaseFeedsFragment::onWatchSuccess, this::onReportWatchError);
    }

    private static void onWatchSuccess(ResultRoot result) throws Exception {

    }

    private void onReportWatchError(Throwable throwable) throws Exception {
        MLog.info(TAG, "reportVideo failed, info: %s error:%s", currentHolder.feed.videoInfo, throwable);
    }

    /**
     * Sends an exposure record for resId, tied to the lifecycle. The error log tolerates a null
     * currentHolder.
     */
    protected void reportExpose(long resId) {
        VideoActionRepository.INSTANCE.addExpose(resId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(BaseFeedsFragment::onExposeSuccess, this::onReportExposeError);
    }

    private static void onExposeSuccess(ResultRoot result) throws Exception {

    }

    private void onReportExposeError(Throwable throwable) throws Exception {
        MLog.info(TAG, "reportVideo failed, info: %s error:%s", currentHolder != null ? currentHolder.feed.videoInfo : null, throwable);

    }

    /**
     * INVISIBLE rather than GONE keeps the cover's layout space while the video frame shows
     * through.
     */
    protected void showCover(boolean show) {
        if (currentHolder == null) {
            return;
        }
        MLog.info(TAG, "showVideoCover isShow=%s", show);
        currentHolder.coverImage.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Preloads the prepare holder's video unless it is missing or is the current holder. Then, if
     * attachPosition is past 2, it advances the cover window. For example, attach 5, cursor 3 and
     * 40 items give cursor 5 and target 15, so covers 5..14 are requested.
     */
    private void prepareNextItem() {
        if (prepareHolder == null || prepareHolder.feed == null || prepareHolder.feed.videoInfo == null) {
            MLog.error(TAG, "prepareNextItem null == prepareHolder");
            return;
        }
        if (prepareHolder == currentHolder) {
            MLog.info(TAG, "prepareNextItem prepareHolder == currentHolder");
            return;
        }
        if (videoPlayerHelper == null) {
            MLog.error(TAG, "prepareNextItem null == videoPlayerHelper");
            return;
        }
        videoPlayerHelper.preload(prepareHolder.feed.videoInfo);
        if (metaText.getVisibility() == View.VISIBLE) {
            Toast.makeText(getActivity(), " 已进行预加载" + prepareHolder.feed.videoInfo.resid + "的视频", Toast.LENGTH_SHORT).show();
        }

        if (attachPosition > 2 && attachPosition < feedsAdapter.getItemCount()) {

            // The cover cursor only moves forward, so covers already queued are not requested
            // again.
            if (attachPosition > coverPreloadPosition) {
                coverPreloadPosition = attachPosition;
            }

            if (attachPosition + PRELOAD_ITEM_COUNT >= feedsAdapter.getItemCount()) {
                targetPreloadPosition = feedsAdapter.getItemCount() - 1;
            } else {
                targetPreloadPosition = attachPosition + PRELOAD_ITEM_COUNT;
            }

            if (coverPreloadPosition < targetPreloadPosition) {
                MLog.debug(TAG, "prepareNextItem preLoadImageImplEx begin coverPreloadPosition=%d，targetPreloadPosition=%d", coverPreloadPosition, targetPreloadPosition);
                preLoadImageImplEx();
            }
        }
    }

    /**
     * Only a position beyond the cover cursor and at most the item count moves it. The target is
     * still taken from attachPosition. For example, position 12, attach 0 and 40 items give target
     * 10, so nothing is loaded.
     */
    protected void preloadOnFling(int position) {
        if (position == coverPreloadPosition) {
            return;
        }

        if (position > feedsAdapter.getItemCount()) {
            return;
        }

        if (position <= coverPreloadPosition) {
            return;
        }

        coverPreloadPosition = position;

        if (attachPosition + PRELOAD_ITEM_COUNT >= feedsAdapter.getItemCount()) {
            targetPreloadPosition = feedsAdapter.getItemCount() - 1;
        } else {
            targetPreloadPosition = attachPosition + PRELOAD_ITEM_COUNT;
        }

        if (coverPreloadPosition < targetPreloadPosition) {
            MLog.debug(TAG, "preLoadImageOnFling preLoadImageImplEx begin coverPreloadPosition=%d，targetPreloadPosition=%d", coverPreloadPosition, targetPreloadPosition);
            preLoadImageImplEx();
        }
    }

    /**
     * Ends both the load-more and refresh indicators. Data hides the exception view; an empty list
     * shows the no-network state or the empty state, depending on the network.
     */
    public void onDataLoaded() {
        feedsRecyclerView.loadMoreComplete();
        feedsRecyclerView.refreshComplete();
        if (!FP.empty(feedsAdapter.feedsData.feedList)) {
            if (exceptionView.getVisibility() == View.VISIBLE) {
                exceptionView.setVisibility(View.GONE);
            }
        } else {
            if (!isNetworkAvailable()) {
                showExceptionState(R.drawable.no_wifi, getString(R.string.str_network_less), getString(R.string.click_refresh));
            } else {
                showEmptyState(R.drawable.none_list, getString(R.string.no_data));
            }
        }
    }

    public void showEmptyState(int img, String text) {
        showExceptionState(img, text, null);
    }

    /**
     * Does nothing once the list has data or before the adapter exists. It disables load-more, and
     * its retry reloads the first page.
     */
    public void showExceptionState(int img, String text, String buttonText) {
        if (feedsAdapter == null || !FP.empty(feedsAdapter.feedsData.feedList)) {
            return;
        }
        exceptionView.setVisibility(View.VISIBLE);
        feedsRecyclerView.setLoadingMoreEnabled(false);
        if (buttonText != null) {
            exceptionView.showWithAction(img, text, buttonText);
        } else {
            exceptionView.show(img, text);
        }
        exceptionView.setOnExceptionClickCallback(this::onExceptionRetry);
    }

    private void onExceptionRetry() {
        loadData(false);
    }

    /**
     * Visibility hints drive playback directly: becoming visible calls resumePlayer, becoming
     * hidden calls pausePlayer.
     */
    @Override
    public void setUserVisibleHint(boolean isUserVisible) {
        super.setUserVisibleHint(isUserVisible);
        // Visibility changes drive playback directly.
        if (isUserVisible) {
            resumePlayer();
        } else {
            pausePlayer();
        }
    }

    /**
     * Tells PlayCacheManager the current video stopped playing. It is called only after an actual
     * pause.
     */
    private void reportPlayPause() {
        if (currentHolder != null) {
            PlayCacheManager.getInstance().onPlayEnd(currentHolder.feed.videoInfo);
        }
    }

    /**
     * Acts only while playing. The stats pause is recorded before the helper pauses, then the
     * cache manager is told. The elapsed time is logged either way.
     */
    public void pausePlayer() {
        long startTime = System.currentTimeMillis();
        if (videoPlayerHelper != null) {
            MLog.info(TAG, "pausePlayer");
            if (isPlaying()) {
                playStatHelper.onPlayPause();
                videoPlayerHelper.pause();
                reportPlayPause();
            }
        }
        MLog.debug(TAG, "pausePlayer costTime=%d", System.currentTimeMillis() - startTime);
    }

    /** Whether there was a player to stop. */
    public boolean stopPlayer() {
        if (videoPlayerHelper != null) {
            MLog.info(TAG, "stopPlayer");
            videoPlayerHelper.stop();
            videoPlayerHelper.getSecondaryRender().stop();
            return true;
        }
        return false;
    }

    /**
     * The first call only clears isFirstShow. Once playback has started, the video resumes unless
     * the ad mask covers it, in which case the cover is shown. If nothing has started but data
     * exists, playback is reset to the top.
     */
    public void resumePlayer() {
        if (null == videoPlayerHelper || isFirstShow) {
            isFirstShow = false;
            return;
        }
        MLog.info(TAG, "resumePlayer");
        if (hasStartedPlay) {
            if (null != currentHolder) {
                if (currentHolder.adMaskLayout.getVisibility() != View.VISIBLE) {
                    PlayCacheManager.getInstance().onResume();
                    videoPlayerHelper.resume();
                    playStatHelper.onPlayStart();
                } else {
                    currentHolder.coverImage.setVisibility(View.VISIBLE);
                }
            }
        } else if (!FP.empty(feedsAdapter.feedsData.feedList)) {
            resetPlayback();
        }
    }

    /**
     * A deleted video shows a toast and does not play. The previous item's record is written with
     * the old time log before the log is cleared and restarted as "t-1-" for this playback.
     */
    public void playVideo() {
        long start = System.currentTimeMillis();

        if (currentHolder == null) {
            MLog.error(TAG, "playVideo null == currentHolder");
            return;
        }
        if (currentHolder.feed.videoInfo.isVideoDeleted) {
            ToastUtils.showToast(R.string.video_playing_video_has_delete_toast);
            return;
        }
        if (videoPlayerHelper == null) {
            MLog.error(TAG, "playVideo null == videoPlayerHelper");
            return;
        }
        hideLoading();
        canShowBanner = true;
        currentHolder.feed.videoInfo.intoTime = System.currentTimeMillis();
        playStatHelper.onPlayStart();
        playStatHelper.timeLog.append(System.currentTimeMillis());
        playStatHelper.record(currentHolder.feed.videoInfo, currentPosition, currentTime);
        playStatHelper.timeLog.delete(0, playStatHelper.timeLog.length());
        playStatHelper.timeLog.append(System.currentTimeMillis() + "-1-");

        // When the helper's play URL already has a cache file, the next item is preloaded at once.
        // Otherwise preloading waits for onPreloadRequest or for 5 s or more remaining in
        // onProgressUpdate.
        if (CacheManagerWrapper.getCacheFileByURL(getContext(), videoPlayerHelper.getPlayUrl()) != null) {
            MLog.info(TAG, "prepareUI getCacheFileByURL not null");
            prepareNextItem();
        }

        if (metaText.getVisibility() == View.VISIBLE) {
            backgroundImage.setVisibility(View.VISIBLE);
            BlurImageLoader.load(backgroundImage, currentHolder.feed.videoInfo.getOssSnapshotUrl(), R.drawable.bg_default_video);
        }

        videoPlayerHelper.playVideo(currentHolder.feed.videoInfo);
        MLog.debug(TAG, "playVideo currentPos=%d，snapshotUrl=%s, resid=%d, costTime=%d",
                currentPosition, currentHolder.feed.videoInfo.snapshotUrl, currentHolder.feed.videoInfo.resid, (System.currentTimeMillis() - start));
        MLog.debug(TAG, "playVideo costTime=%d", System.currentTimeMillis() - start);
    }

    /**
     * Hides both the loading and retry views of the current holder only; other holders are reset
     * by the detach listener.
     */
    public void hideLoading() {
        if (currentHolder == null) {
            return;
        }
        if (currentHolder.loadingView.getVisibility() != View.GONE) {
            currentHolder.loadingView.setVisibility(View.GONE);
        }
        if (currentHolder.retryView.getVisibility() != View.GONE) {
            currentHolder.retryView.setVisibility(View.GONE);
        }

    }

    /**
     * Never shows the loading view while the list is settling. An unforced call shows it whenever
     * it is hidden. A forced call shows it only for a resId other than the last one shown; for
     * example, onStartPlay for resid 42 right after 42 was shown leaves it hidden.
     */
    public void showPlayLoading(long resId, boolean forceShow) {
        if (currentHolder == null) {
            return;
        }
        if (mScrollState == RecyclerView.SCROLL_STATE_SETTLING) {
            return;
        }
        if (currentHolder.loadingView.getVisibility() != View.VISIBLE &&
                (!forceShow || lastCoverResId != resId)) {
            lastCoverResId = resId;
            currentHolder.loadingView.setVisibility(View.VISIBLE);
        }
    }

    public boolean isPlaying() {
        return videoPlayerHelper != null && videoPlayerHelper.isPlaying();
    }

    /**
     * currentPosition is cleared even when the early return is taken. Otherwise both renders are
     * stopped and detached from their views, and the list returns to position 0 after 200 ms.
     */
    public void resetPlayback() {
        currentPosition = -1;
        if (videoPlayerHelper == null || feedsAdapter == null
                || CollectionsHelper.isNullOrEmpty(new FeedsDataManager[]{feedsAdapter.feedsData})) {
            return;
        }
        pausePlayer();
        videoPlayerHelper.clearRender();
        videoPlayerHelper.stop();
        videoPlayerHelper.getRender().setView(null);
        videoPlayerHelper.getSecondaryRender().stop();
        videoPlayerHelper.getSecondaryRender().setView(null);
        getHandler().postDelayed(this::scrollToFirst, 200);
    }

    private void scrollToFirst() {
        feedsRecyclerView.scrollToPosition(0);
    }

    /**
     * Skipped while the bar is hidden or already full. The bar latches full when progress equals a
     * positive max, so the (0, 0) call used on each new playback clears the latch without filling
     * it.
     */
    public void updateProgress(int progress, int max) {
        if (bufferProgress.getVisibility() != View.VISIBLE) {
            return;
        }
        if (isProgressFull) {
            return;
        }
        bufferProgress.setMax(max);
        bufferProgress.setProgress(progress);
        if (progress == max && max > 0) {
            isProgressFull = true;
        } else {
            isProgressFull = false;
        }
    }

    @Override
    public PlayStatsRecorder getPlayStatHelper() {
        return playStatHelper;
    }

    @Override
    public void onPlayRequest() {
        playVideo();
    }

    /**
     * Needs an attached holder at playPosition. The old holder's ad state is refreshed before
     * currentHolder is replaced. The helper is reset except when position 1 is reached by
     * scrolling down.
     */
    public synchronized void playVideoAfterScroll(int playPosition, List<FeedsRecyclerView.ItemPositionInfo> itemInfoList, boolean isScrollDown) {
        RapidBoot.sTicker.start("costTime playVideoAfterScroll");
        MLog.debug(TAG, "playVideoAfterScroll playPosition=%d", playPosition);
        if (videoPlayerHelper == null) {
            MLog.error(TAG, "playVideoAfterScroll null == videoPlayerHelper");
            return;
        }

        if (feedsRecyclerView.findViewHolderForAdapterPosition(playPosition) == null) {
            MLog.error(TAG, "playVideoAfterScroll null == findViewHolderForAdapterPosition");
            return;
        }
        currentPosition = playPosition;
        RecyclerView.ViewHolder holder = feedsRecyclerView.findViewHolderForAdapterPosition(currentPosition);

        if (holder instanceof FeedsAdapter.FeedViewHolder) {
            pausePlayer();
            videoPlayerHelper.stop();
            videoPlayerHelper.setCallback(null);
            if (null != currentHolder) {
                currentHolder.refreshAdState();
            }
            currentHolder = (FeedsAdapter.FeedViewHolder) holder;
            if (playPosition != 1) {
                videoPlayerHelper.reset();
            } else {
                if (!isScrollDown) {
                    videoPlayerHelper.reset();
                }
            }

            // If the secondary render already draws into this TextureView (compared by hashCode),
            // it is detached first so the two renders never share a view.
            if (videoPlayerHelper.getSecondaryRender().getView() != null && currentHolder.textureView.hashCode() == videoPlayerHelper.getSecondaryRender().getView().hashCode()) {
                MLog.info(TAG, "two player has the same TextureView");
                videoPlayerHelper.getSecondaryRender().setView(null);
            }

            videoPlayerHelper.getRender().setView(currentHolder.textureView);
            videoPlayerHelper.setCallback(playerCallback);
            showCover(true);
            playVideo();
            // prepareHolder is chosen after playVideo, so a preload that playVideo triggers uses
            // the previous choice.
            updatePrepareHolder(playPosition, itemInfoList, isScrollDown);
            reportWatch();
            currentHolder.feed.videoInfo.watchCount++;
            isProgressFull = false;
            updateProgress(0, 0);
        }
        RapidBoot.sTicker.stop("costTime playVideoAfterScroll");
    }

    /**
     * Same steps as playVideoAfterScroll, but it returns when the position is already current and
     * never updates prepareHolder. The attach listener calls it with a null list.
     */
    public synchronized void playVideoOnFling(int playPosition, List<FeedsRecyclerView.ItemPositionInfo> itemInfoList, boolean isScrollDown) {
        RapidBoot.sTicker.start("costTime playVideoOnFling");
        MLog.debug(TAG, "playVideoOnFling playPosition=%d", playPosition);
        if (playPosition == currentPosition) {
            MLog.debug(TAG, "playVideoOnFling playPosition == currentPos");
            return;
        }
        if (videoPlayerHelper == null) {
            MLog.error(TAG, "playVideoOnFling null == videoPlayerHelper");
            return;
        }

        RecyclerView.ViewHolder holder = feedsRecyclerView.findViewHolderForAdapterPosition(playPosition);
        if (holder == null) {
            MLog.error(TAG, "playVideoOnFling null == findViewHolderForAdapterPosition");
            return;
        }
        currentPosition = playPosition;

        if (holder instanceof FeedsAdapter.FeedViewHolder) {
            pausePlayer();
            videoPlayerHelper.stop();
            videoPlayerHelper.setCallback(null);
            if (null != currentHolder) {
                currentHolder.refreshAdState();
            }
            currentHolder = (FeedsAdapter.FeedViewHolder) feedsRecyclerView.findViewHolderForAdapterPosition(currentPosition);
            if (playPosition != 1) {
                videoPlayerHelper.reset();
            } else {
                if (!isScrollDown) {
                    videoPlayerHelper.reset();
                }
            }

            if (videoPlayerHelper.getSecondaryRender().getView() != null && currentHolder.textureView.hashCode() == videoPlayerHelper.getSecondaryRender().getView().hashCode()) {
                MLog.info(TAG, "two player has the same TextureView");
                videoPlayerHelper.getSecondaryRender().setView(null);
            }

            videoPlayerHelper.getRender().setView(currentHolder.textureView);
            videoPlayerHelper.setCallback(playerCallback);
            showCover(true);
            playVideo();
            reportWatch();
            currentHolder.feed.videoInfo.watchCount++;
            isProgressFull = false;
            updateProgress(0, 0);
        }
        RapidBoot.sTicker.stop("costTime playVideoOnFling");
    }

    /**
     * Loads one cover and, from both the success and the failure callback, advances the cursor and
     * recurses until it passes targetPreloadPosition. This forms a sequential chain of Glide
     * requests.
     */
    private synchronized void preLoadImageImpl() {
        final long startTime = System.currentTimeMillis();
        if (coverPreloadPosition >= loadingPosition && coverPreloadPosition <= feedsAdapter.getItemCount()) {
            MLog.info(TAG, "preLoadImageImpl coverPreloadPosition=%d，url=%s", coverPreloadPosition, ((RecommendFeed) feedsAdapter.getItem(coverPreloadPosition)).videoInfo.getOssSnapshotUrl());
            loadingPosition = coverPreloadPosition;
            // The width is the screen width minus two margins of getPercentWidth(0.032F). For a
            // 1080 px screen with 35 px margins that is 1010 px. The height scales by the feed's
            // getFeedsDpi ratio.
            int w = ScreenUtils.getInstance().getWidthPixels() - ScreenUtils.getInstance().getPercentWidth(0.032F) * 2;
            int h = (int) (w * ((RecommendFeed) feedsAdapter.getItem(loadingPosition)).videoInfo.getFeedsDpi());
            coverPreloadTarget = ImageLoader2.loadBitmap(getActivity(), ((RecommendFeed) feedsAdapter.getItem(loadingPosition)).videoInfo.getOssSnapshotUrl(),
                    w, h, new RequestListener() {
                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            return onBitmapReady((Bitmap) resource, model, target, dataSource, isFirstResource);
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                            coverPreloadPosition++;
                            if (coverPreloadPosition > targetPreloadPosition) {
                                MLog.info("coverPreloadPosition", "PreLoading onLoadFailed end position: " + loadingPosition + "loadTime: " + (System.currentTimeMillis() - startTime));
                            } else {
                                MLog.info("coverPreloadPosition", "PreLoading onLoadFailed position : " + loadingPosition + "loadTime: " + (System.currentTimeMillis() - startTime));
                                preLoadImageImpl();
                            }
                            return false;
                        }

                        public boolean onBitmapReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            coverPreloadPosition++;
                            // Only positions from 1 up to the item count are flagged as
                            // downloaded, so position 0 is never flagged on this path.
                            if (loadingPosition > 0 && loadingPosition < feedsAdapter.getItemCount()) {
                                ((RecommendFeed) feedsAdapter.getItem(loadingPosition)).videoInfo.hasDownloadedCover = true;
                            }
                            if (coverPreloadPosition > targetPreloadPosition) {
                                MLog.info("coverPreloadPosition", "PreLoading End position: " + loadingPosition + "，loadTime: " + (System.currentTimeMillis() - startTime));
                            } else {
                                MLog.info("coverPreloadPosition", "PreLoading success position : " + loadingPosition + "，loadTime: " + (System.currentTimeMillis() - startTime));
                                preLoadImageImpl();
                            }
                            return false;
                        }
                    });
        }
    }

    /**
     * Clears only a request that exists and is not complete. Finished loads stay cached.
     */
    protected void cancelPreload() {
        if (coverPreloadTarget != null && coverPreloadTarget.getRequest() != null && !coverPreloadTarget.getRequest().isComplete()) {
            coverPreloadTarget.getRequest().clear();
        }
    }

    protected LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setCurrentHolder(FeedsAdapter.FeedViewHolder holder) {
        currentHolder = holder;
    }

    /**
     * Rejects a cursor behind loadingPosition or past the item count, and a loadingPosition
     * outside the list. It clamps the target to the last index, then requests each cover from the
     * cursor up to, but not including, the target. Covers already downloaded are skipped.
     */
    private synchronized void preLoadImageImplEx() {
        RapidBoot.sTicker.start("costTime preLoadImageImplEx");
        if (coverPreloadPosition < loadingPosition || coverPreloadPosition > feedsAdapter.getItemCount()) {
            MLog.info(TAG, "preLoadImageImplEx coverPreloadPosition < loadingPosition loadingPosition=%d，targetPreloadPosition=%d", loadingPosition, targetPreloadPosition);
            return;
        }
        if (loadingPosition < 0 || loadingPosition >= feedsAdapter.getItemCount()) {
            MLog.info(TAG, "preLoadImageImplEx loadingPosition < 0 loadingPosition=%d，targetPreloadPosition=%d", loadingPosition, targetPreloadPosition);
            return;
        }
        if (targetPreloadPosition >= feedsAdapter.getItemCount())
            targetPreloadPosition = feedsAdapter.getItemCount() - 1;
        loadingPosition = coverPreloadPosition;
        MLog.info(TAG, "preLoadImageImplEx loadingPosition=%d，targetPreloadPosition=%d", loadingPosition, targetPreloadPosition);
        List<RecommendFeed> feedList = feedsAdapter.getData();
        for (int i = loadingPosition; i < targetPreloadPosition; i++) {
            if (feedList.get(i).videoInfo.isHasDownloadedCover()) {
                MLog.info(TAG, "preLoadImageImplEx hasDownloadedCover index=%d", i);
                continue;
            }
            int w = ScreenUtils.getInstance().getWidthPixels() - ScreenUtils.getInstance().getPercentWidth(0.032F) * 2;
            int h = (int) (w * feedList.get(i).videoInfo.getFeedsDpi());
            String url = feedList.get(i).videoInfo.snapshotUrl;
            ImagePreloader.getInstance().preload(getActivity(), i, url, w, h, this);
        }
        RapidBoot.sTicker.stop("costTime preLoadImageImplEx");
    }

    @Override
    public boolean onImageFailed(@Nullable GlideException e, int position, String strUrl, boolean isFirstResource) {
        return false;
    }

    /**
     * Matches by snapshot URL, not by the reported position, and flags only the first feed with
     * that URL. An empty URL is ignored.
     */
    @Override
    public boolean onImageReady(int position, String strUrl, boolean isFirstResource) {
        if (TextUtils.isEmpty(strUrl)) {
            return false;
        }
        List<RecommendFeed> feedList = feedsAdapter.getData();
        int size = feedList.size();
        for (int i = 0; i < size; i++) {
            RecommendFeed feed = feedList.get(i);
            if (feed == null || feed.videoInfo == null) continue;
            if (strUrl.equals(feed.videoInfo.snapshotUrl)) {
                MLog.debug(TAG, "preLoadImage onResourceReady success position=%d，strUrl=%s", position, strUrl);
                feed.videoInfo.setHasDownloadedCover(true);
                break;
            }
        }
        return false;
    }

    /**
     * Setting -1 clears any deferred play.
     */
    public void setPendingPlayPosition(int pendingPlayPosition) {
        this.pendingPlayPosition = pendingPlayPosition;
    }

    public int getPendingPlayPosition() {
        return pendingPlayPosition;
    }

    /**
     * false reloads from the first page, as on refresh and retry; true appends the next page.
     */
    public abstract void loadData(boolean isLoadMore);

    /**
     * Reports the show event. The dispatch fields are added only when a holder is current, which
     * is not yet the case when initFeeds calls it.
     */
    public void reportShowEvent() {
        Property property = new Property();
        property.putString("key1", "2");
        property.putString("key3", "show");
        if (currentHolder != null) {
            property.putString("key24", currentHolder.feed.videoInfo.dispatchId);
            property.putString("key25", currentHolder.feed.videoInfo.strategy);
        }
        ServiceLocator.getService(HiidoReporter.class).reportEvent(AccountHelper.getUid(), "60205", "0001", property);
    }

    /**
     * Passed to the adapter inside initFeeds, so a subclass must assign it before calling that
     * method.
     */
    public ContentFragment.ItemSelectListener adapterListener;

    /**
     * 视频播放回调
     */
    PlayerCallback playerCallback = new PlayerCallback() {
        // Installed on the helper whenever a holder is bound and removed on stop or detach. Its
        // handlers run against whatever currentHolder is at the time.
        @Override
        public void onVideoLoadStart() {
            MLog.info(TAG, "playerCallback onVideoLoadStart");
        }

        // Marks that playback has begun, so resumePlayer resumes rather than resets, and forces
        // the loading view for this resid.
        @Override
        public void onStartPlay(VideoInfoResp videoInfo) {
            MLog.info(TAG, "playerCallback onStartPlay resid=%d", videoInfo.resid);
            if (videoInfo != null) {
                hasStartedPlay = true;
                showPlayLoading(videoInfo.resid, true);
            }
        }

        // Every completion counts as a loop. An ad feed shows its replay mask on loops 3, 5, 7 and
        // so on; loop 3 qualifies because 3 > 2 and 3 % 2 == 1. The banner shrinks from 44 dp to 0
        // over 300 ms, playback stops, and tapping the mask replays the video.
        @Override
        public void onVideoCompleted() {
            playStatHelper.onLoop();
            if (null == currentHolder || null == currentHolder.feed) {
                return;
            }
            PlayCacheManager.getInstance().onPlayComplete(currentHolder.feed.videoInfo);
            if (playStatHelper.getLoopCount() > 2 && playStatHelper.getLoopCount() % 2 == 1
                    && currentHolder != null && currentHolder.feed.advertise != null) {
                currentHolder.adMaskLayout.setVisibility(View.VISIBLE);
                currentHolder.adMaskIcon.setVisibility(View.VISIBLE);
                currentHolder.adMaskTitle.setVisibility(View.VISIBLE);
                currentHolder.adMaskLayout.setVisibility(View.VISIBLE);
                currentHolder.adInfoLayout.setVisibility(View.GONE);

                final ValueAnimator resizeAnimator = ValueAnimator.ofFloat(DensityUtil.dip2px(getActivity(), 44), 0);
                resizeAnimator.setDuration(300);
                resizeAnimator.addUpdateListener(animation -> {
                    onMaskAnimate(animation);
                });
                resizeAnimator.start();
                stopPlayer();
                currentHolder.adMaskLayout.setOnClickListener(e -> onMaskClick(e));
                playStatHelper.reportAd(currentHolder.feed, "", "mask_show");
            }
        }

        private void onMaskAnimate(ValueAnimator animation) {
            float animatedValue = (float) animation.getAnimatedValue();
            ViewUtils.setHeight(currentHolder.adBannerLayout, animatedValue);
        }

        // Replays the current video only if the helper still exists, then reports the replay click
        // and restores the ad views.
        private void onMaskClick(View v) {
            if (videoPlayerHelper != null) {
                playVideo();
            }
            playStatHelper.reportAd(currentHolder.feed, "replay_click", "");
            currentHolder.refreshAdState();
        }

        @Override
        public void onVideoPlayStart() {
            MLog.info(TAG, "playerCallback onVideoPlayStart");
        }

        // The first frame hides the loading view and the cover, revealing the video.
        @Override
        public void onFirstFrameShow(long width, long height) {
            MLog.info(TAG, "playerCallback onFirstFrameShow resid=" + width);
            if (currentHolder != null) {
                hideLoading();
                showCover(false);
                PlayCacheManager.getInstance().onFirstFrameShow(currentHolder.feed.videoInfo);
            }
            // 第一个需要特殊处理
            if (isFirstPlay && BaseFeedsFragment.this instanceof SearchFragment) {
                if (videoPlayerHelper != null && videoPlayerHelper.getRender() != null) {
                    isFirstPlay = false;
                    MLog.info(TAG, "sIsFirstPlayVideoSetVolume");
                    videoPlayerHelper.getRender().setVolume(0);
                    CountDownTimer countDownTimerForVolume = new CountDownTimer(3000, 300) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            if (videoPlayerHelper == null || videoPlayerHelper.getRender() == null) {
                                return;
                            }
                            videoPlayerHelper.getRender().setVolume((int) ((3000 - millisUntilFinished) / 3));
                        }

                        @Override
                        public void onFinish() {
                            if (videoPlayerHelper == null || videoPlayerHelper.getRender() == null) {
                                return;
                            }
                            videoPlayerHelper.getRender().setVolume(1000);
                        }
                    };
                    countDownTimerForVolume.start();
                }
            }
        }

        // Stores the position for stats. With a current holder, it refreshes the ad state and
        // pauses playback that continues while the fragment is hidden or not resumed, unless a tap
        // opened the full player.
        @Override
        public void onProgressUpdate(int curPos, int currentTimeFromVideoView, int totalTimeFromVideoView) {
            currentTime = curPos;
            if (videoPlayerHelper == null) {
                return;
            }
            if (currentHolder != null) {
                currentHolder.refreshAdState();
                if (!isClickPlay && (!isVisible() || !isResumed()) && isPlaying()) {//不可见则直接暂停
                    pausePlayer();
                }
            }
            // Past 1 s the loading view is hidden. Past 3 s an unshown ad banner grows from 0 to
            // 32 dp once, guarded by canShowBanner.
            if (currentTimeFromVideoView > 1000) hideLoading();
            if (currentTimeFromVideoView > 3000) {
                if (currentHolder != null && currentHolder.feed != null && currentHolder.feed.advertise != null) {
                    if (canShowBanner && currentHolder.adBannerLayout.getHeight() == 0 && !currentHolder.feed.advertise.hasShown) {
                        canShowBanner = false;
                        currentHolder.feed.advertise.hasShown = true;
                        currentHolder.adBannerLayout.setVisibility(View.VISIBLE);
                        final ValueAnimator resizeAnimator = ValueAnimator.ofFloat(0, DensityUtil.dip2px(getActivity(), 32));
                        resizeAnimator.setDuration(300);
                        resizeAnimator.addUpdateListener(animation -> onBannerAnimate(animation));
                        resizeAnimator.start();
                        playStatHelper.reportAd(currentHolder.feed, "", "banner_show");
                    }
                }
            }

            // For example, a total of 15000 at 9000 leaves 6000, so setLoadEnabled(false) is
            // called and the next item is preloaded. At 12500, 2500 remain and loading is enabled
            // again. Between 3000 and 5000 nothing changes.
            int surplusTime = totalTimeFromVideoView - currentTimeFromVideoView;
            if (surplusTime >= 5000 && !isBuffering) {
                isBuffering = true;
                videoPlayerHelper.setLoadEnabled(false);
                prepareNextItem();
            } else if (surplusTime <= 3000 && isBuffering) {
                videoPlayerHelper.setLoadEnabled(true);
                isBuffering = false;
            }
            updateProgress(totalTimeFromVideoView, curPos);
        }

        // Values 1 to 99 show the loading view for the current video, values above 99 hide it, and
        // 0 or below do nothing.
        @Override
        public void onBuffering(long resid, String errMsg) {
            if (null != currentHolder) {
                if (resid > 0 && resid <= 99) {
                    showPlayLoading(currentHolder.feed.videoInfo.resid, false);
                }
                if (resid > 99) {
                    hideLoading();
                }
            }
        }

        private void onBannerAnimate(ValueAnimator animation) {
            float animatedValue = (float) animation.getAnimatedValue();
            ViewUtils.setHeight(currentHolder.adBannerLayout, animatedValue);
        }

        @Override
        public void onVideoLoadEnd() {
        }

        // The helper can ask for the next item's preload directly.
        @Override
        public void onPreloadRequest() {
            prepareNextItem();
        }

        // Pauses playback and shows the retry view. A tap on the holder then replays through the
        // tap listener.
        @Override
        public void onError(int what) {
            MLog.info(TAG, "playerCallback onError" + what);
            hideLoading();
            pausePlayer();
            if (currentHolder != null) {
                currentHolder.retryView.setVisibility(View.VISIBLE);
            }
        }

        // Debug only: while metaText is visible it shows the resid, the render's URL and the meta
        // info string.
        @Override
        public void onMetaInfo(String info) {
            if (metaText.getVisibility() == View.VISIBLE) {
                metaText.setText("resId:" + currentHolder.feed.videoInfo.resid + "\n" + "playUrl:" + videoPlayerHelper.getRender().getUrl() + "\n" + "metaInfo" + info);
            }
        }
    };
}
