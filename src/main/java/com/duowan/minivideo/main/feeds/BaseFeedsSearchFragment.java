/*
 * Search-result feed screen that wires scroll, tap, comment and refresh callbacks onto the feed
 * list, adapter and inline player it inherits. Scroll callbacks pause whatever is playing and hand
 * the new position to playVideoAfterScroll. List updates mark items as exposed and send statistics
 * events. A single tap replays a failed item, forwards an ad click, or switches the inline player
 * to the tapped video and then opens VideoPlayActivity with paging extras. Refresh resets the
 * preload positions before reloading, and onDataLoaded ends both the refresh and load-more states.
 */
package com.duowan.minivideo.main.feeds;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.hiido.HiidoReporter;
import com.duowan.basesdk.login.AccountHelper;
import com.duowan.minivideo.data.bean.VideoInfoResp;
import com.duowan.minivideo.data.bean.search.SearchDataFlyWeight;
import com.duowan.minivideo.data.statistic.StatisticReporter;
import com.duowan.minivideo.data.statistic.StatisticsReport;
import com.duowan.minivideo.event.CommentPageEvent;
import com.duowan.minivideo.main.play.VideoPlayActivity;
import com.duowan.minivideo.main.play.comment.CommentListDialogFragment;
import com.duowan.minivideo.main.play.player.PlayerCallback;
import com.duowan.minivideo.navigation.Navigator;
import com.duowan.minivideo.widget.xrecyclerview.FeedsRecyclerView;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.List;

public abstract class BaseFeedsSearchFragment extends BaseFeedsFragment {

    /**
     * Uptime in ms of the latest tap, fast or not, used to debounce onItemClick.
     */
    private long lastClickTime = 0;

