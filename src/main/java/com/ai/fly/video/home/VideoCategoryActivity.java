/*
 * Shows one video category as a two-column staggered grid with a header, and pages through results
 * by a cursor. Requests go through the view model with the current nextId. Results arrive in
 * onVideoListLoaded, which fills the header on the first page, merges items, and sets nextId and
 * the load-more state. Refresh and retry reset nextId to 0 before requesting. When scrolling
 * stops, up to five visible videos are preloaded, and the exposure evaluator reports newly visible
 * items. A preview screen can hand back its list, cursor and selected item, which replace the grid
 * and scroll to that item.
 */
package com.ai.fly.video.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ai.fly.base.statistic.StatisticJson;
import com.ai.fly.base.statistic.StatisticsDispatcher;
import com.ai.fly.base.statistic.VideoStatisticHelper;
import com.ai.fly.base.wup.VF.MomentWrap;
import com.ai.fly.biz.base.BizBaseActivity;
import com.ai.fly.utils.ValueStore;
import com.ai.fly.video.MomentDeduplicator;
import com.ai.fly.video.R;
import com.ai.fly.video.VideoService;
import com.ai.fly.video.bean.MomentPage;
import com.ai.fly.video.player.PrepareDataConverter;
import com.ai.fly.view.AppToolbar;
import com.ai.fly.view.BaseRecyclerView;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.arch.repository.DataFrom;
import com.dralavo.arch.repository.FetchResult;
import com.dralavo.commonutil.util.DisplayUtil;
import com.dralavo.log.TaggedLogger;
import com.dralavo.router.RouterNavigator;
import com.dralavo.widget.MultiStatusView;
import com.dralavo.yyvodplayer.manager.IPrepareData;
import com.dralavo.yyvodplayer.manager.VideoPrepareManager;
import com.ai.fly.video.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

@Route(path = "/moment/category")
public class VideoCategoryActivity extends BizBaseActivity {

    /**
     * Filled from the intent by ARouter.inject in initView, so it is unset before that call.
     */
    @Autowired(name = "id")
    int categoryId;
    @Autowired(name = "title")
    String categoryTitle;

    private BaseRecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private VideoListAdapter adapter;
    private MultiStatusView statusView;
    private AppToolbar toolbar;
    private TextView headerTextView;

    /**
     * Paging cursor sent with each request: 0 asks for the first page, -1 means no more pages, and
     * any other value comes from the last page's nextId.
     */
    private long nextId = 0;
    /**
     * Cleared by the first requestVideos call, so only that call can send true as its third
     * argument.
     */
    private boolean firstLoad = true;
    private VideoListViewModel viewModel;

    /**
     * Counts consecutive merges that produced no valid data; at 3 the list is treated as finished.
     */
    private int emptyResponseCount = 0;

    private VideoShowEvaluator exposureEvaluator;

