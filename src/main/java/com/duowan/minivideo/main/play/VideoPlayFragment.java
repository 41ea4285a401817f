/*
 * Builds the vertical video play list from the launching activity's intent. The "EXTRA_FROM"
 * source code selects a feed list, either from a shared FeedsDataManager instance or by wrapping a
 * serialized video list. Each feed's position and playFrom are renumbered before the list goes to
 * the adapter, and the view scrolls to the starting video. For sources 2, 8, 10, 15 and 16 a
 * VideoListLoader is created whose callback appends later pages to the adapter and reports,
 * through isDuplicate, whether a page is entirely already shown. onDestroy resets or clears the
 * shared feed state depending on the source and unregisters this fragment as a load-more listener.
 */
package com.duowan.minivideo.main.play;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.login.AccountHelper;
import com.duowan.baseui.utils.ToastUtils;
import com.duowan.minivideo.data.bean.RecommendFeed;
import com.duowan.minivideo.data.bean.VideoInfoResp;
import com.duowan.minivideo.data.bean.search.SearchDataFlyWeight;
import com.duowan.minivideo.data.statistic.StatisticsReport;
import com.duowan.minivideo.event.FinishCommentListEvent;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.play.loader.LoadCallback;
import com.duowan.minivideo.main.play.loader.VideoListLoader;
import com.duowan.minivideo.main.play.loader.VideoLoader;
import com.duowan.minivideo.widget.xrecyclerview.FeedsDataManager;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放视频的fragment
 */
