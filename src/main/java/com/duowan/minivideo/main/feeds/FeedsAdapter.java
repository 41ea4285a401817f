/*
 * Adapts a FeedsDataManager of RecommendFeed items to a RecyclerView and puts a list of header
 * items before the feed rows. Positions below headers.size() are headers. Each is built as a plain
 * vertical LinearLayout of white text: a search's users, each one tappable, or a title. Later
 * positions are feed rows, shifted by the header count. They are bound here from feedsData, or
 * handed to an inner adapter set with setInnerAdapter, whose full refreshes are forwarded. Each
 * FeedViewHolder binds one feed, and its click listeners read the adapter's listeners, controller
 * and tapEnabled flag at click time, so the setters may be called before or after rows exist;
 * release drops those references.
 */
package com.duowan.minivideo.main.feeds;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.duowan.basesdk.login.AccountHelper;
import com.duowan.minivideo.community.ContentFragment;
import com.duowan.minivideo.data.bean.RecommendFeed;
import com.duowan.minivideo.data.bean.RecommendFeedComment;
import com.duowan.minivideo.data.bean.VideoInfoResp;
import com.duowan.minivideo.data.bean.search.SearchRecommendFeed;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.edit.model.User;
import com.duowan.minivideo.main.page.VideoAdapter;
import com.duowan.minivideo.main.play.FeedPlayController;
import com.duowan.minivideo.main.play.share.PlayerLoadListener;
import com.duowan.minivideo.widget.xrecyclerview.FeedsDataManager;

import java.util.ArrayList;
import java.util.List;


/**
 * The rows of a vertical video feed ({@link BaseFeedsFragment}): each shows the author, the video's
 * view with its cover, loading and retry views, an ad's banner and mask, the description, likes and
 * the latest comments. Header rows (a search's users and a title over its videos) come first; an
 * adapter may wrap an inner one, showing its headers and then the inner adapter's rows.
 */