    @Override
    public void initFeeds(LaunchParams... launchParams) {
        super.initFeeds(launchParams);
        feedsRecyclerView.setLimitNumberToCallLoadMore(0);
        feedsRecyclerView.setOnScrollVideoListener(new FeedsRecyclerView.OnScrollVideoListener() {
            @Override
            public void onVideoScrolled(int dy) {
                // Any zero or upward scroll delta marks the list as at top; onVideoListUpdated
                // reads this to decide on the slide_up event.
                isAtTop = (dy <= 0);
            }

            @Override
            public void onVideoPositionChanged(int currentPosition, List<FeedsRecyclerView.ItemPositionInfo> itemPositionInfos, boolean top) {
                // Without position info or a player there is nothing to switch, so the callback
                // only logs and returns.
                if (FP.empty(itemPositionInfos) || videoPlayerHelper == null) {
                    MLog.error("BaseFeedsSearchFragment", "itemPositionCallback itemPositionInfos is empty or videoPlayerHelper is null");
                    return;
                }
                // Qualified with the fragment name because the parameter shadows the field;
                // nothing happens while the centred position stays the same.
                if (BaseFeedsSearchFragment.this.currentPosition != currentPosition) {
                    cancelPreload();
                    if (videoPlayerHelper.isPlaying()) {
                        showCover(true);
                        pausePlayer();
                    }
                    hideLoading();
                    // Drops any pending async work tied to the old item, so it can't act after
                    // playback moves to the new position.
                    if (disposable != null) disposable.dispose();
                    playVideoAfterScroll(currentPosition, itemPositionInfos, top);
                }
            }

            @Override
            public void onScrollVideoPlay(int position, List<FeedsRecyclerView.ItemPositionInfo> itemPositionInfos, boolean top, boolean finish) {
                if (FP.empty(itemPositionInfos) || videoPlayerHelper == null) {
                    MLog.error("BaseFeedsSearchFragment", "itemPositionCallback itemPositionInfos is empty or videoPlayerHelper is null");
                    return;
                }
                // Unlike onVideoPositionChanged, a finished scroll also restarts playback even
                // when the position didn't change; here currentPosition is the fragment field.
                if (currentPosition != position || finish) {
                    cancelPreload();
                    if (videoPlayerHelper.isPlaying()) {
                        showCover(true);
                        pausePlayer();
                    }
                    hideLoading();
                    if (disposable != null) disposable.dispose();
                    playVideoAfterScroll(position, itemPositionInfos, top);
                }
            }

            @Override
            public void onVideoListUpdated(List<FeedsRecyclerView.ItemPositionInfo> itemPositionInfos) {
                // The slide_up event is sent only when the update brings items while the list is
                // at top.
                if (!FP.empty(itemPositionInfos) && isAtTop) {
                    Property property = new Property();
                    property.putString("key1", "15");
                    property.putString("key4", "slide_up");
                    if (currentHolder != null) {
                        property.putString("key24", currentHolder.feed.videoInfo.dispatchId);
                        property.putString("key25", currentHolder.feed.videoInfo.strategy);
                    }
                    ServiceLocator.get(HiidoReporter.class).reportEvent(AccountHelper.getUid(), "60205",
                            "0001", property);
                }

                for (FeedsRecyclerView.ItemPositionInfo itemPositionInfo : itemPositionInfos) {
                    // Skips position 0 and anything past the adapter's last item, so the first row
                    // is never counted as exposed here.
                    if (itemPositionInfo.getPosition() <= 0 || itemPositionInfo.getPosition() >= feedsAdapter.getItemCount()) {
                        continue;
                    }
                    FeedsAdapter.FeedViewHolder holder = (FeedsAdapter.FeedViewHolder) feedsRecyclerView.findViewHolderForAdapterPosition(itemPositionInfo.getPosition());
                    if (holder == null) continue;
                    MLog.debug("BaseFeedsSearchFragment", "exposeItemCallback hasExpose" + itemPositionInfo.getPosition() + "hasExpose: " + holder.hasExposed);
                    if (!holder.hasExposed) {
                        // An item counts as exposed once more than 30% of it shows; at 0.25
                        // hasExposed stays false and the check runs again on the next update.
                        if (itemPositionInfo.getShowRatio() > 0.3f) {
                            holder.hasExposed = true;
                            MLog.debug("BaseFeedsSearchFragment", "exposeItemCallback addExpose" + itemPositionInfo.getPosition());
                            reportExpose(holder.feed.videoInfo.resid);
                            Property property = new Property();
                            property.putString("key1", holder.feed.videoInfo.resid + "");
                            property.putString("key2", holder.feed.videoInfo.playFrom + "");
                            property.putString("key9", holder.feed.videoInfo.likeCount + "");
                            property.putString("key10", holder.feed.videoInfo.commentCount + "");
                            property.putString("key14", "1");
                            property.putString("key15", holder.feed.videoInfo.token);
                            property.putString("key16", itemPositionInfo.getPosition() + "");
                            property.putString("key24", holder.feed.videoInfo.dispatchId);
                            property.putString("key25", holder.feed.videoInfo.strategy);
                            ServiceLocator.get(HiidoReporter.class).reportEvent(AccountHelper.getUid(), "60601",
                                    "0010", property);
                        }

                        // Not tied to the 30% threshold: runs on every update while the holder is
                        // unexposed, whenever the video has topics.
                        if (!FP.empty(holder.feed.videoInfo.topics)) {
                            StatisticReporter.report("20501", "0001",
                                    "1", "1", holder.feed.videoInfo.resid + "", "", "", holder.feed.videoInfo.playFrom + "");
                        }
                    }
                    // Banner exposure is tracked apart from the video: reported once when extra
                    // height appears, and reset when it is gone so the next appearance is reported
                    // again.
                    if (holder.feed.advertise != null) {
                        if (itemPositionInfo.getExtraHeight() > 0) {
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
        });

        feedsAdapter.setFeedTapListener(new FeedsAdapter.FeedTapListener() {

            @Override
            public void onItemClick(FeedsAdapter.FeedViewHolder viewHolder) {
                // Taps under 600 ms apart are ignored, and the time is refreshed even then; with
                // taps at 0, 500 and 1000 ms, only the first gets through.
                if (SystemClock.uptimeMillis() - lastClickTime < 600) {
                    lastClickTime = SystemClock.uptimeMillis();
                    MLog.info("BaseFeedsSearchFragment", "onSingleTapConfirmed to quick %d", SystemClock.uptimeMillis());
                    return;
                }
                lastClickTime = SystemClock.uptimeMillis();
                if (currentHolder == null) return;
                // Position in feed data, clamped at 0; with getHeaderCount() returning 0 here it
                // equals currentPosition.
                int position = currentPosition - getHeaderCount();
                if (position < 0) position = 0;
                // A visible retry view means playback failed: this tap only hides it, replays in
                // place and reports 0012, without opening the player screen.
                if (viewHolder.retryView.getVisibility() == View.VISIBLE) {
                    viewHolder.retryView.setVisibility(View.GONE);
                    playStatHelper.onReplay();
                    showPlayLoading(viewHolder.feed.videoInfo.resid, false);
                    videoPlayerHelper.replay();
                    Property property = new Property();
                    property.putString("key1", viewHolder.feed.videoInfo.playFrom + "");
                    property.putString("key2", viewHolder.feed.videoInfo.resid + "");
                    property.putString("key14", "1");
                    property.putString("key15", viewHolder.feed.videoInfo.token);
                    property.putString("key16", position + "");
                    ServiceLocator.get(HiidoReporter.class).reportEvent(AccountHelper.getUid(), "60601",
                            "0012", property);
                } else {
                    // Ad items never open the player; a tap forwards the click only after the ad
                    // has been shown.
                    if (viewHolder.feed.advertise != null) {
                        if (viewHolder.feed.advertise.hasShown) {
                            viewHolder.onAdClick(3);
                        }
                        return;
                    }
                    isClickPlay = true;
                    showCover(true);
                    // A different video is tapped: the player is stopped, its callback cleared and
                    // reset before being bound to the new holder, and isVideoSwitched records the
                    // change.
                    if (viewHolder.feed.videoInfo.resid != currentHolder.feed.videoInfo.resid) {
                        currentPosition = viewHolder.getAdapterPosition();
                        videoPlayerHelper.stop();
                        videoPlayerHelper.setCallback((PlayerCallback) null);
                        videoPlayerHelper.reset();
                        isVideoSwitched = true;
                        // The holder is rebound only when the new position has a view holder;
                        // otherwise currentHolder still points at the previous item.
                        if (feedsRecyclerView.findViewHolderForAdapterPosition(currentPosition) != null) {
                            hideLoading();
                            currentHolder = viewHolder;
                            MLog.info("enter display videoTextureView", "getWidth" + currentHolder.textureView.getWidth() + "getHeight" + currentHolder.textureView.getHeight());
                            // The render view is cleared first, so the texture view of the new
                            // holder is attached fresh rather than swapped onto the old binding.
                            videoPlayerHelper.getRender().setView(null);
                            videoPlayerHelper.getRender().setView(currentHolder.textureView);
                            videoPlayerHelper.setCallback(playerCallback);
                            playVideo();
                            reportWatch();
                            currentHolder.feed.videoInfo.watchCount++;
                            isProgressFull = false;
                            updateProgress(0, 0);
                        }
                        // Recomputed because currentPosition just changed; the statistics and
                        // extras below use this value.
                        position = currentPosition - getHeaderCount();
                        if (position < 0) position = 0;
                    } else {
                        // Same video tapped again: only a timing entry "t-t-2-" is added to the
                        // play log, with both times equal to now.
                        long currentTime = System.currentTimeMillis();
                        playStatHelper.timeLog.append(currentTime + "-" + currentTime + "-2-");
                    }

                    Property property = new Property();
                    property.putString("key1", currentHolder.feed.videoInfo.playFrom + "");
                    property.putString("key2", currentHolder.feed.videoInfo.resid + "");
                    property.putString("key9", currentHolder.feed.videoInfo.likeCount + "");
                    property.putString("key10", currentHolder.feed.videoInfo.commentCount + "");
                    property.putString("key14", "1");
                    property.putString("key15", currentHolder.feed.videoInfo.token);
                    property.putString("key16", position + "");
                    property.putString("key24", currentHolder.feed.videoInfo.dispatchId);
                    property.putString("key25", currentHolder.feed.videoInfo.strategy);
                    ServiceLocator.get(HiidoReporter.class).reportEvent(AccountHelper.getUid(), "60601",
                            "0011", property);

                    // The inline player is stopped before the full-screen player opens, so two
                    // players don't run at once.
                    stopPlayer();
                    Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
                    intent.putExtra("EXTRA_CURRENT_VIDEO", currentHolder.feed.videoInfo);
                    intent.putExtra("EXTRA_PAGE_SIZE", feedsAdapter.getItemCount());
                    // Page index is position divided by item count, with 0 when the list is empty;
                    // e.g. position 7 of 20 items gives 0.
                    intent.putExtra("EXTRA_PAGE_INDEX", feedsAdapter.getItemCount() == 0 ? 0 : position / feedsAdapter.getItemCount());
                    intent.putExtra("VIDEO_POSITION", position);
                    intent.putExtra("EXTRA_USER_ID", currentHolder.feed.videoInfo.uid);
                    intent.putExtra("timeStamp", System.currentTimeMillis());
                    // 15 matches the "15" sent as key1 in this screen's refresh and show reports.
                    intent.putExtra("EXTRA_FROM", 15);
                    intent.putExtra("EXTRA_KEY_SEARCH_PARA", SearchDataFlyWeight.getInstance());
                    Navigator.open(getActivity(), intent, null);
                }
            }

            @Override
            public void onCommentClick(boolean fromPlayer, VideoInfoResp videoInfoResp, int currentPosition) {
                // The timestamp is taken before the null check and is shared by the event and the
                // dialog, so both refer to the same comment session.
                commentTime = System.currentTimeMillis();
                if (currentHolder == null) return;
                EventBus.getDefault().post(new CommentPageEvent(true, videoInfoResp.resid, commentTime));

                CommentListDialogFragment commentListDialogFragment = CommentListDialogFragment.newInstance(videoInfoResp, commentTime, currentPosition, 0);
                commentListDialogFragment.showDialog(getActivity());
            }

            @Override
            public void onDoubleTap() {

            }
        });

        feedsAdapter.setTapEnabled(true);

        feedsRecyclerView.setLoadingListener(new FeedsRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                Property property = new Property();
                property.putString("key1", "15");
                property.putString("key5", "slide_down");
                if (currentHolder != null) {
                    property.putString("key24", currentHolder.feed.videoInfo.dispatchId);
                    property.putString("key25", currentHolder.feed.videoInfo.strategy);
                }
                StatisticsReport.PlayReporter.report(property);
                // Preload and loading positions go back to 0 so that preloading restarts from the
                // top of the reloaded list.
                coverPreloadPosition = 0;
                targetPreloadPosition = 0;
                loadingPosition = 0;
                loadData(false);
                playStatHelper.onRefresh();
            }

            @Override
            public void onLoadMore() {
                // true asks for the next page, while refresh passes false to reload from the
                // start.
                loadData(true);
            }
        });
    }

    @Override
    public void onDataLoaded() {
        // Both states are ended whatever started the load, since only one loadData path leads
        // here.
        feedsRecyclerView.loadMoreComplete();
        feedsRecyclerView.refreshComplete();
        // The error view is hidden only once there is data; an empty result leaves it as it was.
        if (!FP.empty(feedsAdapter.feedsData.feedList) && exceptionView.getVisibility() == View.VISIBLE)
            exceptionView.setVisibility(View.GONE);
    }

    @Override
    public void reportShowEvent() {
        Property property = new Property();
        property.putString("key1", "15");
        property.putString("key3", "show");
        if (currentHolder != null) {
            property.putString("key24", currentHolder.feed.videoInfo.dispatchId);
            property.putString("key25", currentHolder.feed.videoInfo.strategy);
        }
        StatisticsReport.PlayReporter.report(property);
    }

    /**
     * Number of leading rows that come before feed data; tap positions subtract it and clamp at 0,
     * and subclasses can override it.
     */
    public int getHeaderCount() {
        return 0;
    }
}