public class VideoPlayFragment extends BasePlayFragment implements FeedsDataManager.LoadMoreListener {
    private static final String TAG = "VideoPlayFragment";
    /**
     * User whose feeds are shown; read from "EXTRA_USER_ID" with default 0, once in initArguments
     * and again in parseIntent.
     */
    private long userId;
    private int mPageSize;
    /**
     * Page index from the intent; it is pre-incremented when handed to the loader, so intent page
     * 0 makes the loader start at page 1.
     */
    public int page = 0;
    public int fromSource;
    /**
     * Adapter index to scroll to at start; taken from "VIDEO_POSITION" but replaced by the index
     * whose resid matches currentVideo when such a feed is found.
     */
    public int currentPosition2;
    public VideoLoader videoLoader;
    protected boolean showComment;
    private SearchDataFlyWeight searchParams;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isDebug = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initArguments runs before parseIntent because parseIntent uses recyclerView and adapter,
        // and initArguments is the step that calls initViews.
        mContentView = inflater.inflate(R.layout.fragment_video_play, container, false);
        initArguments();
        parseIntent(getActivity().getIntent());
        return mContentView;
    }

    private void initArguments() {
        Intent mIntent = getActivity().getIntent();
        PlayArguments args = null;
        if (mIntent != null) {
            args = new PlayArguments();
            // A missing "EXTRA_FROM" falls back to source 8, the same default parseIntent uses.
            fromSource = mIntent.getIntExtra("EXTRA_FROM", 8);
            userId = mIntent.getLongExtra("EXTRA_USER_ID", 0);
            args.sourceType = fromSource;
            args.uid = userId;
            // For source 16 showing the signed-in user's own list, the release instance for that
            // uid is reset before the views are set up.
            if (fromSource == 16 && AccountHelper.isCurrentUser(userId)) {
                FeedsDataManager.getReleaseInstance(userId).reset();
            }
        }
        // initViews is called even when there is no intent, in which case args stays null.
        initViews(args);
    }

    public void parseIntent(Intent intent) {
        canResume = true;
        // The inherited currentPosition is set to -1 on every parse; the starting index is tracked
        // separately in currentPosition2.
        currentPosition = -1;
        showComment = intent.getBooleanExtra("EXTRA_KEY_PLAY_SHOW_COMMENT", false);
        fromSource = intent.getIntExtra("EXTRA_FROM", 8);
        mPageSize = intent.getIntExtra("EXTRA_PAGE_SIZE", 0);
        page = intent.getIntExtra("EXTRA_PAGE_INDEX", 0);
        userId = intent.getLongExtra("EXTRA_USER_ID", 0);
        currentPosition2 = intent.getIntExtra("VIDEO_POSITION", 0);
        // currentVideo may be absent; the matching loops below then leave currentPosition2 at its
        // intent value.
        currentVideo = (VideoInfoResp) intent.getSerializableExtra("EXTRA_CURRENT_VIDEO");
        searchParams = intent.getParcelableExtra("EXTRA_KEY_SEARCH_PARA");

        List<RecommendFeed> videoList;
        switch (fromSource) {
            case 8:
            case 10:
                // Sources 8 and 10 use the per-user list; a missing list is created and stored
                // back so the manager and this fragment share the same list object.
                videoList = FeedsDataManager.getUserInstance(userId).feedList;
                if (videoList == null) {
                    videoList = new ArrayList<>();
                    FeedsDataManager.getUserInstance(userId).feedList = videoList;
                }
                // The loop does not stop at a match, so the last matching resid wins: resids [5,
                // 7, 5] with currentVideo 5 give currentPosition2 = 2.
                for (int i = 0; i < videoList.size(); i++) {
                    VideoInfoResp videoInfoResp = videoList.get(i).videoInfo;
                    if (videoInfoResp != null && currentVideo != null && currentVideo.resid == videoInfoResp.resid) {
                        currentPosition2 = i;
                    }
                }
                // Registered as the user list's load-more listener; onDestroy removes this
                // registration.
                FeedsDataManager.getUserInstance(userId).addListener(this);
                recyclerView.setPullRefreshEnabled(false);
                break;
            case 2:
                videoList = FeedsDataManager.getRecommendInstance().feedList;
                break;
            case 15:
                videoList = FeedsDataManager.getParkInstance().feedList;
                FeedsDataManager.getParkInstance().addListener(this);
                // Source 15 reports the play of the starting video once, when the intent is
                // parsed.
                StatisticsReport.PlayReporter.reportPlay(currentVideo, currentPosition2);
                break;
            case 16:
                // Source 16 mirrors sources 8 and 10 on the per-user release list, but registers
                // no listener.
                videoList = FeedsDataManager.getReleaseInstance(userId).feedList;
                if (videoList == null) {
                    videoList = new ArrayList<>();
                    FeedsDataManager.getReleaseInstance(userId).feedList = videoList;
                }
                for (int i = 0; i < videoList.size(); i++) {
                    VideoInfoResp videoInfoResp = videoList.get(i).videoInfo;
                    if (videoInfoResp != null && currentVideo != null && currentVideo.resid == videoInfoResp.resid) {
                        currentPosition2 = i;
                    }
                }
                recyclerView.setPullRefreshEnabled(false);
                break;
            default:
                // Other sources wrap each serialized VideoInfoResp in a new RecommendFeed; no
                // loader is created for them, so loadData only marks the list as having no more
                // items.
                videoList = new ArrayList<>();
                ArrayList<VideoInfoResp> tempList = (ArrayList<VideoInfoResp>) intent.getSerializableExtra("EXTRA_VIDEO_LIST");
                if (tempList != null) {
                    for (VideoInfoResp videoInfoResp : tempList) {
                        RecommendFeed recommendFeed = new RecommendFeed();
                        recommendFeed.videoInfo = videoInfoResp;
                        videoList.add(recommendFeed);
                    }
                }
                break;
        }

        switch (fromSource) {
            case 2:
            case 8:
            case 10:
            case 15:
            case 16:
                videoLoader = new VideoListLoader(getActivity(), ++page, mPageSize, userId, fromSource, new LoadCallback() {
                    @Override
                    public boolean isDuplicate(Object o) {
                        return isAllAdded((List<RecommendFeed>) o);
                    }

                    @Override
                    public void onResult(boolean isSuccess, Object data) {
                        onLoaded(isSuccess, (List<RecommendFeed>) data);
                    }

                    public void onLoaded(boolean isSuccess, List<RecommendFeed> list) {
                        if (list != null && list.size() > 0) {
                            // getItemCount is read before addData, so it stays fixed in this loop:
                            // 10 feeds already shown plus a page of 3 gives positions 10, 11, 12.
                            for (int i = 0; i < list.size(); i++) {
                                // Positions continue from the number of feeds already in the
                                // adapter.
                                list.get(i).videoInfo.position = adapter.getItemCount() + i;
                            }
                            adapter.addData(list);
                        }
                        // A failed result still appends any data it carries and then stops further
                        // loading; success only ends the current load-more.
                        if (!isSuccess) {
                            MLog.info(TAG, "WorkerRequestCallback nomore");
                            recyclerView.setNoMore(true);
                        } else {
                            recyclerView.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        MLog.info(TAG, "WorkerRequestCallback load fail" + e.toString());
                        recyclerView.loadMoreComplete();
                        recyclerView.setNoMore(true);
                    }

                    public boolean isAllAdded(List<RecommendFeed> list) {
                        return allAlreadyAdded(list);
                    }
                });
                break;
        }

        // Source 13 cannot show anything without the current video, so the activity is closed.
        if (fromSource == 13 && currentVideo == null) {
            MLog.info(TAG, "get extra, EXTRA_CURRENT_VIDEO is null, finish");
            getActivity().finish();
            return;
        }

        // An empty list closes the activity before the adapter receives any data.
        if (FP.empty(videoList)) {
            MLog.info(TAG, "get extra, videoList is null, finish");
            getActivity().finish();
            return;
        }
        // Renumbers positions 0..n-1 and stamps the source on every feed; this mutates feed
        // objects that may be shared with FeedsDataManager.
        for (int i = 0; i < videoList.size(); i++) {
            RecommendFeed videoInfoData = videoList.get(i);
            videoInfoData.videoInfo.playFrom = fromSource;
            videoInfoData.videoInfo.position = i;
        }
        adapter.setData(videoList);
        // With a single item, playback waits for the video detail query so a deleted video can be
        // caught first; otherwise the list scrolls to the start index now and again 100 ms later
        // through the fragment's handler.
        if (adapter.getItemCount() == 1) {
            MLog.info(TAG, "videoInfo: " + currentVideo);
            adapter.setOnVideoDetailQueryListener(video -> {
                checkVideoDeleted(video);
            });
        } else {
            recyclerView.scrollToPosition(currentPosition2);
            getHandler().postDelayed(this::scrollToCurrent, 100);
        }
    }

    private void checkVideoDeleted(VideoInfoResp resp) {
        // A deleted video shows a toast, finishes the activity and posts FinishCommentListEvent
        // with the current video's resid; any other result starts the first video.
        if (resp.isVideoDeleted) {
            ToastUtils.showToast(R.string.video_playing_video_has_delete_toast);
            MLog.info(TAG, "push video is deleted then finish activity");
            getActivity().finish();
            EventBus.getDefault().post(new FinishCommentListEvent(currentVideo.resid));
        } else {
            playFirstVideo();
        }
    }

    private void scrollToCurrent() {
        recyclerView.scrollToPosition(currentPosition2);
    }

    @Override
    public void loadData(boolean refresh) {
        // Offline, only the empty state is refreshed (it shows the network error).
        if (!isNetworkAvailable()) {
            updateEmptyState();
            return;
        }
        if (videoLoader != null) {
            VideoListLoader.LoadParams params = new VideoListLoader.LoadParams();
            params.refresh = refresh;
            // With refresh true the offset is the adapter's item count (20 shown items give offset
            // 20); otherwise it is 0.
            params.offset = refresh ? adapter.getItemCount() : 0;
            params.sourceType = fromSource;
            params.searchData = searchParams;
            videoLoader.load(params);
        } else {
            // No loader exists for sources outside 2, 8, 10, 15 and 16, so loading is marked
            // finished and the empty state is refreshed.
            recyclerView.setNoMore(true);
            updateEmptyState();
        }
    }


    public int getLoadedCount() {
        // Without a loader this reports 0 loaded items and hasMore below reports false.
        return videoLoader == null ? 0 : videoLoader.getLoadedCount();
    }


    public boolean hasMore() {
        return videoLoader == null ? false : videoLoader.hasMore();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sources 8 and 10 keep the user list for the screen underneath; source 16 resets only the
        // signed-in user's release list; every other source, including 2 and 15, clears the
        // per-user instance for userId.
        switch (fromSource) {
            case 8:
            case 10:
                break;
            case 16:
                if (AccountHelper.isCurrentUser(userId)) {
                    FeedsDataManager.getReleaseInstance(userId).reset();
                }
                break;
            default:
                FeedsDataManager.getUserInstance(userId).clear(userId);
                break;
        }
        // Both removals run for every source, whether or not this fragment was registered with
        // that instance.
        FeedsDataManager.getUserInstance(userId).removeListener(this);
        FeedsDataManager.getParkInstance().removeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // When the player was released while the fragment was away, it is reattached to the
        // activity and the current video restarted before the base resume runs.
        if (playerController != null && playerController.isReleased()) {
            playerController.reattach(getActivity());
            playCurrentVideo();
        }
        super.onResume();
    }

    // true when every feed of the list is already in the adapter
    private boolean allAlreadyAdded(List<RecommendFeed> list) {
        // Collects the feeds not yet in the adapter; a null or empty list yields an empty
        // collection and so counts as all added.
        List<RecommendFeed> newList = new ArrayList<>();
        if (!FP.empty(list)) {
            for (int i = 0; i < list.size(); i++) {
                RecommendFeed child = list.get(i);
                if (!isAlreadyAdded(child)) {
                    newList.add(child);
                }
            }
        }
        return FP.empty(newList);
    }

    private boolean isAlreadyAdded(RecommendFeed recommendFeed) {
        // Linear scan of the adapter by resid, stopping at the first match; each page check
        // therefore costs page size times adapter size comparisons.
        int pos = -1;
        if (!FP.empty(adapter.getData())) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                RecommendFeed videoInfoData = adapter.getData().get(i);
                if (videoInfoData.videoInfo.resid == recommendFeed.videoInfo.resid) {
                    pos = i;
                    break;
                }
            }
        }
        return pos != -1;
    }

    @Override
    public void refreshList() {
        // Only redraws the existing data; no reload is triggered.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