public class FeedsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types: feed rows, and the two header kinds, which getItemViewType chooses by the
     * header's class.
     */
    private static final int TYPE_FEED = 0;
    private static final int TYPE_USERS = 1;
    private static final int TYPE_TITLE = 2;

    /** Taps on a row: the video (open it full screen, or replay it), its comments, its more menu. */
    public interface FeedTapListener {
        void onItemClick(FeedViewHolder holder);

        void onCommentClick(boolean isHot, VideoInfoResp videoInfo, int position);

        default void onMoreClick() {
        }

        default void onDoubleTap() {
        }
    }

    /** Told the details of a video of the list that the app fetched again (whether it was deleted). */
    public interface OnVideoDetailQueryListener {
        void onVideoDetailQueried(VideoInfoResp videoInfo);
    }

    /**
     * Feed items shown after the headers; the second constructor lets a caller pass in a manager
     * it already holds.
     */
    public final FeedsDataManager<RecommendFeed> feedsData;
    /** The row bound last: the one below the playing row while the list scrolls down. */
    public FeedViewHolder prepareHolder;
    private final Activity activity;
    private OnVideoDetailQueryListener videoDetailQueryListener;
    /**
     * Header items; they always come before every feed row, so feed position p maps to feedsData
     * index p - headers.size().
     */
    private final List<RecommendFeed> headers = new ArrayList<>();
    /**
     * When set, feed rows are counted, created and bound by this adapter instead of from
     * feedsData.
     */
    private FeedsAdapter innerAdapter;
    private FeedTapListener feedTapListener;
    private ContentFragment.ItemSelectListener itemSelectListener;
    private FeedPlayController playController;
    private PlayerLoadListener shareListener;
    private RecyclerView recyclerView;
    /**
     * Gates only the video tap in FeedViewHolder; the comment, author, like, follow and banner
     * taps ignore it.
     */
    private boolean tapEnabled = true;

    public FeedsAdapter(Activity activity) {
        // Starts with its own new, empty FeedsDataManager.
        this(activity, new FeedsDataManager<>());
    }

    public FeedsAdapter(Activity activity, FeedsDataManager<RecommendFeed> feedsData) {
        this.activity = activity;
        this.feedsData = feedsData;
    }

    public List<RecommendFeed> getData() {
        // Returns the manager's own list object, so changes made through it show only after a
        // notify call.
        return feedsData.feedList;
    }

    public RecommendFeed getItem(int position) {
        return feedsData.get(position);
    }

    public void setData(List<RecommendFeed> feeds) {
        // Resets first, so a null list leaves the feed empty; headers are kept.
        feedsData.reset();
        if (feeds != null) {
            feedsData.addAll(feeds);
        }
        notifyDataSetChanged();
    }

    public void addData(List<RecommendFeed> feeds) {
        // Appends; a null list still triggers a full refresh.
        if (feeds != null) {
            feedsData.addAll(feeds);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        // Empties both headers and feeds, unlike setData, which keeps the headers.
        headers.clear();
        feedsData.reset();
        notifyDataSetChanged();
    }

    public void release() {
        // Drops the references that rows read at click time: afterwards video and comment taps do
        // nothing, and ad clicks skip reporting. The activity and itemSelectListener are kept.
        prepareHolder = null;
        feedTapListener = null;
        playController = null;
        shareListener = null;
    }

    public void addHeader(int index, RecommendFeed header) {
        // The index is clamped to the end, so an index past the size appends: with 1 header,
        // addHeader(5, h) puts h at index 1.
        headers.add(Math.min(index, headers.size()), header);
        notifyDataSetChanged();
    }

    public void clearHeader() {
        headers.clear();
        notifyDataSetChanged();
    }

    public int getHeadersCount() {
        return headers.size();
    }

    /** Shows inner's rows after this adapter's headers. */
    public void setInnerAdapter(FeedsAdapter inner) {
        innerAdapter = inner;
        // Only onChanged is overridden, and the default range callbacks of AdapterDataObserver do
        // nothing, so only the inner adapter's notifyDataSetChanged reaches this adapter; its
        // setData, addData and clear all call it.
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
        // Refreshes so that the row count picks up the inner adapter's rows.
        notifyDataSetChanged();
    }

    public void setOnVideoDetailQueryListener(OnVideoDetailQueryListener listener) {
        videoDetailQueryListener = listener;
    }

    public void onVideoDetailQueried(VideoInfoResp videoInfo) {
        // Without a listener the queried details are dropped.
        if (videoDetailQueryListener != null) {
            videoDetailQueryListener.onVideoDetailQueried(videoInfo);
        }
    }

    public void setFeedTapListener(FeedTapListener listener) {
        feedTapListener = listener;
    }

    public void setItemSelectListener(ContentFragment.ItemSelectListener listener) {
        itemSelectListener = listener;
    }

    public void setPlayController(FeedPlayController controller) {
        playController = controller;
    }

    public void setShareListener(PlayerLoadListener listener) {
        shareListener = listener;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setTapEnabled(boolean enabled) {
        tapEnabled = enabled;
    }

    @Override
    public int getItemCount() {
        // For example, 2 headers and an inner adapter with 10 rows give 12; without an inner
        // adapter the feed count comes from feedsData.
        return headers.size() + (innerAdapter != null ? innerAdapter.getItemCount() : feedsData.size());
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            // A SearchRecommendFeed header is the users row, and any other header is the title
            // row. Every position past the headers is a feed row, even when an inner adapter
            // provides it, so the inner adapter's own view types are not consulted.
            return headers.get(position) instanceof SearchRecommendFeed ? TYPE_USERS : TYPE_TITLE;
        }
        return TYPE_FEED;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FEED) {
            if (innerAdapter != null) {
                // The holder is created by the inner adapter as its own inner class, so its taps
                // read that adapter's listeners, controller and tapEnabled, not this one's.
                return innerAdapter.onCreateViewHolder(parent, viewType);
            }
            return new FeedViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_feed_video, parent, false));
        }
        // Both header kinds share one holder shape, a full-width vertical LinearLayout that
        // onBindViewHolder refills each time.
        LinearLayout layout = new LinearLayout(parent.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(layout) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position >= headers.size()) {
            // For example, position 3 with 2 headers binds feedsData item 1.
            int index = position - headers.size();
            if (innerAdapter != null) {
                // Delegated with the shifted index, so the inner adapter sets its own
                // prepareHolder, not this one.
                innerAdapter.onBindViewHolder(holder, index);
            } else if (holder instanceof FeedViewHolder) {
                ((FeedViewHolder) holder).bind(feedsData.get(index));
                prepareHolder = (FeedViewHolder) holder;
            }
            return;
        }
        // Header holders are always the LinearLayout made in onCreateViewHolder. removeAllViews is
        // needed because a recycled layout still holds the previous header's texts.
        LinearLayout layout = (LinearLayout) holder.itemView;
        layout.removeAllViews();
        RecommendFeed header = headers.get(position);
        if (header instanceof SearchRecommendFeed) {
            List<User> users = ((SearchRecommendFeed) header).mUserList;
            // A null user list leaves the row empty; each user gets one text whose tap reports
            // that user's uid and nickname.
            if (users != null) {
                for (User user : users) {
                    TextView name = headerText(layout, user.getNickName());
                    name.setOnClickListener(v -> selectUser(user.getUid(), user.getNickName()));
                }
            }
        } else {
            headerText(layout, activity.getString(R.string.feeds_search_videos));
        }
    }

    private TextView headerText(LinearLayout layout, String text) {
        TextView view = new TextView(layout.getContext());
        view.setText(text);
        view.setTextColor(0xFFFFFFFF);
        // 12dp converted to pixels, for example 36 px at density 3; the same padding is used on
        // all four sides.
        int padding = (int) (12 * layout.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        layout.addView(view);
        return view;
    }

    private void selectUser(long uid, String name) {
        // Shared by the user header taps and the author avatar and nickname taps; nothing happens
        // without a listener.
        if (itemSelectListener != null) {
            itemSelectListener.onItemSelected(uid, name);
        }
    }

    /**
     * As a non-static inner class, each holder reaches its adapter's listeners, play controller
     * and activity directly.
     */
    public class FeedViewHolder extends com.duowan.minivideo.main.feeds.holder.FeedViewHolder {
        public RecommendFeed feed;
        public final ViewGroup videoContainer;
        public final ViewGroup textureView;
        /**
         * Tracks whether textureView is inside videoContainer; when it is false, bind puts it back
         * at child index 0, under the container's other children.
         */
        public boolean hasTextureView = true;
        public final ImageView coverImage;
        public final View loadingView;
        public final View retryView;
        public final TextView followButton;
        public final View adMaskLayout;
        public final ImageView adMaskIcon;
        public final TextView adMaskTitle;
        public final View adInfoLayout;
        public final View adBannerLayout;
        public boolean hasExposed;
        public boolean hasBannerExposed;
        private final ImageView avatarView;
        private final TextView nicknameView;
        private final TextView descView;
        private final TextView likeView;
        private final TextView commentView;
        private final TextView commentsView;
        private final TextView adBannerText;

        FeedViewHolder(View itemView) {
            super(itemView);
            videoContainer = itemView.findViewById(R.id.fl_video);
            textureView = itemView.findViewById(R.id.fl_texture);
            coverImage = itemView.findViewById(R.id.iv_cover);
            loadingView = itemView.findViewById(R.id.pb_loading);
            retryView = itemView.findViewById(R.id.tv_retry);
            followButton = itemView.findViewById(R.id.tv_follow);
            adMaskLayout = itemView.findViewById(R.id.ll_ad_mask);
            adMaskIcon = itemView.findViewById(R.id.iv_ad_mask_icon);
            adMaskTitle = itemView.findViewById(R.id.tv_ad_mask_title);
            adInfoLayout = itemView.findViewById(R.id.ll_ad_info);
            adBannerLayout = itemView.findViewById(R.id.ll_ad_banner);
            adBannerText = itemView.findViewById(R.id.tv_ad_banner);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            nicknameView = itemView.findViewById(R.id.tv_nickname);
            descView = itemView.findViewById(R.id.tv_desc);
            likeView = itemView.findViewById(R.id.tv_like);
            commentView = itemView.findViewById(R.id.tv_comment);
            commentsView = itemView.findViewById(R.id.tv_comments);
            // The base holder's videoView and extraView point at the video container and the ad
            // banner.
            videoView = videoContainer;
            extraView = adBannerLayout;
            videoContainer.setOnClickListener(v -> {
                // feed is null until the first bind, so taps on a row that was never bound are
                // ignored.
                if (tapEnabled && feedTapListener != null && feed != null) {
                    feedTapListener.onItemClick(this);
                }
            });
            commentView.setOnClickListener(v -> {
                if (feedTapListener != null && feed != null && feed.videoInfo != null) {
                    // isHot is always false from this button. getAdapterPosition is the position
                    // in the RecyclerView's adapter, which counts header rows, and is NO_POSITION
                    // (-1) while a layout change is pending.
                    feedTapListener.onCommentClick(false, feed.videoInfo, getAdapterPosition());
                }
            });
            View.OnClickListener author = v -> {
                if (feed != null && feed.videoInfo != null) {
                    selectUser(feed.videoInfo.getUserId(), feed.videoInfo.getNickname());
                }
            };
            avatarView.setOnClickListener(author);
            nicknameView.setOnClickListener(author);
            likeView.setOnClickListener(v -> toggleLike());
            followButton.setOnClickListener(v -> toggleFollow());
            adBannerLayout.setOnClickListener(v -> onAdClick(2));
        }

        /**
         * Resets every piece of per-row state before showing the new feed, because a recycled
         * holder still carries the previous feed's views. It clears the exposure flags, restores
         * the texture view, shows the cover, and hides loading and retry. It clears the Glide
         * image when a URL is missing so that an old cover or avatar doesn't remain.
         */
        void bind(RecommendFeed feed) {
            this.feed = feed;
            hasExposed = false;
            hasBannerExposed = false;
            if (!hasTextureView) {
                hasTextureView = true;
                videoContainer.addView(textureView, 0);
            }
            coverImage.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            retryView.setVisibility(View.GONE);
            // feed itself must not be null here; a null videoInfo only clears the images, while
            // the text updates return early and keep their old texts.
            VideoInfoResp video = feed.videoInfo;
            if (video != null && !TextUtils.isEmpty(video.snapshotUrl)) {
                Glide.with(itemView.getContext()).load(video.snapshotUrl).into(coverImage);
            } else {
                Glide.with(itemView.getContext()).clear(coverImage);
            }
            if (video != null && !TextUtils.isEmpty(video.getAvatarUrl())) {
                Glide.with(itemView.getContext()).load(video.getAvatarUrl()).into(avatarView);
            } else {
                Glide.with(itemView.getContext()).clear(avatarView);
            }
            refreshAdState();
            updateVideoInfo();
            updateFollowState();
            updateLikeState();
        }

        public void updateVideoInfo() {
            VideoInfoResp video = feed == null ? null : feed.videoInfo;
            if (video == null) {
                return;
            }
            nicknameView.setText(video.getNickname());
            descView.setText(video.resDesc);
            // Negative counts show as 0, here and for likes.
            commentView.setText(String.valueOf(Math.max(0, video.commentCount)));
            StringBuilder text = new StringBuilder();
            List<RecommendFeedComment> comments = feed.commentViews;
            if (comments != null) {
                // At most the first two entries are read. A null entry or one without commentInfo
                // is skipped but still uses one of the two slots, so two such entries leave the
                // text empty.
                for (int i = 0; i < comments.size() && i < 2; i++) {
                    RecommendFeedComment c = comments.get(i);
                    if (c == null || c.commentInfo == null) {
                        continue;
                    }
                    // A newline goes only between entries, and a comment without a user is shown
                    // with no name prefix.
                    if (text.length() > 0) {
                        text.append('\n');
                    }
                    if (c.user != null) {
                        text.append(c.user.getNickName()).append(": ");
                    }
                    text.append(c.commentInfo.getComment());
                }
            }
            commentsView.setText(text);
            // The comment block is hidden when nothing was appended.
            commentsView.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
        }

        public void updateLikeState() {
            if (feed != null && feed.videoInfo != null) {
                likeView.setSelected(feed.videoInfo.isLiked);
                likeView.setText(String.valueOf(Math.max(0, feed.videoInfo.likeCount)));
            }
        }

        public void updateFollowState() {
            if (feed == null || feed.videoInfo == null) {
                return;
            }
            // The follow button is hidden on the logged-in user's own video; while logged out it
            // always shows.
            boolean own = AccountHelper.isLogin() && AccountHelper.getUid() == feed.videoInfo.getUserId();
            followButton.setVisibility(own ? View.GONE : View.VISIBLE);
            followButton.setSelected(feed.isFocusUser);
            followButton.setText(feed.isFocusUser ? R.string.page_video_following : R.string.page_video_follow);
        }

        /** Back to the ad's normal look: no mask, the info shown, the banner as far as it was shown. */
        public void refreshAdState() {
            adMaskLayout.setVisibility(View.GONE);
            adMaskIcon.setVisibility(View.GONE);
            adMaskTitle.setVisibility(View.GONE);
            adInfoLayout.setVisibility(View.VISIBLE);
            boolean ad = feed != null && feed.advertise != null;
            // The banner shows only for an ad whose hasShown is true. Texts are set only for ads,
            // but on a row without an ad the mask and banner stay hidden.
            adBannerLayout.setVisibility(ad && feed.advertise.hasShown ? View.VISIBLE : View.GONE);
            if (ad) {
                adMaskTitle.setText(feed.advertise.advertiseTitle);
                adBannerText.setText(feed.advertise.advertiseDescription);
            }
        }

        /** The ad was clicked (from: 2 the banner, 3 the video): it is reported and its page opened. */
        public void onAdClick(int from) {
            // Rows without an ad ignore the click; the banner's listener calls this with 2.
            if (feed == null || feed.advertise == null) {
                return;
            }
            if (playController != null && playController.getPlayStatHelper() != null) {
                // The event name is built from the source, for example "click_2" for the banner;
                // reporting is skipped without a controller or its stat helper.
                playController.getPlayStatHelper().reportAd(feed, "click_" + from, "");
            }
            // With an empty ad URL the click is still reported but no page opens.
            if (!TextUtils.isEmpty(feed.advertise.advertiseUrl)) {
                com.duowan.minivideo.navigation.Navigator.openWebView(activity, feed.advertise.advertiseUrl);
            }
        }

        private void toggleLike() {
            // Passes updateLikeState as the callback that refreshes the like view from
            // feed.videoInfo; follow does the same with updateFollowState.
            VideoAdapter.toggleLike(activity, feed, this::updateLikeState);
        }

        private void toggleFollow() {
            VideoAdapter.toggleFollow(activity, feed, this::updateFollowState);
        }
    }
}