    @Override
    protected int getLayoutId() {
        return R.layout.video_category_activity;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        toolbar = findViewById(R.id.toolbarView);
        setupToolbar(toolbar);
        // Injection must come before setTitle, since categoryTitle is only set here; categoryId is
        // also read later by every request.
        ARouter.getInstance().inject(this);
        toolbar.setTitle(categoryTitle);

        recyclerView = findViewById(R.id.content_rv);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DisplayUtil.dpToPx(1.0f), 1));
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        adapter = new VideoListAdapter(this);
        recyclerView.setAdapter(adapter);

        // 错误、空view
        statusView = (MultiStatusView) LayoutInflater.from(this).inflate(R.layout.include_multi_status_view, null);
        statusView.setErrorText(R.string.app_load_material_info_failed);
        statusView.setEmptyText(R.string.app_empty_status);
        adapter.setEmptyView(statusView);

        ViewGroup headerLayout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.video_category_head, null);
        // The header's first child holds the page description set in onVideoListLoaded. Because
        // the header takes adapter position 0, item indices elsewhere are shifted by one from
        // positions.
        headerTextView = (TextView) headerLayout.getChildAt(0);
        adapter.addHeaderView(headerLayout);

        refreshLayout = findViewById(R.id.content_srl);
        viewModel = ViewModelProviders.of(this).get(VideoListViewModel.class);
        exposureEvaluator = new VideoShowEvaluator(recyclerView);
    }

    @Override
    protected void initListener() {
        // Refresh starts over from the first page; load more continues from nextId.
        refreshLayout.setOnRefreshListener(this::onRefresh);
        adapter.setOnLoadMoreListener(this::onLoadMore, recyclerView);
        adapter.setOnItemClickListener(this::onItemClick);
        statusView.setOnClickListener(this::onRetryClick);
        viewModel.videosLiveData.observe(this, this::onVideoListLoaded);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Preloading waits until scrolling stops, so it only runs for positions the user
                // settles on.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    preloadVideos();
                }
            }
        });
        exposureEvaluator.setPositionListener(this::reportExposure);
    }

    private void onRefresh() {
        nextId = 0;
        requestVideos();
    }

    private void onLoadMore() {
        requestVideos();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MomentWrap model = (MomentWrap) this.adapter.getItem(position);
        // Wrap type 1 is an operation entry: it opens its jump URL and is counted only when that
        // URL is non-empty. Any other type opens the video preview.
        if (model.iWrapType == 1) {
            if (model.tOperAd != null && !TextUtils.isEmpty(model.tOperAd.sJumpUrl)) {
                // 运营位条目
                RouterNavigator.open(this, model.tOperAd.sJumpUrl);
                String json = StatisticJson.buildJson("v1", String.valueOf(model.lMomId));
                StatisticsDispatcher.getInstance().onEvent(this, "VideoStatusOperationClick", json);
            }
        } else {
            // The preview gets the whole current list, the category, the source tag later checked
            // in onActivityResult, and the current cursor.
            ComponentRegistry.getComponent(VideoService.class).
                    startVideoPreviewActivity(this, view, this.adapter.getData(),
                            model.lMomId, categoryId,
                            "source_from_category", "enter_from_category", nextId);

            String json = StatisticJson.buildJson("v1", String.valueOf(model.lMomId), "v2", VideoStatisticHelper.getTypeName(2),
                    "v3", VideoStatisticHelper.getSourceName(model), "v4", String.valueOf(categoryId));
            StatisticsDispatcher.getInstance().onEvent(this, "VideoStatusItemVideoClick", json);
        }
    }

    private void onRetryClick(View view) {
        nextId = 0;
        requestVideos();
    }

    private void onVideoListLoaded(FetchResult<MomentPage> fetchResult) {
        MomentPage page = fetchResult.data;
        // A null page from cache leaves the status as loading, since a network result can follow.
        // A null page from any other source shows the error state and marks load more as failed.
        if (page == null) {
            if (fetchResult.from == DataFrom.Cache) {
                adapter.loadMoreComplete();
                statusView.setStatus(MultiStatusView.STATUS_LOADING);
            } else {
                adapter.loadMoreFail();
                statusView.setStatus(MultiStatusView.STATUS_ERROR);
            }

        } else {
            // momId 0 marks the first page: its description shows or hides the header, and a
            // non-empty title replaces the one from the intent.
            if (page.momId == 0) {
                //  第一页
                if (!TextUtils.isEmpty(page.desc)) {
                    headerTextView.setText(page.desc);
                    headerTextView.setVisibility(View.VISIBLE);
                }else {
                    headerTextView.setVisibility(View.GONE);
                }
                if(!TextUtils.isEmpty(page.title)){
                    toolbar.setTitle(page.title);
                }
            }

            boolean reachLimit = bindVideoList(page.moments, page.momId == 0, fetchResult.from);

            // Paging ends when three consecutive empty merges reach the limit or the server
            // returns nextId -1. Setting nextId to -1 in the limit case keeps later requests
            // marked as ended.
            if (reachLimit || page.nextId == -1) {
                adapter.loadMoreEnd();
            } else {
                adapter.loadMoreComplete();
            }

            if (reachLimit) {
                nextId = -1;
            } else {
                nextId = page.nextId;
            }

            // Set after every non-null page; the adapter shows it only when there are no items.
            statusView.setStatus(MultiStatusView.STATUS_EMPTY);
        }
        // Stops the refresh spinner in every case, whether the load succeeded or not.
        refreshLayout.setRefreshing(false);
    }

    private void reportExposure(Set<Integer> positions) {
        // Any exception while building the report is logged and dropped, so a scroll event never
        // fails.
        try {
            List<Long> videoIds = new ArrayList<>(positions.size());
            List<Long> operationIds = new ArrayList<>();
            MomentWrap hasExposure = null;
            for (int exPos : positions) {
                // Positions come from the RecyclerView and include the header at 0, so position p
                // maps to item p - 1 and the header is skipped. Example: visible positions {0, 3,
                // 4} report items 2 and 3.
                int index = exPos - 1;
                if (index < 0) continue;
                MomentWrap temp = (MomentWrap) adapter.getItem(index);
                // The source name for the whole batch is taken from the last item looked up, in
                // set iteration order.
                hasExposure = temp;
                if (temp == null) continue;
                if (temp.iWrapType == 1) {
                    operationIds.add(temp.lMomId);
                }else {
                    videoIds.add(temp.lMomId);
                }
            }
            // Both calls return at once on an empty list, so a batch with only videos or only
            // operation entries sends just one event.
            exposureEvaluator.reportVideoExposure(videoIds, 2, categoryId, VideoStatisticHelper.getSourceName(hasExposure));
            exposureEvaluator.reportOperationExposure(operationIds, 2,  categoryId);
        } catch (Exception ex) {
            TaggedLogger.error("VideoCategory", ex, "处理瀑布统计异常");
        }
    }

    private void preloadVideos() {
        int firstVisibleItem = recyclerView.findFirstVisiblePosition();
        int lastVisibleItem = recyclerView.findLastVisiblePosition();
        List<MomentWrap> momentWraps = adapter.getData();
        int count = momentWraps.size();
        // When both positions are 0, the end is taken as the first five items, or fewer if the
        // list is shorter.
        if (firstVisibleItem == 0 && lastVisibleItem == 0) {
            lastVisibleItem = Math.min(count, 5);
        }
        // Up to five items from the first visible one are preloaded. Example: first 3, last 10, 20
        // items gives endIndex min(8, 10) = 8, so items 3 to 7 are prepared; first and last 0 with
        // 12 items gives items 0 to 4.
        int endIndex = Math.min(firstVisibleItem + 5, lastVisibleItem);
        endIndex = Math.min(count, endIndex);
        // A position of -1 means nothing is laid out, and an empty range means there is nothing to
        // prepare.
        if (firstVisibleItem == -1 || endIndex == -1 || firstVisibleItem >= endIndex) {
            return;
        }

        if (momentWraps != null) {
            ArrayList<IPrepareData> iPrepareDataList = PrepareDataConverter.toPrepareDataList(momentWraps.subList(firstVisibleItem, endIndex));
            if (iPrepareDataList != null && iPrepareDataList.size() > 0) {
                // Light mode is switched off before each preparation.
                VideoPrepareManager.getInstance().setLightMode(false);
                VideoPrepareManager.getInstance().prepare(iPrepareDataList);
            }
        }
    }

    @Override
    protected void loadInitialData(@Nullable Bundle savedInstanceState) {
        nextId = 0;
        requestVideos();
    }

    private void requestVideos() {
        statusView.setStatus(MultiStatusView.STATUS_LOADING);
        // Shows the loading status before the result arrives. The third argument is true only for
        // a first-page request that is also the activity's first request.
        viewModel.loadMoments(nextId, categoryId, nextId == 0 && firstLoad);
        firstLoad = false;
    }

    /**
     * Returns true once three merges in a row produced no valid data; a null list counts as an
     * empty one.
     */
    private boolean bindVideoList(List<MomentWrap> videos, boolean first, DataFrom dataFrom) {
        boolean reachLimit = false;
        if (videos == null) {
            videos = Collections.emptyList();
        }
        // first tells mergeData to start a new list instead of appending.
        boolean hasValidData = adapter.mergeData(videos, first);
        if (!hasValidData) {
            emptyResponseCount++;
            TaggedLogger.error("VideoCategory", "updateVideoListUI 无效数据次数 %d", emptyResponseCount);
        } else {
            emptyResponseCount = 0;
        }
        reachLimit = emptyResponseCount >= 3;

        // A new first page resets the exposure ranges, so every item visible afterwards counts as
        // newly shown. Preloading runs here only when the data came from the network.
        if (first) {
            exposureEvaluator.resetRanges();
            if (DataFrom.NET == dataFrom) {
                preloadVideos();
            }
        }
        return reachLimit;
    }

    @Override
    protected void onDestroy() {
        // Removes the evaluator's scroll listener and drops its callback before the activity goes
        // away.
        if (exposureEvaluator != null) {
            exposureEvaluator.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result carrying data is handled, and only when all four extras are
        // present.
        if (requestCode == 0x42 && resultCode == RESULT_OK && data != null) {
            if (data.hasExtra("result_moment_list_share_id")
                    && data.hasExtra("result_source")
                    && data.hasExtra("result_ext_next_id")
                    && data.hasExtra("result_ext_id")) {
                // 检查来源
                String result_source = data.getStringExtra("result_source");
                long result_ext_id = data.getLongExtra("result_ext_id", -1);
                // The result must come from a preview opened by this screen's onItemClick for the
                // same category; otherwise the grid is left unchanged.
                if (result_source != null && result_source.equals("source_from_category")
                        && categoryId == result_ext_id) {
                    String resultDataKey = data.getStringExtra("result_moment_list_share_id");
                    long resultCurSelId = data.getLongExtra("result_cur_sel_id", -1);
                    long resultNextId = data.getLongExtra("result_ext_next_id", -100);
                    // The list is shared through ValueStore under the returned key and removed
                    // right after reading; a missing value gives an empty list.
                    Object listObj = ValueStore.getValue(resultDataKey);
                    ArrayList<MomentWrap> momentWrapArrayList;
                    if (listObj != null) {
                        momentWrapArrayList = (ArrayList<MomentWrap>) listObj;
                    } else {
                        // 获取数据异常，生成一个空数据集
                        momentWrapArrayList = new ArrayList<>();
                    }
                    ValueStore.removeValue(resultDataKey);
                    // 重新填充数据并同步信息，然后滑动到指定位置
                    adapter.setNewData(momentWrapArrayList);
                    // The preview's cursor replaces nextId, so further loading continues where the
                    // preview stopped; -1 ends paging.
                    nextId = resultNextId;
                    if (nextId == -1) adapter.loadMoreEnd();
                    else adapter.loadMoreComplete();
                    refreshLayout.setRefreshing(false);
                    // 查找目标id对应的位置
                    int searchPosition = MomentDeduplicator.INSTANCE.findMomentIndex(momentWrapArrayList, resultCurSelId);
                    // The header occupies position 0, so item index i scrolls to position i + 1;
                    // an id that is not found scrolls to the top.
                    int targetPos = searchPosition < 0 ? 0 : searchPosition + 1;
                    recyclerView.scrollToPosition(targetPos);
                }
            }
        }
    }
}
