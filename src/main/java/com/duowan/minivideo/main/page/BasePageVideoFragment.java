/*
 * Drives a vertically paging feed of short videos in which one shared player follows whichever
 * list item the snap scrolling settles on. When a scroll completes, playingPosition changes and
 * playCurrentVideo stops the old holder, binds the player's render to the new holder and starts
 * playback. The player callback then feeds buffering, progress, first-frame and error signals back
 * into the spinner, the progress bar, the cover views and preloading of the next item. Bus
 * subscriptions made in onCreate keep feed data in step with deletions, edits, follows, likes,
 * comments and login changes made elsewhere. Subclasses supply loadData and must set mContentView
 * before initViews, since every view and the player controller are created there.
 */
package com.duowan.minivideo.main.page;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.baseapi.user.LoginStateEvent;
import com.duowan.baseapi.user.LoginStateType;
import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.login.AccountHelper;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.hiido.HiidoReporter;
import com.duowan.basesdk.netmonitor.NetWorkEvent;
import com.duowan.basesdk.pref.PreferenceHelper;
import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.baseui.basecomponent.BaseLinkFragment;
import com.duowan.baseui.utils.ToastUtils;
import com.duowan.baseui.utils.ToastHelper;
import com.duowan.baseui.widget.ExceptionView;
import com.duowan.minivideo.community.ContentFragment;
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
import com.duowan.minivideo.event.CommentPageEvent;
import com.duowan.minivideo.event.PlayerActivityEvent;
import com.duowan.minivideo.event.VideoDeletedEvent;
import com.duowan.minivideo.event.VideoInfoUpdateEvent;
import com.duowan.minivideo.event.follow.FocusChangeEvent;
import com.duowan.minivideo.main.IBackPress;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.event.ResourceEvent;
import com.duowan.minivideo.main.page.VideoAdapter.VideoViewHolder;
import com.duowan.minivideo.main.play.PlayControlListener;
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
import com.duowan.minivideo.widget.FeedActionDialog;
import com.duowan.minivideo.widget.xrecyclerview.XRecyclerView;
import com.duowan.utils.HapticUtils;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.util.CollectionsHelper;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yy.transvod.yyplayer.CacheManagerWrapper;

import org.jetbrains.annotations.NotNull;

