/*
 * Binds each RecommendFeed of the FeedsDataManager into a VideoViewHolder, and keeps every holder
 * it creates so it can later find the one bound to a given position. When the page calls
 * startPreview on a holder, that holder becomes playingHolder, the holder at the next position
 * becomes nextHolder and a detail query runs. A later bind of the following position also sets
 * nextHolder. Detail queries are Rx chains collected in a CompositeDisposable that release clears.
 * Like and follow calls update the feed's own fields from the server's answer, then rerun the
 * holder's refresh methods.
 */
package com.duowan.minivideo.main.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.duowan.basesdk.login.AccountHelper;
import com.duowan.minivideo.data.bean.RecommendFeed;
import com.duowan.minivideo.data.bean.RecommendFeedComment;
import com.duowan.minivideo.data.bean.VideoInfoResp;
import com.duowan.minivideo.data.http.repository.FollowRepository;
import com.duowan.minivideo.data.http.repository.VideoActionRepository;
import com.duowan.minivideo.data.http.repository.VideoInfoRepository;
import com.duowan.minivideo.event.follow.FocusChangeEvent;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.play.PlayControlListener;
import com.duowan.minivideo.main.play.dialog.VideoMoreDialog;
import com.duowan.minivideo.widget.xrecyclerview.FeedsDataManager;
import com.duowan.basesdk.EventBus;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The videos of a vertical feed page, one full-screen {@link VideoViewHolder} each: the snapshot
 * until the page's player shows the first frame in the holder's render view, the author with a
 * follow button, the description, the like and comment counts and the first comments. Likes and
 * follows go to the backend from here; taps, long presses and the comment button go to the page.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
    private static final String TAG = "VideoAdapter";

    /**
     * onHolderClick fires on any tap of a row; the return value of onFeedLongPress decides whether
     * the long press is consumed; onShowComments is called with isFromDetail false.
     */
    public interface VideoAdapterListener {
        void onHolderClick(VideoViewHolder holder);

        void onScrollToTarget(int position);

        void onScrollToFling(int position);

        boolean onFeedLongPress(RecommendFeed feed, int position);

        void onShowComments(boolean isFromDetail, VideoInfoResp videoInfo, int feedItemPosition, int commentNumber);
    }

    /** Whether the page's player already holds the video resId. */
    public interface ResourceFilter {
        boolean isLoaded(long resId);
    }

    /** Told the server's detail of the video a holder starts, or of the list's first video when it is set. */
    public interface VideoDetailQueryListener {
        void onVideoDetail(VideoInfoResp videoInfo);
    }

    /**
     * getData returns this manager's feedList itself, not a copy.
     */
    public final FeedsDataManager<RecommendFeed> feeds;
    /** The holder bound for the video after the one playing: the page preloads it. */
    public VideoViewHolder nextHolder;
    public boolean isFollowFeed;
    public boolean isPreview;
    public boolean isRecommend;
    public int selectedPosition;
    /** The user whose videos the list holds (0: not one user's list). */
    public long ownerId;

    private final FragmentActivity activity;
    /**
     * Every holder ever created stays here until release; findBoundHolder scans it, since the
     * adapter has no other map from a position to its holder.
     */
    private final List<VideoViewHolder> holders = new ArrayList<>();
    /**
     * Holds only the detail queries; the like and follow subscriptions are not added.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private VideoAdapterListener listener;
    private PlayControlListener playControlListener;
    private ResourceFilter resourceFilter;
    private VideoDetailQueryListener detailQueryListener;
    /**
     * The last holder that startPreview ran on; bind compares positions against it to fill
     * nextHolder.
     */
    private VideoViewHolder playingHolder;

    public VideoAdapter(Activity activity) {
        this(activity, new FeedsDataManager<>());
    }

    public VideoAdapter(Activity activity, FeedsDataManager<RecommendFeed> feeds) {
        // The cast requires a FragmentActivity, and throws ClassCastException otherwise; openMenu
        // needs its support FragmentManager.
        this.activity = (FragmentActivity) activity;
        this.feeds = feeds;
    }

    public void setListener(VideoAdapterListener listener) {
        this.listener = listener;
    }

    public void setPlayControlListener(PlayControlListener playControlListener) {
        this.playControlListener = playControlListener;
    }

    public void setResourceFilter(ResourceFilter resourceFilter) {
        this.resourceFilter = resourceFilter;
    }

    /** The player sets it on a list of one, which waits for the detail of that video before it plays. */
    public void setOnVideoDetailQueryListener(VideoDetailQueryListener detailQueryListener) {
        this.detailQueryListener = detailQueryListener;
        // With items already present, the first video's detail is queried at once; with an empty
        // list, no query runs until a holder's startPreview.
        if (getItemCount() > 0) {
            queryDetail(feeds.get(0).videoInfo);
        }
    }

    public void setIsRecommend(boolean isRecommend) {
        this.isRecommend = isRecommend;
    }

    public List<RecommendFeed> getData() {
        return feeds.feedList;
    }

    /** data may be the shared list itself (the player's user and liked lists), so it is copied before the clear. */
    public void setData(List<RecommendFeed> data) {
        List<RecommendFeed> copy = new ArrayList<>(data);
        feeds.feedList.clear();
        feeds.addAll(copy);
        notifyDataSetChanged();
    }

    public void addData(List<RecommendFeed> data) {
        feeds.addAll(data);
        notifyDataSetChanged();
    }

    public void clearData() {
        // nextHolder is dropped so the page does not preload a holder bound to data that is gone.
        feeds.reset();
        nextHolder = null;
        notifyDataSetChanged();
    }

    /** Takes feed off the list (the user did not want it). */
    public void removeFeed(RecommendFeed feed, int position, boolean notify) {
        // The list is redrawn only when the feed was really removed and notify is true.
        if (feeds.remove(feed) && notify) {
            notifyDataSetChanged();
        }
    }

    public void release() {
        // Cancels pending detail queries so their callbacks do not run, and forgets all holders,
        // so findBoundHolder finds nothing until new ones are created.
        disposables.clear();
        nextHolder = null;
        holders.clear();
    }

    @Override
    public int getItemCount() {
        return feeds.size();
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        VideoViewHolder holder = new VideoViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_page_video, parent, false));
        // Registering the holder lets findBoundHolder reach it later.
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        holder.bind(feeds.get(position), position);
    }

    /** The holder of a video now bound to position, or null. */
    private VideoViewHolder findBoundHolder(int position) {
        for (VideoViewHolder h : holders) {
            // boundPosition alone can be stale: after notifyDataSetChanged, getAdapterPosition
            // reports NO_POSITION (-1) until the next layout. So a holder bound to 3 is skipped
            // until it is laid out again, and a holder with no feed is never returned.
            if (h.boundPosition == position && h.getAdapterPosition() == position && h.feedItem != null) {
                return h;
            }
        }
        return null;
    }

    /** Asks the server for the video's detail and tells the page; a video it no longer has was deleted. */
    private void queryDetail(VideoInfoResp video) {
        if (detailQueryListener == null || video == null) {
            return;
        }
        // The request runs on the io scheduler and its answer is handled on the main thread, so
        // the listener can touch views.
        disposables.add(VideoInfoRepository.instance().getVideoInfoByResids(video.resid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // An answer with data but no video infos sets isVideoDeleted; an answer
                    // without data leaves the flag as it was.
                    if (result.data != null && result.data.videoInfos != null) {
                        video.isVideoDeleted = result.data.videoInfos.isEmpty();
                    }
                    // Checked again because the listener may have been replaced or set to null
                    // while the request ran.
                    if (detailQueryListener != null) {
                        detailQueryListener.onVideoDetail(video);
                    }
                }, e -> {
                    // A failed query still reports the video, with isVideoDeleted unchanged, so a
                    // caller waiting on the detail always gets an answer.
                    MLog.info(TAG, "video detail of %d failed: %s", video.resid, e);
                    if (detailQueryListener != null) {
                        detailQueryListener.onVideoDetail(video);
                    }
                }));
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public RecommendFeed feedItem;
        public final View backgroundView;
        public final ViewGroup renderView;
        public final ImageView thumbnailView;
        public final ImageView coverView;
        public final View maskView;
        public final ImageView playButton;
        public final View infoLayout;
        public final ImageView avatarView;
        public final TextView nicknameView;
        public final TextView followButton;
        public final TextView descView;
        public final TextView likeView;
        public final TextView commentView;
        public final TextView commentsView;
        /**
         * -1 until the first bind; after that it holds the data index used for the next-holder
         * lookup and the comment callback.
         */
        int boundPosition = -1;

        VideoViewHolder(View itemView) {
            super(itemView);
            backgroundView = itemView;
            renderView = itemView.findViewById(R.id.fl_render);
            thumbnailView = itemView.findViewById(R.id.iv_thumbnail);
            coverView = itemView.findViewById(R.id.iv_cover);
            maskView = itemView.findViewById(R.id.v_mask);
            playButton = itemView.findViewById(R.id.iv_play);
            infoLayout = itemView.findViewById(R.id.ll_info);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            nicknameView = itemView.findViewById(R.id.tv_nickname);
            followButton = itemView.findViewById(R.id.tv_follow);
            descView = itemView.findViewById(R.id.tv_desc);
            likeView = itemView.findViewById(R.id.tv_like);
            commentView = itemView.findViewById(R.id.tv_comment);
            commentsView = itemView.findViewById(R.id.tv_comments);
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onHolderClick(this);
                }
            });
            // The long press counts as handled only when a feed is bound and the listener returns
            // true.
            itemView.setOnLongClickListener(v -> listener != null && feedItem != null
                    && listener.onFeedLongPress(feedItem, getAdapterPosition()));
            likeView.setOnClickListener(v -> toggleLike());
            followButton.setOnClickListener(v -> follow());
            commentView.setOnClickListener(v -> {
                if (listener != null && feedItem != null && feedItem.videoInfo != null) {
                    listener.onShowComments(false, feedItem.videoInfo, boundPosition, feedItem.videoInfo.commentCount);
                }
            });
        }

        /**
         * Cover, mask and play button are reset on every bind because holders are reused, and a
         * previous video may have left them shown.
         */
        void bind(RecommendFeed feed, int position) {
            feedItem = feed;
            boundPosition = position;
            thumbnailView.setVisibility(View.VISIBLE);
            coverView.setVisibility(View.GONE);
            maskView.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
            VideoInfoResp video = feed.videoInfo;
            // A feed without videoInfo hides the info block and skips the rest of the binding.
            if (video == null) {
                infoLayout.setVisibility(View.GONE);
                return;
            }
            infoLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(video.snapshotUrl)) {
                Glide.with(itemView.getContext()).load(video.snapshotUrl).into(thumbnailView);
            } else {
                // Clearing keeps a reused holder from showing the previous video's snapshot; the
                // avatar below is handled the same way.
                Glide.with(itemView.getContext()).clear(thumbnailView);
            }
            if (!TextUtils.isEmpty(video.getAvatarUrl())) {
                Glide.with(itemView.getContext()).load(video.getAvatarUrl()).into(avatarView);
            } else {
                Glide.with(itemView.getContext()).clear(avatarView);
            }
            nicknameView.setText(video.getNickname());
            descView.setText(video.getResDesc());
            refreshFollowState();
            refreshLikeState();
            refreshComments();
            // Covers a next holder that is bound after startPreview ran: with the playing holder
            // at 4, binding position 5 makes this holder nextHolder.
            if (playingHolder != null && position == playingHolder.boundPosition + 1) {
                nextHolder = this;
            }
        }

        /** The page plays this holder's video: the holder after it is the one to preload. */
        public void startPreview() {
            playingHolder = this;
            // Null when position + 1 is not bound yet; bind sets nextHolder later, when that row
            // is bound.
            nextHolder = findBoundHolder(boundPosition + 1);
            // feedItem must already be set, so this may only be called after bind.
            queryDetail(feedItem.videoInfo);
            if (playControlListener != null) {
                playControlListener.onPlayRequested();
            }
        }

        public void refreshFollowState() {
            if (feedItem == null || feedItem.videoInfo == null) {
                return;
            }
            // The follow button is hidden on the user's own video, which needs a login and a uid
            // equal to the author's.
            boolean own = AccountHelper.isLogin() && AccountHelper.getUid() == feedItem.videoInfo.getUserId();
            followButton.setVisibility(own ? View.GONE : View.VISIBLE);
            followButton.setSelected(feedItem.isFocusUser);
            followButton.setText(feedItem.isFocusUser ? R.string.page_video_following : R.string.page_video_follow);
        }

        public void refreshLikeState() {
            if (feedItem != null && feedItem.videoInfo != null) {
                likeView.setSelected(feedItem.videoInfo.isLiked);
                refreshLikeCount();
            }
        }

        public void refreshLikeCount() {
            if (feedItem != null && feedItem.videoInfo != null) {
                // Negative counts are shown as 0, e.g. a likeCount of -1 gives "0".
                likeView.setText(String.valueOf(Math.max(0, feedItem.videoInfo.likeCount)));
            }
        }

        public void refreshComments() {
            if (feedItem == null || feedItem.videoInfo == null) {
                return;
            }
            commentView.setText(String.valueOf(feedItem.videoInfo.commentCount));
            StringBuilder text = new StringBuilder();
            List<RecommendFeedComment> comments = feedItem.videoInfo.commentViews;
            if (comments != null) {
                // At most the first two entries are looked at, and a skipped entry still uses up a
                // slot: [null, A, B] shows only A.
                for (int i = 0; i < comments.size() && i < 2; i++) {
                    RecommendFeedComment c = comments.get(i);
                    if (c == null || c.commentInfo == null) {
                        continue;
                    }
                    // A newline goes only between lines, never before the first.
                    if (text.length() > 0) {
                        text.append('\n');
                    }
                    // The nickname prefix is added only when the comment has a user.
                    if (c.user != null) {
                        text.append(c.user.getNickName()).append(": ");
                    }
                    text.append(c.commentInfo.getComment());
                }
            }
            commentsView.setText(text);
            // The view is hidden when no comment produced text.
            commentsView.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
        }

        public void setInfoAlpha(float alpha) {
            infoLayout.setAlpha(alpha);
        }

        /**
         * Re-reads the feed's like and follow fields into the views; comments and counts other
         * than likes are not refreshed.
         */
        public void onHolderResume() {
            refreshFollowState();
            refreshLikeState();
        }

        public void onHolderPause() {
            // The statistics object can be null, so both the listener and its result are checked.
            if (playControlListener != null && playControlListener.getPlayStatistics() != null) {
                playControlListener.getPlayStatistics().onPlayPause();
            }
        }

        /**
         * Hides only the overlays; the thumbnail and the render view are left as they are.
         */
        public void onHolderStop() {
            playButton.setVisibility(View.GONE);
            coverView.setVisibility(View.GONE);
            maskView.setVisibility(View.GONE);
        }

        /** The more menu of the video at data index position (delete one's own video). */
        public void openMenu(int position) {
            if (feedItem == null || feedItem.videoInfo == null) {
                return;
            }
            VideoMoreDialog dialog = new VideoMoreDialog();
            dialog.setVideoInfo(feedItem.videoInfo);
            dialog.setResId(feedItem.getResId());
            // The dialog is shown through the activity's support FragmentManager, which is why the
            // constructor casts to FragmentActivity.
            dialog.show(activity.getSupportFragmentManager(), "VideoMoreDialog");
        }

        private void toggleLike() {
            // The static helper gets refreshLikeState as its callback, so the row redraws once the
            // server answers.
            VideoAdapter.toggleLike(activity, feedItem, this::refreshLikeState);
        }

        private void follow() {
            VideoAdapter.toggleFollow(activity, feedItem, this::refreshFollowState);
        }
    }

    /** Likes the feed's video, or takes the like back; then runs refreshLikeState. */
    @SuppressLint("CheckResult")
    public static void toggleLike(Activity activity, RecommendFeed feedItem, Runnable refreshLikeState) {
        if (feedItem == null || feedItem.videoInfo == null) {
            return;
        }
        // Without a login, the login screen opens and no request is sent.
        if (!AccountHelper.isLogin()) {
            AccountHelper.startLogin(activity, 0);
            return;
        }
        VideoInfoResp video = feedItem.videoInfo;
        // The direction comes from the current flag: a liked video sends cancelLike, otherwise
        // addLike. Only a response whose resId matches this video is used, and take(1) ends the
        // chain after it.
        boolean like = !video.isLiked;
        (like ? VideoActionRepository.INSTANCE.addLike(video) : VideoActionRepository.INSTANCE.cancelLike(video))
                .filter(r -> r.getResId() == video.resid)
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> {
                    // Flag and count come from the server's response rather than the local toggle,
                    // so the view shows the server's numbers.
                    video.isLiked = r.isLike();
                    video.likeCount = r.getLikeCount();
                    refreshLikeState.run();
                }, e -> MLog.info(TAG, "like failed: %s", e));
    }

    /** Follows the feed's author, or unfollows; then runs refreshFollowState. */
    @SuppressLint("CheckResult")
    public static void toggleFollow(Activity activity, RecommendFeed feedItem, Runnable refreshFollowState) {
        if (feedItem == null || feedItem.videoInfo == null) {
            return;
        }
        if (!AccountHelper.isLogin()) {
            AccountHelper.startLogin(activity, 0);
            return;
        }
        // Feed and author are captured before the call, so the callback updates the feed that was
        // tapped even if the holder is rebound meanwhile.
        RecommendFeed feed = feedItem;
        long target = feed.videoInfo.getUserId();
        boolean follow = !feed.isFocusUser;
        (follow ? FollowRepository.INSTANCE.follow(target) : FollowRepository.INSTANCE.unfollow(target))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Only a successful result flips isFocusUser; an unsuccessful one changes
                    // nothing, and errors are only logged.
                    if (result.isSuccess()) {
                        feed.isFocusUser = follow;
                        refreshFollowState.run();
                        // Posted after the view updates, carrying the new direction, the current
                        // uid and the author's uid.
                        EventBus.getDefault().post(new FocusChangeEvent(follow, !follow, AccountHelper.getUid(), target));
                    }
                }, e -> MLog.info(TAG, "follow failed: %s", e));
    }
}