import java.util.HashSet;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public abstract class BasePageVideoFragment extends BaseLinkFragment implements IBackPress,
        PlayControlListener {
    private static final String TAG = "BasePlayFragment";

    /**
     * Root view that initViews searches for every child view; it must be set before initViews runs
     * or each lookup fails.
     */
    public View mContentView;

    public RelativeLayout rootLayout;

    public XRecyclerView recyclerView;

    protected ProgressBar bufferProgressBar;

    public SVGAImageView loadingAnimView;

    private TextView metaInfoView;

    public ExceptionView exceptionView;

    protected ImageView moreButton;

    public VideoAdapter feedAdapter;

    /**
     * Holder whose render view the player is bound to. Most event handlers and every player
     * callback act on it, and most of them check it for null first.
     */
    public VideoViewHolder currentHolder;

    /**
     * Holder that was current before the last switch, kept so follow changes made while it is
     * still on screen reach it too.
     */
    private VideoViewHolder previousHolder;

    public PlayerController playerController;

    public LinearLayoutManager layoutManager;

    public PlayStatsRecorder playStatistics;

    /**
     * Adapter position of the chosen item. -1 means none, which makes playCurrentVideo return at
     * once and lets the next completed scroll start playback even if it lands on the same position
     * as before.
     */
    public int playingPosition = -1;

    public ContentFragment.ItemSelectListener fragmentCallback;

    /**
     * Adapter position of the child attached most recently, compared with the detaching child's
     * position to decide whether to pause.
     */
    private int lastAttachedPosition;

    /**
     * True while loading of the current stream is switched off so the next video can preload;
     * onProgressUpdate sets it at 5000 or more of buffered lead and clears it at 3000 or less.
     */
    private boolean isPreloading;

    private PlaySnapHelper snapHelper;

    /**
     * Progress bar value saved when buffering begins; playback must move more than 500 past it
     * before the spinner hides and the bar shows again.
     */
    private long lastProgress;

    /**
     * Time stamp of the last comment dialog opened here, or -1 before any. Comment page events
     * carrying a different time pause the player instead of resuming it.
     */
    private long commentOpenTime = -1;

    /**
     * When true, the next resumePlayer call clears this flag instead of resuming the player.
     */
    private boolean skipNextResume = false;

    /**
     * Set on the first showLoading call; later calls restart the drawable already loaded instead
     * of parsing the animation file again.
     */
    private boolean isLoadingAnimStarted = false;

    /**
     * Mirrors the "hasShowGuide" preference, so the swipe guide is shown at most once across
     * launches.
     */
    private boolean hasShowGuide = false;

    /**
     * The first resumePlayer call only clears this flag and does not resume.
     */
    public boolean isFirstLaunch = true;

    public void setItemSelectListener(ContentFragment.ItemSelectListener fragmentCallback) {
        this.fragmentCallback = fragmentCallback;
    }

    /**
     * When true, every completed scroll copies playingPosition into PlayPosManager.pos and logs
     * it.
     */
    protected boolean isLogPosition = false;

    /**
     * Last duration reported by the player; startPlayback passes it to the statistics recorder for
     * the next video.
     */
    private int videoDuration;

    /**
     * Extra listeners told about scroll start and completion after the fragment's own handling;
     * being a set, it ignores a listener added twice.
     */
    private HashSet<XRecyclerView.ScrollPositionListener> scrollListeners = new HashSet<>();

    /**
     * Null entries are skipped, and a listener that is already registered is not added again.
     */
    protected void addScrollListeners(XRecyclerView.ScrollPositionListener... listeners) {
        for (XRecyclerView.ScrollPositionListener listener : listeners) {
            if (listener != null) {
                scrollListeners.add(listener);
            }
        }

    }

    /**
     * Each subscription is registered with addDisposable so its lifetime is managed by the base
     * fragment. Every handler runs on the main thread, and subscriber errors are only logged.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addDisposable(EventBus.getInstance().observeEvent(NetWorkEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onNetworkChanged,
                        throwable -> MLog.info(TAG,
                                "throwable" + throwable.toString())));

        addDisposable(EventBus.getInstance().observeEvent(VideoDeletedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onVideoDeleted,
                        throwable -> MLog.info(TAG,
                                "throwable" + throwable.toString())));

        addDisposable(EventBus.getInstance().observeEvent(VideoInfoUpdateEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onVideoInfoUpdated,
                        throwable -> MLog.info(TAG,
                                "throwable" + throwable.toString())));

        addDisposable(EventBus.getInstance().observeEvent(FocusChangeEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onFocusChanged,
                        throwable -> MLog.info(TAG,
                                "throwable" + throwable.toString())));

        addDisposable(EventBus.getInstance().observeEvent(LoginStateEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoginStateChanged,
                        throwable -> MLog.info(TAG,
                                "throwable" + throwable.toString())));

        addDisposable(EventBus.getInstance().observeEvent(CommentAddedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCommentChanged,
                        throwable -> MLog.info(TAG,
                                "throwable" + throwable.toString())));

        addDisposable(EventBus.getInstance().observeEvent(CommentPageEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPlayEvent,
                        throwable -> Log.i(
                                "throwable",
                                throwable.toString())));

        // Only like results whose resid matches the current video at the moment they arrive pass
        // the filter; getCurrentResId is evaluated per result, not once.
        addDisposable(EventBus.getInstance().observeEvent(VideoActionRepository.LikeResult.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(likeResult -> likeResult.getResId() == getCurrentResId())
                .subscribe(this::onLikeResult, throwable ->
                        MLog.info(TAG, "addVideoLike failed", throwable)));


    }

    /**
     * Acts only while resumed. Losing the network shows a long toast; regaining it on mobile data
     * shows the mobile-network tip, and if the error view is up a first-page load is retried.
     */
    private void onNetworkChanged(NetWorkEvent netWorkEvent) throws Exception {
        if (!isResumed()) {
            return;
        }

        if (!netWorkEvent.isAvailable()) {
            ToastHelper.wrap(Toast.makeText(getActivity(), R.string.str_network_less, Toast.LENGTH_LONG)).show();
        } else {
            if (netWorkEvent.isMobile()) {
                ToastHelper.wrap(Toast.makeText(getActivity(), R.string.video_mobile_net_tip, Toast.LENGTH_LONG))
                        .show();
            }
            if (exceptionView.getVisibility() == View.VISIBLE) {
                loadData(false);
            }
        }
    }

    private void onVideoDeleted(VideoDeletedEvent event) throws Exception {
        // Marks the matching feed deleted even while paused, so startPlayback later refuses it
        // with a toast; removing the item and scrolling happen only while resumed.
        RecommendFeed rf = null;
        boolean isLastOneDeleted = false;
        for (int i = 0; i < feedAdapter.feeds.size(); i++) {
            if (feedAdapter.feeds.get(i).videoInfo.resid == event.resId) {
                rf = feedAdapter.feeds.get(i);
                rf.videoInfo.isVideoDeleted = true;
                // Records whether the match was the final item, because after removal
                // playingPosition would then point past the end of the list.
                if (feedAdapter.feeds.size() - 1 == i) {
                    isLastOneDeleted = true;
                }
                break;
            }
        }

        boolean isLastOneDeletedFinal = isLastOneDeleted;
        if (isResumed()) {
            feedAdapter.feeds.remove(rf);
            feedAdapter.notifyDataSetChanged();
            ToastUtils.showToast(R.string.delete_success);
            // An empty feed after the removal closes the whole activity instead of showing an
            // empty list.
            if (FP.empty(feedAdapter.feeds.feedList)) {
                MLog.info(TAG, "video is delete then adapter data is empty finish activity");
                getActivity().finish();
                return;
            }

            // Example: five items, playing position 4 removed, so the list scrolls to 3. Otherwise
            // the same position now holds the following video, and the 20 delay lets the adapter
            // change settle before scrolling there.
            if (isLastOneDeletedFinal && playingPosition > 0) {
                recyclerView.scrollToPosition(playingPosition - 1);
            } else {
                getHandler().postDelayed(() -> {
                    recyclerView.scrollToPosition(playingPosition);
                }, 20);
            }
        }
    }

    /**
     * Replaces the stored video info of the first feed with the same resid. If that video is the
     * one on screen, the holder's copy is swapped too and its like and comment views are redrawn;
     * other matches are not visited.
     */
    private void onVideoInfoUpdated(VideoInfoUpdateEvent event) throws Exception {
        for (RecommendFeed rf : feedAdapter.getData()) {
            if (rf.videoInfo.resid != event.videoInfo.resid) {
                continue;
            }
            rf.videoInfo = event.videoInfo;

            if (currentHolder != null
                    && currentHolder.feedItem.videoInfo.resid == event.videoInfo.resid) {
                currentHolder.feedItem.videoInfo = event.videoInfo;
                currentHolder.refreshLikeState();
                currentHolder.refreshComments();
            }

            break;
        }
    }

    private void onFocusChanged(FocusChangeEvent event) throws Exception {
        // Only follow changes made by the logged-in user apply, and nothing happens without a
        // current holder.
        if (currentHolder == null || !AccountHelper.isLogin() || event == null
                ||
                AccountHelper.getUid() != event.getFromUid()) {
            return;
        }

        // The new flag is copied into each of up to three holders, current, previous and the
        // adapter's next one, whose author is the target user; feeds without a holder among these
        // keep their old flag.
        if (currentHolder.feedItem.videoInfo.getUserId() == event.getTargetUid()) {
            currentHolder.feedItem.isFocusUser = event.isFollow();
            currentHolder.refreshFollowState();
        }

        if (previousHolder != null
                && previousHolder.feedItem.videoInfo.getUserId() == event.getTargetUid()) {
            previousHolder.feedItem.isFocusUser = event.isFollow();
            previousHolder.refreshFollowState();
        }

        if (feedAdapter != null && feedAdapter.nextHolder != null
                && feedAdapter.nextHolder.feedItem.videoInfo.getUserId() == event.getTargetUid()) {
            feedAdapter.nextHolder.feedItem.isFocusUser = event.isFollow();
            feedAdapter.nextHolder.refreshFollowState();
        }
    }

    /**
     * On login, follow and like states are fetched for a window of at most 180 feeds near the
     * playing position. On logout, follow and like flags are cleared only on holders that are laid
     * out right now.
     */
    private void onLoginStateChanged(LoginStateEvent event) throws Exception {
        if (event == null) {
            return;
        }
        if (event.loginState == LoginStateType.Logined) {
            if (!FP.empty(feedAdapter.feeds.feedList)) {
                StringBuilder builderStr = new StringBuilder();
                int start = 0;
                int end = 0;
                // Query at most 180 items around the playing position
                if (feedAdapter.feeds.size() > 180) {

                    // Example with 200 feeds: playing 195 gives 205 > 200, so the window is 20 to
                    // 200. Playing 50 gives -120 to 60, of which only indices 0 to 59 exist.
                    if ((playingPosition + 10) > feedAdapter.feeds.size()) {
                        start = feedAdapter.feeds.size() - 180;
                        end = feedAdapter.feeds.size();
                    } else {
                        start = playingPosition - 170;
                        end = playingPosition + 10;
                    }
                } else {
                    start = 0;
                    end = feedAdapter.feeds.size();
                }
                // The array has one slot per window index, but indices outside the list are
                // skipped, so in the second example only the first 60 of 180 slots are filled and
                // the rest keep their default value.
                long[] resIds = new long[end - start];
                int i = 0;
                for (int traversalIndex = start; traversalIndex < end; traversalIndex++) {
                    if (traversalIndex >= 0 && traversalIndex < feedAdapter.feeds.size()) {
                        resIds[i] = feedAdapter.feeds.get(traversalIndex).getVideoInfo().resid;
                        i++;
                        // Author ids are joined with a comma after each one, so two feeds by
                        // authors 11 and 22 give "11,22,".
                        builderStr.append(feedAdapter.feeds.get(traversalIndex).getVideoInfo().getUserId() + ",");
                    }

                }

                // The same start and end go to both requests so each reply is applied back onto
                // the same index window.
                loadFollowStates(builderStr.toString(), start, end);
                loadLikeStates(resIds, start, end);
            }

        } else if (event.loginState == LoginStateType.NotLogin) {
            // Only children currently laid out are reset; feeds off screen keep their follow and
            // like flags until their holders bind again.
            for (int i = 0; i < recyclerView.getLayoutManager().getChildCount(); i++) {
                View childView = recyclerView.getLayoutManager().getChildAt(i);
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(childView);

                if (viewHolder instanceof VideoViewHolder) {
                    VideoViewHolder videoViewHolder = (VideoViewHolder) viewHolder;
                    videoViewHolder.followButton.setVisibility(View.VISIBLE);
                    videoViewHolder.feedItem.isFocusUser = false;
                    videoViewHolder.refreshFollowState();

                    videoViewHolder.feedItem.videoInfo.isLiked = false;
                    videoViewHolder.refreshLikeState();

                }
            }
        }
    }


    /**
     * Updates the inline comment preview of the first video with the matching resid. An added
     * comment goes to the front; a deleted one is removed and the preview is rebuilt from at most
     * two comments.
     */
    private void onCommentChanged(CommentAddedEvent commentAddedEvent) throws Exception {
        if (!AccountHelper.isLogin() || commentAddedEvent == null) {
            return;
        }

        for (RecommendFeed rf : feedAdapter.getData()) {
            if (rf.videoInfo.resid != commentAddedEvent.getVideoResId()) {
                continue;
            }
            if (rf.videoInfo.commentViews == null) {
                continue;
            }

            if (!commentAddedEvent.isAdd()) {
                // index counts every visited comment; position stays -1 when the deleted id is not
                // in the preview, and nothing is removed then.
                int position = -1;
                int index = -1;
                for (RecommendFeedComment item : rf.videoInfo.commentViews) {
                    index++;
                    if (item.commentInfo.getId() == commentAddedEvent.getComment().commentInfo.getId()) {
                        position = index;
                        break;
                    }
                }
                if (position >= 0) {
                    rf.videoInfo.commentViews.remove(position);
                }

                // Keep the first remaining comment and refill from the event's comments
                RecommendFeedComment commentA = null;
                RecommendFeedComment commentB = null;
                // The first comment left after removal is kept as commentA and the preview is
                // emptied so it can be rebuilt in time order.
                if (!CollectionsHelper.isNullOrEmpty(rf.videoInfo.commentViews)) {
                    commentA = rf.videoInfo.commentViews.get(0);
                    rf.videoInfo.commentViews.clear();
                }
                long oldCommentId = 0;
                if (commentA != null) {
                    oldCommentId = commentA.commentInfo.getId();
                }

                // With no server comments in the event, the preview stays empty even when commentA
                // was found.
                if (!CollectionsHelper.isNullOrEmpty(commentAddedEvent.getServerComments())) {
                    for (RecommendFeedComment item : commentAddedEvent.getServerComments()) {
                        // commentB is the first non-null server comment whose id differs from
                        // commentA's, so the kept comment is never listed twice.
                        if (item != null && item.commentInfo.getId() != oldCommentId) {
                            commentB = item;
                            break;
                        }
                    }

                    // Each add goes to the front, so the later insert ends first. Example:
                    // commentA at time 5, commentB at time 9; 9 > 5 gives [B, A], newest first;
                    // with B at time 3 the result is [A, B].
                    if (commentB != null && commentA != null) {
                        if (commentB.commentInfo.getAddTime() > commentA.commentInfo.getAddTime()) {
                            rf.videoInfo.commentViews.add(0, commentA);
                            rf.videoInfo.commentViews.add(0, commentB);
                        } else {
                            rf.videoInfo.commentViews.add(0, commentB);
                            rf.videoInfo.commentViews.add(0, commentA);
                        }
                    } else if (commentB != null) {
                        rf.videoInfo.commentViews.add(0, commentB);
                    } else if (commentA != null) {
                        rf.videoInfo.commentViews.add(0, commentA);
                    }

                }
            } else {
                rf.videoInfo.commentViews.add(0, commentAddedEvent.getComment());
            }

            currentHolder.refreshComments();
            break;
        }
    }

    /**
     * Playback continues only for the event from the dialog opened here for the current video,
     * matched by resid and by commentOpenTime; any other comment page event pauses.
     */
    private void onPlayEvent(CommentPageEvent commentPageEvent) throws Exception {
        if (currentHolder != null && commentPageEvent.resId == currentHolder.feedItem.videoInfo.resid
                && commentOpenTime == commentPageEvent.openTime) {

            // A prepared player is detached and the current position started again from scratch;
            // an unprepared one is just resumed.
            if (playerController != null && playerController.isPrepared()) {
                playerController.detach(getActivity());
                playCurrentVideo();
            } else {
                resumePlayer();
            }

        } else {
            pausePlayer();
        }
    }

    private void onLikeResult(VideoActionRepository.LikeResult likeResult) throws Exception {
        // The result is applied only when the fragment is not both visible and selected; in that
        // state the holder is left unchanged.
        if (isVisible() && isSelected) {
            // do nothing
        } else {
            currentHolder.feedItem.videoInfo.isLiked = likeResult.isLike();
            currentHolder.feedItem.videoInfo.likeCount = likeResult.getLikeCount();
            currentHolder.refreshLikeCount();
        }
    }

    /**
     * Returns 0 when the holder, its feed item or the video info is missing, so callers never
     * dereference null here.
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
     * The request is bound to the fragment until DESTROY, so no reply is applied after
     * destruction; failures are only logged.
     */
    @SuppressLint("CheckResult")
    private void loadFollowStates(String userStr, int startIndex, int endIndex) {
        FollowRepository.INSTANCE.isUserFollowTargets(AccountHelper.getUid(), userStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(result -> {
                    applyFollowStates(startIndex, endIndex, result);
                }, throwable -> {
                    MLog.info(TAG,
                            "throwable" + throwable.toString());
                });
    }

    /**
     * The reply maps author id strings to follow flags. Feeds in the window whose author is absent
     * from the map keep their current flag.
     */
    private void applyFollowStates(int startIndex, int endIndex,
                                   FollowRelationResult followRelationResult) throws Exception {
        if (FP.empty(feedAdapter.feeds.feedList)) {
            return;
        }

        for (int i = startIndex; i < endIndex; ++i) {
            if (i >= 0 && i < feedAdapter.feeds.size()) {
                if (followRelationResult.getData().containsKey(
                        "" + feedAdapter.feeds.get(i).videoInfo.getUserId())) {
                    feedAdapter.feeds.get(i).setFocusUser(followRelationResult.getData()
                            .get("" + feedAdapter.feeds.get(i).videoInfo.getUserId()));
                }
            }
        }

        // Redraws every laid-out holder; on the user's own videos the follow button is hidden
        // instead of showing a state.
        for (int i = 0; i < recyclerView.getLayoutManager().getChildCount(); i++) {
            View childView = recyclerView.getLayoutManager().getChildAt(i);
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(childView);

            if (viewHolder instanceof VideoViewHolder) {
                VideoViewHolder videoViewHolder = (VideoViewHolder) viewHolder;
                if (videoViewHolder.feedItem != null) {
                    if (AccountHelper.getUid() == videoViewHolder.feedItem.videoInfo.getUserId()) {
                        videoViewHolder.followButton.setVisibility(View.GONE);
                    } else {
                        videoViewHolder.refreshFollowState();
                    }
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    private void loadLikeStates(long[] resIds, int start, int end) {

        VideoActionRepository.INSTANCE.isLikes(resIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(result -> {
                    applyLikeStates(start, end, result);
                }, throwable -> {
                    MLog.info(TAG,
                            "throwable" + throwable.toString());
                });
    }

    /**
     * Sets liked to true for each resid in the reply and never sets it false, so feeds absent from
     * the reply keep their current flag.
     */
    private void applyLikeStates(final int startIndex, final int endIndex, ResultRoot result)
            throws Exception {
        if (FP.empty(feedAdapter.feeds.feedList)) {
            return;
        }

        // An empty list of liked resids means nothing is marked and the visible holders are not
        // redrawn.
        if (FP.empty(((IsLikeInfo) result.data).getResult().getLikeResids())) {
            return;
        }

        for (int i = 0; i < ((IsLikeInfo) result.data).getResult().getLikeResids().size(); i++) {
            // For each liked resid the scan stops at the first matching feed in the window, so if
            // the same video appears twice only the earlier copy is marked.
            for (int traversalIndex = startIndex; traversalIndex < endIndex; ++traversalIndex) {
                if (traversalIndex >= 0 && traversalIndex < feedAdapter.feeds.size()) {
                    if (((IsLikeInfo) result.data).getResult().getLikeResids().get(i)
                            == feedAdapter.feeds.get(traversalIndex).videoInfo.resid) {
                        feedAdapter.feeds.get(traversalIndex).videoInfo.setLiked(true);
                        break;
                    }
                }
            }

        }

        for (int i = 0; i < recyclerView.getLayoutManager().getChildCount(); i++) {
            View childView = recyclerView.getLayoutManager().getChildAt(i);
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(childView);

            if (viewHolder instanceof VideoViewHolder) {
                VideoViewHolder videoViewHolder = (VideoViewHolder) viewHolder;
                if (videoViewHolder.feedItem != null) {
                    videoViewHolder.refreshLikeState();
                }
            }
        }


    }

    /**
     * Lifecycle calls go only to the current holder; other holders receive no resume, pause or
     * stop from here.
     */
    @Override
    public void onResume() {
        super.onResume();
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

    /**
     * Statistics are closed and the player paused while the controller still exists, and
     * pausePlayer also reports the play end. The controller is released and nulled last, so later
     * calls see isPlaying false and skip player work.
     */
    @Override
    public void onDestroy() {
        MLog.info(TAG, "onDestroy---->%s", this);
        if (playStatistics != null) {
            playStatistics.finish();
        }
        pausePlayer();
        super.onDestroy();
        StatisticReporter.flush();
        if (feedAdapter != null) {
            feedAdapter.release();
        }
        if (playerController != null) {
            playerController.release();
            playerController = null;
        }

    }

    /**
     * Subclasses may override this to supply their own adapter; the default builds one
     * VideoAdapter and returns the same instance on later calls.
     */
    protected VideoAdapter createAdapter() {
        if (feedAdapter == null) {
            feedAdapter = new VideoAdapter(getActivity());
        }
        return feedAdapter;
    }

    /**
     * Must run after mContentView is set and before any playback method, because they all use the
     * controller and views created here. The player is attached with playerCallback before the
     * list exists.
     */
    public void initViews() {
        EventBus.getInstance().postEvent(new PlayerActivityEvent(getActivity()));
        playerController = new PlayerController();
        playerController.attach(getActivity(), playerCallback);
        playerController.init();
        recyclerView = (XRecyclerView) mContentView.findViewById(R.id.rv_video);
        exceptionView = (ExceptionView) mContentView.findViewById(R.id.exceptionView);
        loadingAnimView = (SVGAImageView) mContentView.findViewById(R.id.svga_loading);
        rootLayout = (RelativeLayout) mContentView.findViewById(R.id.rl_root);
        bufferProgressBar = (ProgressBar) mContentView.findViewById(R.id.progress_buffer);
        metaInfoView = (TextView) mContentView.findViewById(R.id.tv_meta);
        moreButton = (ImageView) mContentView.findViewById(R.id.iv_more);
        // Adds the status bar height as top padding so the more button sits below the status bar.
        ViewUtils.setTopPadding(moreButton, ScreenUtils.getInstance().getStatusBarHeight());
        moreButton.setOnClickListener(this::onMoreClick);

        hasShowGuide = PreferenceHelper.getInstance().getBoolean("hasShowGuide", false);

        // The meta text view, and the preload toast that checks its visibility, appear only in
        // debug environments.
        metaInfoView.setVisibility(Env.getInstance().isDebug() ? View.VISIBLE : View.GONE);
        layoutManager = new ContentLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setItemPrefetchEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLimitNumberToCallLoadMore(6);
        snapHelper = new PlaySnapHelper();
        snapHelper.setRecyclerView(recyclerView);
        snapHelper.attachToRecyclerView(recyclerView);
        // A private pool holding up to 4 recycled views of view type 0.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        viewPool.setMaxRecycledViews(0, 4);
        recyclerView.setRecycledViewPool(viewPool);
        feedAdapter = createAdapter();
        feedAdapter.isPreview = true;
        // The recorder's follow check is isFocusedUser, which ignores its argument and reads the
        // current holder's follow flag.
        playStatistics = new PlayStatsRecorder(this::isFocusedUser);
        recyclerView.setAdapter(feedAdapter);
        feedAdapter.setPlayControlListener(this);
        // The adapter asks tryPlayResource whether the player can load a resid; it answers false
        // when no controller exists.
        feedAdapter.setResourceFilter(this::tryPlayResource);
        recyclerView.setScrollCompletePositionListener(new XRecyclerView.ScrollPositionListener() {
            @Override
            public void onScrollCompleted(int position) {
                // Playback starts only when the settled position differs from playingPosition, the
                // feed is not empty, and the position lies from the first content slot up to the
                // item count. When pull refresh is on, slot 0 is the refresh header and is
                // skipped.
                if (playingPosition != position) {
                    if (!FP.empty(feedAdapter.feeds.feedList)
                            && position >= (recyclerView.getPullRefreshEnabled() ? 1 : 0)
                            && position < feedAdapter.getItemCount()) {
                        playingPosition = position;
                        playCurrentVideo();
                    }
                }
                if (isLogPosition) {
                    PlayPosManager.pos = playingPosition;
                    MLog.info(TAG, "initializeData position=" + playingPosition + " " + this);
                }
                // Extra listeners are told after the fragment has already switched playback.
                if (scrollListeners != null && scrollListeners.size() > 0) {
                    for (XRecyclerView.ScrollPositionListener listener : scrollListeners
                    ) {
                        listener.onScrollCompleted(position);
                    }
                }
            }

            @Override
            public void onScrollStarted(int position) {
                if (scrollListeners != null && scrollListeners.size() > 0) {
                    for (XRecyclerView.ScrollPositionListener listener : scrollListeners
                    ) {
                        listener.onScrollStarted(position);
                    }
                }
            }
        });
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View child) {
                // Only the position is recorded here; playback changes happen on detach and on
                // scroll completion.
                int attachedPosition = recyclerView.getChildAdapterPosition(child);
                lastAttachedPosition = attachedPosition;
            }

            @Override
            public void onChildViewDetachedFromWindow(View child) {
                // -1 means the child has no adapter position any more, for example because its
                // item was removed, and the current position is played again. Otherwise a leaving
                // child pauses playback when the newest attached item is a different one beyond
                // position 0.
                int position = recyclerView.getChildAdapterPosition(child);
                if (position == -1) {
                    playCurrentVideo();
                } else if (lastAttachedPosition > 0 && lastAttachedPosition != position && isPlaying()) {
                    pausePlayer();
                }
            }
        });
        feedAdapter.setListener(new VideoAdapter.VideoAdapterListener() {
            @Override
            public void onHolderClick(VideoViewHolder holder) {
                // A visible cover, which onError shows, makes a tap replay from the start.
                // Otherwise a tap toggles pause and resume, and the play button shows only while
                // paused.
                if (currentHolder != null && currentHolder.coverView.getVisibility() == View.VISIBLE) {
                    hideLoading();
                    currentHolder.coverView.setVisibility(View.GONE);
                    currentHolder.maskView.setVisibility(View.GONE);
                    playStatistics.onReplay();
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
                // Unbinding both render views and clearing playingPosition makes the scroll
                // completion treat the target as new and start it, even when it equals the old
                // position.
                playerController.getRender().setView(null);
                playerController.getSecondaryRender().setView(null);
                playingPosition = -1;
                recyclerView.scrollToPosition(position);
            }

            @Override
            public void onScrollToFling(int position) {
                // Unlike onScrollToTarget, the render views stay bound; only the position is
                // cleared so the target starts after the scroll.
                playingPosition = -1;
                recyclerView.scrollToPosition(position);
            }

            @Override
            public boolean onFeedLongPress(RecommendFeed feed, int position) {
                HapticUtils.performLongPressFeedback(getContext());
                FeedActionDialog dialog = new FeedActionDialog(getContext());
                // Deletion runs only if the user confirms in the dialog; returning true consumes
                // the long press.
                dialog.setConfirmAction(() -> deleteFeed(feed, position));
                dialog.show(getView());
                return true;
            }

            private void deleteFeed(RecommendFeed feed, int position) {
                feedAdapter.removeFeed(feed, position, true);
            }

            @Override
            public void onShowComments(boolean isFromDetail, VideoInfoResp videoInfo,
                                       int feeItemPosition, int commentNumber) {
                // The open time identifies this dialog in later CommentPageEvents; onPlayEvent
                // resumes only when the times match.
                commentOpenTime = System.currentTimeMillis();
                CommentListDialogFragment.newInstance(videoInfo, commentOpenTime, feeItemPosition, commentNumber)
                        .showDialog(getActivity());
            }
        });
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh clears playingPosition so the first item of the new data starts once the
                // list settles.
                playingPosition = -1;
                loadData(false);
                playStatistics.onRefresh();
            }

            @Override
            public void onLoadMore() {
                loadData(true);
            }
        });

    }

    /**
     * The menu receives the feed index: with pull refresh on, adapter position 3 becomes feed 2
     * because the header takes slot 0.
     */
    private void onMoreClick(View view) {
        if (currentHolder != null) {
            currentHolder.openMenu(
                    recyclerView.getPullRefreshEnabled() ? (playingPosition - 1) : playingPosition);
        }
    }

    /**
     * isLoadMore is true for appending the next page and false for refresh, retry and network
     * recovery.
     */
    public abstract void loadData(boolean isLoadMore);

    /**
     * Answers for the current holder whatever video is passed in.
     */
    private boolean isFocusedUser(VideoInfoResp videoInfo) {
        return currentHolder != null
                && currentHolder.feedItem != null
                && currentHolder.feedItem.isFocusUser;
    }

    /**
     * false when there is no controller or the controller refuses the resid.
     */
    private boolean tryPlayResource(long resId) {
        return playerController != null && playerController.loadResource(resId);
    }

    @SuppressLint("CheckResult")
    private void reportWatch() {
        final long resId = currentHolder.feedItem.videoInfo.resid;
        int useCellular = 1;
        if (feedAdapter != null && feedAdapter.isFollowFeed) {
            useCellular = 4;
        }


        VideoActionRepository.INSTANCE.addWatch(resId, 0, currentHolder.feedItem.videoInfo.playFrom, useCellular)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(BasePageVideoFragment::onReportResult, this::logReportThrowable);
    }

    private void logReportThrowable(Throwable throwable) throws Exception {
        MLog.info(TAG, "reportVideo failed, info: %s error:%s",
                currentHolder.feedItem.videoInfo, throwable);
    }

    /**
     * Called from the player callback after the first frame of each video shows; empty here for
     * subclasses to override.
     */
    protected void onFirstFrame() {

    }

    /**
     * Returns early without an activity, with a finishing one, with playingPosition -1, or when
     * that position holds no video holder.
     */
    public void playCurrentVideo() {
        if (getActivity() == null || getActivity().isFinishing() || playingPosition == -1) {
            return;
        }
        if (!(recyclerView.findViewHolderForAdapterPosition(playingPosition) instanceof VideoViewHolder)) {
            return;
        }

        if (currentHolder != null && playerController != null) {
            // Before currentHolder changes, the old item gets its thumbnail back, is stopped, and
            // loses the render view, so it shows its still image instead of a stale frame.
            currentHolder.thumbnailView.setVisibility(View.VISIBLE);
            currentHolder.onHolderStop();
            playerController.clearRender();
            playerController.setRenderView(null);
            previousHolder = currentHolder;
            stopPlayer();
        }

        currentHolder = (VideoViewHolder) recyclerView.findViewHolderForAdapterPosition(playingPosition);
        // Cancels a retry pending from an earlier switch so it cannot replace the holder chosen
        // now.
        recyclerView.removeCallbacks(delayedPlayRunnable);
        if (currentHolder != null) {
            playHolder(currentHolder);
        } else {
            MLog.info(TAG, "currentHolder is null, get delay");
            // If the holder is not available yet, one retry runs after 100; tryPlayCurrent
            // reschedules itself after 150.
            recyclerView.postDelayed(delayedPlayRunnable, 100);
        }
    }

    /**
     * The holder must already be currentHolder, because prepareForPlay and startPlayback read the
     * field, not this argument. The local watch count rises by one per start, and topic videos are
     * also reported to statistics.
     */
    private void playHolder(@NonNull VideoViewHolder holder) {
        reportWatch();
        holder.feedItem.videoInfo.watchCount = holder.feedItem.videoInfo.watchCount + 1;
        if (holder.feedItem.videoInfo != null
                && !FP.empty(holder.feedItem.videoInfo.topics)) {
            StatisticReporter.report("20501",
                    "0001", "1",
                    "1", holder.feedItem.videoInfo.resid + "", "", "",
                    holder.feedItem.videoInfo.playFrom + "");
        }
        prepareForPlay();
        holder.startPreview();
    }

    private final Runnable delayedPlayRunnable = () -> tryPlayCurrent();

    /**
     * Gives up without rescheduling when the position still holds no video holder.
     */
    private void tryPlayCurrent() {
        if (!(recyclerView.findViewHolderForAdapterPosition(playingPosition) instanceof VideoViewHolder)) {
            return;
        }
        currentHolder = (VideoViewHolder) recyclerView.findViewHolderForAdapterPosition(playingPosition);

        if (currentHolder != null) {
            playHolder(currentHolder);
        } else {
            MLog.warn(TAG, "currentHolder is null ignore, start again");
            recyclerView.removeCallbacks(delayedPlayRunnable);
            recyclerView.postDelayed(delayedPlayRunnable, 150);
        }
    }

    /**
     * Resets the controller and unbinds both render views before binding the primary one to the
     * current holder, so the new stream draws into the right item; a ResourceEvent with the resid
     * is then posted.
     */
    private void prepareForPlay() {
        if (currentHolder == null) {
            return;
        }
        if (playerController == null) {
            return;
        }
        if (playerController.isPrepared()) {
            playerController.detach(getActivity());
        }
        playerController.reset();

        playerController.getRender().setView(null);
        playerController.getSecondaryRender().setView(null);
        playerController.getRender().setView(currentHolder.renderView);
        updateProgress(0, 0, 0);
        playerController.setCallback(playerCallback);
        startPlayback();
        EventBus.getInstance().postEvent(new ResourceEvent(currentHolder.feedItem.getResId()));
    }

    /**
     * All player events arrive here; most act on currentHolder and check it for null first.
     */
    PlayerCallback playerCallback = new PlayerCallback() {
        @Override
        public void onVideoLoadStart() {
            MLog.info(TAG, "playerCallback onVideoLoadStart");

        }

        @Override
        public void onStartPlay(VideoInfoResp videoInfo) {
            MLog.info(TAG, "playerCallback onStartPlay");
            if (currentHolder != null) {
                currentHolder.coverView.setVisibility(View.INVISIBLE);
                currentHolder.maskView.setVisibility(View.INVISIBLE);
            }

        }

        @Override
        public void onVideoPlayStart() {
            MLog.info(TAG, "playerCallback onVideoPlayStart");
        }

        // Saves the bar's current value as the point where buffering began; onProgressUpdate and
        // updateProgress measure against it.
        @Override
        public void onBuffering(long videoProgress, String bufferUrl) {
            if (currentHolder != null) {
                lastProgress = bufferProgressBar.getProgress();
                showLoading();
            }
        }

        @Override
        public void onFirstFrameShow(long firstFrameTime, long time2FirstFrame) {
            MLog.info(TAG, "playerCallback onFirstFrameShow" + firstFrameTime);
            // The first frame replaces the thumbnail, cover and mask and stops the spinner before
            // subclasses are told.
            hideLoading();
            if (currentHolder != null) {
                currentHolder.thumbnailView.setVisibility(View.INVISIBLE);
                currentHolder.coverView.setVisibility(View.GONE);
                currentHolder.maskView.setVisibility(View.GONE);
                currentHolder.backgroundView.setBackgroundResource(R.color.bg_mine);

                PlayCacheManager.getInstance().onFirstFrameShow(currentHolder.feedItem.videoInfo);
            }
            BasePageVideoFragment.this.onFirstFrame();
        }

        // Stops the spinner, pauses, and shows the cover and mask, so a later tap on the item
        // replays the video.
        @Override
        public void onError(int error) {
            MLog.info(TAG, "playerCallback onError" + error);
            hideLoading();
            pausePlayer();
            if (currentHolder != null) {
                currentHolder.coverView.setVisibility(View.VISIBLE);
                currentHolder.maskView.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onVideoCompleted() {
            preloadNextVideo();
        }

        @Override
        public void onPlayerReleased() {

        }

        @Override
        public void onSeekComplete(long time) {
            // Seeks are counted by the recorder and passed on to the cache manager.
            playStatistics.onSeek(time);

            if (currentHolder != null && currentHolder.feedItem != null) {
                PlayCacheManager.getInstance().onSeekComplete(currentHolder.feedItem.videoInfo);
            }

        }

        @Override
        public void onProgressUpdate(int duration, int progress, int bufferedPosition) {
            // A repeated non-zero value equal to the bar's progress is dropped; 0 always passes.
            if (progress != 0 && progress == bufferProgressBar.getProgress()) {
                return;
            }
            videoDuration = duration;
            if (playerController == null) {
                return;
            }
            if (currentHolder != null) {
                // Progress arriving while the fragment is hidden or not resumed pauses the player.
                if (!isVisible() || !isResumed()) {
                    if (isPlaying()) {
                        pausePlayer();
                    }
                }
                // The swipe guide may appear once playback passes 1000.
                if (progress > 1000) {
                    showSwipeGuide();
                }

                // Example: buffering began at 4000, so an update at 4600 hides the spinner while
                // 4400 keeps it.
                if ((progress - lastProgress) > 500) {
                    hideLoading();
                }
                if (currentHolder.playButton != null) {
                    if (currentHolder.playButton.getVisibility() == View.VISIBLE
                            && isPlaying()) {
                        currentHolder.playButton.setVisibility(View.GONE);
                    }
                }
            }
            // Enough buffered ahead: stop loading and preload the next video; resume loading when running low
            int bufferedAhead = bufferedPosition - progress;
            // Example: buffered up to 12000 at progress 6000 leaves 6000 ahead, so loading stops
            // and the next video preloads. At progress 9500 with the same buffer only 2500 remain
            // and loading resumes. Between 3000 and 5000 the state is kept, so it does not flip on
            // each update.
            if (bufferedAhead >= 5000 && !isPreloading) {
                isPreloading = true;
                playerController.setLoadEnabled(false);
                preloadNextVideo();
            } else if (bufferedAhead <= 3000 && isPreloading) {
                playerController.setLoadEnabled(true);
                isPreloading = false;
            }
            updateProgress(bufferedPosition, progress, duration);
        }

        @Override
        public void onMetaInfo(String metaInfo) {
            // Only filled while the meta view is visible, that is in debug environments.
            if (metaInfoView.getVisibility() == View.VISIBLE) {
                metaInfoView.setText("resId:" + getCurrentResId()
                        + "\n" + "playUrl:" + playerController.getRender().getUrl()
                        + "\n" + "metaInfo" + metaInfo);
            }
        }
    };

    /**
     * Preloads the adapter's next holder unless there is none or it is the current one. It is
     * called when a video ends, when enough is buffered ahead, and when the current URL is already
     * cached.
     */
    private void preloadNextVideo() {
        if (feedAdapter.nextHolder == null) {
            return;
        }
        if (feedAdapter.nextHolder != null && feedAdapter.nextHolder == currentHolder) {
            return;
        }

        playerController.preload(feedAdapter.nextHolder.feedItem.videoInfo);

        if (metaInfoView.getVisibility() == View.VISIBLE) {
            // Debug-only toast that includes the preloaded video author's nickname.
            Toast.makeText(getActivity(), " 已进行预加载" + feedAdapter.nextHolder.feedItem.videoInfo.getNickname() + "的视频", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Ends both refresh and load-more indicators. With data, any error view is hidden; with an
     * empty feed, the spinner and bar are hidden and an empty view with retry appears.
     */
    public void onDataLoaded() {
        if (recyclerView == null) {
            return;
        }

        recyclerView.loadMoreComplete();
        recyclerView.refreshComplete();
        if (!FP.empty(feedAdapter.feeds.feedList)) {
            updateLoadingState();
            if (exceptionView.getVisibility() == View.VISIBLE) {
                exceptionView.setVisibility(View.GONE);
            }
        } else {
            hideLoading();
            bufferProgressBar.setVisibility(View.INVISIBLE);
            if (!updateLoadingState()) {
                showEmptyView(R.drawable.icon_video_reload_selector,
                        getString(R.string.no_data) + "\n" +
                                getString(R.string.click_refresh));
            } else {
                showEmptyView(R.drawable.icon_video_reload_selector,
                        getString(R.string.no_data) + "\n" +
                                getString(R.string.click_refresh));
            }
            // Tapping the error view reloads the first page.
            exceptionView.setOnClickListener(this::onRetryClick);
        }
    }

    /** Ends the loading look of a finished load; true while the list is still refreshing. */
    private boolean updateLoadingState() {
        boolean loading = recyclerView.isLoadingData();
        if (!loading && !isPlaying()) {
            hideLoading();
        }
        return loading;
    }

    /** Shows the list instead of the empty or error view. */
    public void showContent() {
        exceptionView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void onRetryClick(View view) {
        loadData(false);
    }

    public void showEmptyView(int drawableId, String text) {
        showEmptyViewWithAction(drawableId, text, null);
    }

    /**
     * Does nothing when no adapter exists or the feed already has items, so a failed load never
     * hides content on screen. Load more stays disabled while it is shown.
     */
    public void showEmptyViewWithAction(int drawableId, String text, String action) {
        if (feedAdapter == null || !FP.empty(feedAdapter.feeds.feedList)) {
            return;
        }
        exceptionView.setVisibility(View.VISIBLE);
        recyclerView.setLoadingMoreEnabled(false);
        if (action != null) {
            exceptionView.showWithAction(drawableId, text, action);
        } else {
            exceptionView.show(drawableId, text);
        }
        // The callback retries with a first-page load.
        exceptionView.setOnExceptionClickCallback(() -> {
            onExceptionRetry();
        });
    }

    private void onExceptionRetry() {
        loadData(false);
    }

    private static void onReportResult(ResultRoot result) throws Exception {
    }

    /**
     * Visibility drives the player: becoming visible resumes, subject to isFirstLaunch, and
     * becoming hidden pauses.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            resumePlayer();
        } else {
            pausePlayer();
        }
    }

    private void reportPlayEnd() {
        if (currentHolder != null) {
            PlayCacheManager.getInstance().onPlayEnd(currentHolder.feedItem.videoInfo);
        }
    }

    /**
     * Acts only while playing, so repeated calls pause, count and report the play end once per
     * pause.
     */
    public void pausePlayer() {
        if (playerController != null) {
            MLog.info(TAG, "pausePlayer");
            if (isPlaying()) {
                playerController.pause();
                playStatistics.onPlayPause();

                reportPlayEnd();
            }
        }
    }

    public void stopPlayer() {
        if (playerController != null) {
            MLog.info(TAG, "stopPlayer");
            playerController.stop();
        }
    }

    /**
     * The first call, and any call made while no controller exists, only clears isFirstLaunch.
     */
    public void resumePlayer() {
        if (playerController != null && !isFirstLaunch) {
            MLog.info(TAG, "resumePlayer");
            if (!skipNextResume) {
                PlayCacheManager.getInstance().onResume();

                playerController.resume();
                playStatistics.onPlayStart();
            } else {
                skipNextResume = false;
            }
        } else {
            isFirstLaunch = false;
        }
    }

    /**
     * Deleted videos get a toast and are not played. Otherwise statistics are recorded first;
     * then, if the current URL is already cached, the next video is preloaded at once before the
     * spinner shows and playback starts.
     */
    public void startPlayback() {
        if (currentHolder == null) {
            MLog.error(TAG, "current holder is null");
            return;
        }
        if (currentHolder.feedItem.videoInfo.isVideoDeleted) {
            ToastUtils.showToast(R.string.video_playing_video_has_delete_toast);
            return;
        }
        if (playerController != null) {
            playStatistics.onPlayStart();
            if (currentHolder != null) {
                currentHolder.feedItem.videoInfo.intoTime = System.currentTimeMillis();
            }
            // timeLog gets the start time before record, then is cleared and restarted with the
            // current time followed by "-2-".
            playStatistics.timeLog.append(System.currentTimeMillis());
            playStatistics.record(
                    currentHolder.feedItem.videoInfo, playingPosition, videoDuration);
            playStatistics.timeLog.delete(0, playStatistics.timeLog.length());
            playStatistics.timeLog.append((System.currentTimeMillis()) + "-2-");
            // A cached copy of the current URL preloads the next video immediately instead of
            // waiting for the buffered-lead check in onProgressUpdate.
            if (CacheManagerWrapper.getCacheFileByURL(getContext(),
                    playerController.getPlayUrl()) != null) {
                MLog.info(TAG, "prepareUI getCacheFileByURL not null");
                preloadNextVideo();
            }
            showLoading();
            playerController.playVideo(currentHolder.feedItem.videoInfo);
        }
    }

    /**
     * Swaps the spinner for the progress bar; does nothing when the spinner is already invisible.
     */
    public void hideLoading() {
        if (loadingAnimView.getVisibility() == View.INVISIBLE) {
            return;
        }
        bufferProgressBar.setVisibility(View.VISIBLE);
        loadingAnimView.setVisibility(View.INVISIBLE);
        loadingAnimView.stopAnimation();
    }

    /**
     * Does nothing when the spinner is already visible; otherwise the bar is hidden and reset to
     * 0. The first call parses the animation asynchronously and starts it when ready, and a parse
     * failure leaves the view blank.
     */
    @Override
    public void showLoading() {
        if (loadingAnimView.getVisibility() == View.VISIBLE) {
            return;
        }
        bufferProgressBar.setVisibility(View.INVISIBLE);
        updateProgress(0, 0, 0);
        if (!isLoadingAnimStarted) {
            isLoadingAnimStarted = true;
            loadingAnimView.setVisibility(View.VISIBLE);
            SVGAParser parser = new SVGAParser(getActivity());
            parser.parse("video_loading.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    loadingAnimView.setImageDrawable(drawable);
                    loadingAnimView.startAnimation();
                }

                @Override
                public void onError() {

                }
            });
        } else {
            // Later calls restart the loaded drawable, except when the recorder's loop count is
            // above 1.
            if (playStatistics.getLoopCount() > 1) {
                return;
            }
            loadingAnimView.bringToFront();
            loadingAnimView.setVisibility(View.VISIBLE);
            loadingAnimView.startAnimation();
        }
    }

    /**
     * Shows the swipe hint at most once: the flag is saved before anything else, and a shown sheet
     * on RecommendPageFragment postpones it. Snapping is detached so the animated nudge can scroll
     * the list freely.
     */
    public void showSwipeGuide() {
        if (hasShowGuide) {
            return;
        }

        if (this instanceof RecommendPageFragment) {
            if (((RecommendPageFragment) this).isSheetShown()) {
                return;
            }
        }

        hasShowGuide = true;
        PreferenceHelper.getInstance().putBoolean("hasShowGuide", hasShowGuide);
        recyclerView.setOnFlingListener(null);
        snapHelper.attachToRecyclerView((RecyclerView) null);
        ViewStub guide = (ViewStub) mContentView.findViewById(R.id.vs_swipe_guide);
        final View guideView = guide.inflate();
        final ImageView guideUpView = (ImageView) guideView.findViewById(R.id.iv_guide_hand);
        final View guideLineView = guideView.findViewById(R.id.v_guide_line);
        // All animators start together and their start delays stagger them: the hand fades in over
        // 800 and rises over 1800, the line fades in from 120, both fade out from about 3400, and
        // the list is nudged down, then back.
        final ObjectAnimator animatorUpShow = ObjectAnimator.ofFloat(guideUpView, "alpha", 0, 1);
        animatorUpShow.setDuration(800);
        final ObjectAnimator animatorUp = ObjectAnimator.ofFloat(guideUpView, "translationY", 0, -ScreenUtils.getInstance().scale(0.1986755F));
        animatorUp.setDuration(1800);
        final ObjectAnimator animatorLine = ObjectAnimator.ofFloat(guideLineView, "translationY", 0, -ScreenUtils.getInstance().scale(0.1986755F));
        animatorLine.setDuration(1800);
        final ObjectAnimator animatorLineShow = ObjectAnimator.ofFloat(guideLineView, "alpha", 0, 1);
        animatorLineShow.setDuration(680);
        animatorLineShow.setStartDelay(120);
        final ObjectAnimator animatorUpHide = ObjectAnimator.ofFloat(guideUpView, "alpha", 1, 0);
        animatorUpHide.setDuration(500);
        animatorUpHide.setStartDelay(3490);
        final ObjectAnimator animatorLineHide = ObjectAnimator.ofFloat(guideLineView, "alpha", 1, 0);
        animatorLineHide.setDuration(500);
        animatorLineHide.setStartDelay(3400);
        final ValueAnimator valueAnimatorLine = ValueAnimator.ofFloat(ScreenUtils.getInstance().scale(0.105960265F), ScreenUtils.getInstance().scale(0.1986755F));
        valueAnimatorLine.setDuration(1800);
        valueAnimatorLine.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewUtils.setTranslationY(guideLineView, (Float) animation.getAnimatedValue());

            }
        });
        final ValueAnimator valueAnimatorScrollIn = ValueAnimator.ofInt(0, ScreenUtils.getInstance().scale(0.0397351F));
        valueAnimatorScrollIn.setDuration(1680);
        valueAnimatorScrollIn.setStartDelay(120);
        valueAnimatorScrollIn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                MLog.info("onAnimationStart", "valueAnimatorScrollIn" + animation.getAnimatedValue());
                recyclerView.smoothScrollBy(0, (int) animation.getAnimatedValue());
            }
        });
        final ValueAnimator valueAnimatorScrollReset = ValueAnimator.ofInt(0, -ScreenUtils.getInstance().scale(0.0397351F));
        valueAnimatorScrollReset.setDuration(600);
        valueAnimatorScrollReset.setStartDelay(3400);
        valueAnimatorScrollReset.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                MLog.info("onAnimationStart", "valueAnimatorScrollReset" + animation.getAnimatedValue());
                recyclerView.smoothScrollBy(0, (int) animation.getAnimatedValue());
            }
        });

        final AnimatorSet set = new AnimatorSet();
        set.play(animatorUpShow)
                .with(animatorUp)
                .with(animatorLine)
                .with(animatorLineShow)
                .with(animatorUpHide)
                .with(animatorLineHide)
                .with(valueAnimatorLine)
                .with(valueAnimatorScrollIn)
                .with(valueAnimatorScrollReset);
        set.start();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the animation ends, a fresh snap helper is attached and the guide hidden,
                // so paging works again.
                recyclerView.setOnFlingListener(null);
                snapHelper = new PlaySnapHelper();
                snapHelper.setRecyclerView(recyclerView);
                snapHelper.attachToRecyclerView(recyclerView);
                guideView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        valueAnimatorScrollReset.start();
        guideView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch cancels the animation, restores snapping, and jumps the list back to
                // position 0; returning false lets the touch go on to other listeners.
                set.cancel();
                valueAnimatorScrollReset.cancel();
                guideView.setVisibility(View.GONE);
                recyclerView.setOnFlingListener(null);
                snapHelper = new PlaySnapHelper();
                snapHelper.setRecyclerView(recyclerView);
                snapHelper.attachToRecyclerView(recyclerView);
                recyclerView.scrollToPosition(0);
                return false;
            }
        });
    }

    public boolean isPlaying() {
        if (playerController != null) {
            return playerController.isPlaying();
        }
        return false;
    }

    /**
     * Stops and unbinds the player, then scrolls to the first content slot after 10; the scroll
     * completion handler decides whether to start it.
     */
    public void playFirstVideo() {
        MLog.info(TAG, "playFirstVideo");
        pausePlayer();
        playerController.clearRender();
        playerController.stop();
        playerController.getRender().setView(null);
        playerController.getSecondaryRender().setView(null);
        getHandler().postDelayed(() -> scrollToFirstPosition(), 10);
    }

    private void scrollToFirstPosition() {
        recyclerView.scrollToPosition((recyclerView.getPullRefreshEnabled() ? 1 : 0));
    }

    /**
     * Same teardown as playFirstVideo, then scrolls to the given adapter position after 10.
     */
    public void playVideoAtPosition(int position) {
        MLog.info(TAG, "playVideoAtPosition");
        pausePlayer();
        playerController.clearRender();
        playerController.stop();
        playerController.getRender().setView(null);
        playerController.getSecondaryRender().setView(null);
        getHandler().postDelayed(() -> scrollToPosition(position), 10);
    }

    private void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    /**
     * Sets the bar range to duration and the value to progress; the bar only becomes visible after
     * progress passes lastProgress by more than 500. All zeros empty it.
     */
    public void updateProgress(int bufferedPosition, int progress, int duration) {
        if ((progress - lastProgress) > 500) {
            bufferProgressBar.setVisibility(View.VISIBLE);
        }

        bufferProgressBar.setMax(duration);
        bufferProgressBar.setProgress(progress);
    }

    @Override
    public PlayStatsRecorder getPlayStatistics() {
        return playStatistics;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onPlayRequested() {
        startPlayback();
    }

    /**
     * Reports a show event; the current video's dispatch id and strategy are added only when a
     * holder exists.
     */
    public void reportPlayProperty() {
        final Property property = new Property();
        property.putString("key1", "2");
        property.putString("key3", "show");
        if (currentHolder != null) {
            property.putString("key24", currentHolder.feedItem.videoInfo.dispatchId);
            property.putString("key25", currentHolder.feedItem.videoInfo.strategy);
        }
        ServiceLocator.getService(HiidoReporter.class).reportEvent(AccountHelper.getUid(), "60205", "0001",
                property);
    }

}
