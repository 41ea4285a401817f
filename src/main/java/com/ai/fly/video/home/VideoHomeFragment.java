/*
 * Drives a home screen with a collapsible horizontal strip of status videos above a two-column
 * staggered grid of moments with pull-to-refresh and load-more paging. Both areas are fed by
 * VideoListViewModel LiveData: loadMoments results arrive in onVideoListLoaded, and status loads
 * arrive in setStatusList. The paging cursor lastId is shared by every request path; 0 means start
 * from the first page, and -1 means there are no more pages. The listeners wired in initListeners
 * rely on the views, adapters and viewModel created in initViews. The EventBus registration made
 * there is undone in onDestroyView. The fragment also handles language selection, exposure
 * reporting, preloading of visible videos and the list returned from the preview screen.
 */
package com.ai.fly.video.home;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ai.fly.base.statistic.StatisticJson;
import com.ai.fly.base.statistic.StatisticsDispatcher;
import com.ai.fly.base.statistic.VideoStatisticHelper;
import com.ai.fly.base.wup.VF.MomentWrap;
import com.ai.fly.base.wup.VF.MultiLangBase;
import com.ai.fly.base.wup.VF.MultiLangRsp;
import com.ai.fly.biz.base.BaseFragment2;
import com.ai.fly.session.ModelMarker;
import com.ai.fly.session.TabItem;
import com.ai.fly.utils.ValueStore;
import com.ai.fly.video.R;
import com.ai.fly.video.VideoService;
import com.ai.fly.video.bean.MomentPage;
import com.ai.fly.video.bean.MomentViewState;
import com.ai.fly.video.holder.MomentPlaceholderThree;
import com.ai.fly.video.holder.MomentPlaceholderTwo;
import com.ai.fly.video.home.status.StatusVideoActivity;
import com.ai.fly.video.home.widget.LanguageSelectDialog;
import com.ai.fly.video.player.PrepareDataConverter;
import com.ai.fly.video.MomentDeduplicator;
import com.ai.fly.video.widget.SpaceItemDecoration;
import com.ai.fly.view.BaseRecyclerView;
import com.ai.fly.view.FastScrollUpController;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.arch.repository.DataFrom;
import com.dralavo.arch.repository.FetchResult;
import com.dralavo.commonutil.util.DisplayUtil;
import com.dralavo.commonutil.util.PreferenceUtils;
import com.dralavo.commonutil.util.statistics.StatisticsManager;
import com.dralavo.log.TaggedLogger;
import com.dralavo.router.RouterNavigator;
import com.dralavo.widget.MultiStatusView;
import com.dralavo.yyvodplayer.manager.IPrepareData;
import com.dralavo.yyvodplayer.manager.VideoPrepareManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoHomeFragment extends BaseFragment2 {

    private RelativeLayout statusHeadLayout;// 状态栏布局
    private ImageView refreshIv; // 刷新
    private ImageView layoutSwitcherIv;// 展开收起
    private ImageView languageBtnIv;// 语言
    private View divider;
    private FrameLayout statusContentLayout;// 状态框
    private LinearLayout statusEmptyLayout;// 空状态
    private LinearLayout statusInsideLayout;// 非空状态

    private FrameLayout allStatusLayout;// 所有状态布局
    private View openWhatsappLayout;// Open whatsapp

    private RecyclerView statusContentRv;
    private StatusListAdapter statusAdapter;
    private SwipeRefreshLayout refreshLayout;
    private MultiStatusView multiStatusView;

    public static VideoHomeFragment newInstance() {
        VideoHomeFragment f = new VideoHomeFragment();
        return f;
    }

    private FastScrollUpController fastScrollController;
    private BaseRecyclerView videoContentRv;
    private VideoListAdapter videoAdapter;

    private ValueAnimator refreshAnimator;

    private LanguageSelectDialog languageDialog;
    private VideoListViewModel viewModel;

    /**
     * Whether the status strip is shown open; it starts true, matching the rotateArrow(true) call
     * in initViews.
     */
    private boolean expanded = true;
    /**
     * Emptiness of the last status list; it starts true, so the first non-empty list animates from
     * collapsedHeight to expandedHeight while the strip is open.
     */
    private boolean statusEmpty = true;
    /**
     * Lets only the very first request made with lastId 0 pass true as the third argument of
     * loadMoments.
     */
    private boolean firstLoad = true;

    /**
     * Cursor passed to loadMoments; it is reset to 0 for a fresh load, set from the page's nextId
     * after each load, and set to -1 once paging has ended.
     */
    private long lastId = 0;
    private int expandedHeight;
    private int collapsedHeight;

    /**
     * Number of consecutive merges that mergeData reported invalid; a valid merge resets it to 0.
     */
    private int invalidCount = 0;
    private VideoShowEvaluator showEvaluator;

    @Override
    protected int getLayoutId() {
        return R.layout.video_home_fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        viewModel.refreshStatusVideos();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            viewModel.refreshStatusVideos();
        }
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        statusHeadLayout = findView(R.id.status_head_layout);
        refreshIv = findView(R.id.status_refresh_iv);
        layoutSwitcherIv = findView(R.id.status_layout_switcher_iv);
        languageBtnIv = findView(R.id.language_btn_iv);
        divider = findView(R.id.divider);

        applyStatusBarMargin(statusHeadLayout);

        statusContentLayout = findView(R.id.status_content_layout);
        statusEmptyLayout = findView(R.id.status_content_empty_layout);
        statusInsideLayout = findView(R.id.status_content_inside_layout);

        allStatusLayout = findView(R.id.all_status_fl);
        openWhatsappLayout = findView(R.id.open_whatsapp_ll);

        statusContentRv = findView(R.id.status_content_rv);
        // 按屏幕宽度等比缩放
        float scale = (DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(24)) / 336f;
        float vGapWidth = 1 + 9 * scale;
        int coverSize = (int) (60 * scale);

        statusContentRv.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        statusAdapter = new StatusListAdapter(getContext(), coverSize, (int) vGapWidth);
        statusContentRv.setAdapter(statusAdapter);

        // The "all" entry and the strip's height match the cover so they line up with the status
        // items.
        allStatusLayout.getLayoutParams().width = coverSize;
        allStatusLayout.getLayoutParams().height = coverSize;
        statusContentRv.getLayoutParams().height = coverSize;

        // expandedHeight is applied while the status list is non-empty and collapsedHeight (a
        // fixed 98dp) while it is empty; see onSwitchClick and setStatusList.
        expandedHeight = DisplayUtil.dpToPixels(12) + coverSize;
        collapsedHeight = DisplayUtil.dpToPixels(98);

        videoContentRv = findView(R.id.video_content_rv);

        videoContentRv.addItemDecoration(new SpaceItemDecoration(DisplayUtil.dpToPx(1), StaggeredGridLayoutManager.VERTICAL));
        videoContentRv.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        videoAdapter = new VideoListAdapter(getContext());
        videoContentRv.setAdapter(videoAdapter);
        // This empty header occupies adapter position 0, so grid positions are data index plus
        // one; reportExposure subtracts 1, and onActivityResult scrolls to pos + 1.
        View header = new View(getContext());
        videoAdapter.addHeaderView(header);

        multiStatusView = (MultiStatusView) LayoutInflater.from(getContext()).inflate(R.layout.include_multi_status_view, null);
        multiStatusView.setErrorText(R.string.app_load_material_info_failed);
        multiStatusView.setEmptyText(R.string.app_empty_status);
        // The MultiStatusView is the adapter's empty view, so its loading, error and empty states
        // only show while the grid has no data.
        videoAdapter.setEmptyView(multiStatusView);

        refreshLayout = findView(R.id.content_srl);
        viewModel = ViewModelProviders.of(this).get(VideoListViewModel.class);

        rotateArrow(true);
        checkStoragePermission();
        showEvaluator = new VideoShowEvaluator(videoContentRv);
        fastScrollController = new FastScrollUpController(this, videoContentRv, findView(R.id.scroll_up_iv), 1);

        // "hindi" is used when no language code has been stored.
        String language = PreferenceUtils.getString(R.string.pre_key_language_code, "hindi");
        languageBtnIv.setImageResource(viewModel.getLanguageIcon(language));
        initLanguageDialog();
        // The language list is fetched only when isIndia() is true; otherwise languageLiveData
        // never updates the button here.
        if (viewModel.isIndia()) {
            viewModel.loadLanguage();
        }
    }

    @Override
    protected void initListeners() {
        EventBus.getDefault().register(this);

        languageBtnIv.setOnClickListener(this::onLanguageBtnClick);
        statusHeadLayout.setOnClickListener(VideoHomeFragment::onEmptyClickRight);
        statusContentLayout.setOnClickListener(VideoHomeFragment::onEmptyClickLeft);
        refreshIv.setOnClickListener(this::onRefreshClick);
        layoutSwitcherIv.setOnClickListener(this::onSwitchClick);
        statusAdapter.setOnItemChildClickListener(this::onStatusItemChildClick);
        openWhatsappLayout.setOnClickListener(this::onWhatsappClick);
        allStatusLayout.setOnClickListener(this::onStatusListClick);

        refreshLayout.setOnRefreshListener(this::onRefreshList);
        videoAdapter.setOnLoadMoreListener(this::onLoadMore, videoContentRv);
        videoAdapter.setOnItemClickListener(this::onVideoItemClick);
        multiStatusView.setOnClickListener(this::onEmptyViewClick);

        // Both observers are bound to this fragment's lifecycle, so results are delivered only
        // while it is active.
        viewModel.videosLiveData.observe(this, this::onVideoListLoaded);
        viewModel.itemsLiveData.observe(this, this::onStatusListLoaded);

        videoContentRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Preloading runs only once scrolling settles, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    preloadVideos();
                }
            }
        });
        viewModel.languageLiveData.observe(this, this::updateLanguageEntry);
        showEvaluator.setPositionListener(this::reportExposure);
    }

    private void onLanguageBtnClick(View v) {
        showLanguageDialog();
        StatisticsManager.getInstance().onEvent("VideoLangBtnClick");
    }

    private void onRefreshClick(View v) {
        startRefreshAnim();
        checkStoragePermission();
        viewModel.refreshStatusVideos();
        viewModel.loadStatusVideos();
        StatisticsDispatcher.getInstance().onEvent("VideoStatusWhatsappRefreshClick");
    }

    private void onSwitchClick(View v) {
        // The target height depends on whether the list is empty. Opening animates from 0 to that
        // height, and closing animates from that height back to 0. For example, closing a
        // non-empty strip goes from expandedHeight to 0.
        expanded = !expanded;

        int height;
        if (statusEmpty) {
            height = collapsedHeight;
        } else {
            height = expandedHeight;
        }
        animateHeight(expanded ? 0 : height, expanded ? height : 0);
        rotateArrow(expanded);
    }

    /**
     * Collects the moments of every strip item so the viewer can page through the whole strip,
     * starting at the tapped item's lMomId.
     */
    private void onStatusItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        MomentViewState item = statusAdapter.getItem(position);

        List<MomentWrap> momentList = new ArrayList<>();
        for (MomentViewState momentViewState : statusAdapter.getData()) {
            momentList.add(momentViewState.moment);
        }
        ComponentRegistry.getComponent(VideoService.class)
                .startVideoLookActivity(getContext(), view, momentList, item.moment.lMomId, "enter_from_status");
    }

    private void onWhatsappClick(View v) {
        viewModel.openWhatsApp(getActivity());
        StatisticsDispatcher.getInstance().onEvent("VideoStatusOpenWhatsapp");
    }

    private void onStatusListClick(View v) {
        StatusVideoActivity.start(getContext());
    }

    private void onRefreshList() {
        // Resetting the cursor makes requestVideoList fetch from the first page; the status strip
        // is refreshed alongside.
        lastId = 0;
        requestVideoList();
        viewModel.refreshStatusVideos();
    }

    private void onLoadMore() {
        requestVideoList();
    }

    private void onVideoItemClick(BaseQuickAdapter adapter, View view, int position) {
        MomentWrap item = videoAdapter.getItem(position);
        // Items with iWrapType 1 are operation entries that only open their jump URL, and only if
        // one is set. Every other item opens the preview with the full grid data and the current
        // lastId.
        if (item.iWrapType == 1) {
            if (item.tOperAd != null && !TextUtils.isEmpty(item.tOperAd.sJumpUrl)) {
                RouterNavigator.open(getContext(), item.tOperAd.sJumpUrl);
                String json = StatisticJson.buildJson("", String.valueOf(item.lMomId));
                StatisticsDispatcher.getInstance().onEvent(getContext(), "VideoStatusOperationClick", json);
            }
        } else {
            ComponentRegistry.getComponent(VideoService.class)
                    .startVideoPreviewActivity(getContext(), view, videoAdapter.getData(), item.lMomId, 0, "source_from_popular",
                            "enter_from_popular", lastId);
            String json = StatisticJson.buildJson("", String.valueOf(item.lMomId), "", VideoStatisticHelper.getTypeName(1), "", VideoStatisticHelper.getSourceName(item));
            StatisticsDispatcher.getInstance().onEvent(getContext(), "VideoStatusItemVideoClick", json);
        }
    }

    /**
     * Setting a listener makes these views clickable, so taps on the header and on the content
     * area are consumed with no action.
     */
    private static void onEmptyClickRight(View v) {
    }

    private static void onEmptyClickLeft(View v) {
    }


    private void onEmptyViewClick(View v) {
        lastId = 0;
        requestVideoList();
    }

    /**
     * A null page from the cache ends the load-more spinner and keeps the loading status. A null
     * page from any other source marks load-more as failed and shows the error state. For a real
     * page, momId 0 marks a first page, so the grid is reset. Paging ends when nextId is -1 or
     * after repeated invalid merges, and in the latter case lastId becomes -1. The refresh spinner
     * is stopped on every path.
     */
    private void onVideoListLoaded(FetchResult<MomentPage> result) {
        MomentPage pageObj = result.data;

        if (pageObj == null) {
            if (result.from == DataFrom.Cache) {
                videoAdapter.loadMoreComplete();
                multiStatusView.setStatus(MultiStatusView.STATUS_LOADING);
            } else {
                videoAdapter.loadMoreFail();
                multiStatusView.setStatus(MultiStatusView.STATUS_ERROR);
            }
        } else {
            boolean dataInvalid = updateVideoList(pageObj.moments, pageObj.momId == 0, result.from);
            if (dataInvalid || pageObj.nextId == -1) {
                videoAdapter.loadMoreEnd();
            } else {
                videoAdapter.loadMoreComplete();
            }
            lastId = dataInvalid ? -1 : pageObj.nextId;
            multiStatusView.setStatus(MultiStatusView.STATUS_EMPTY);
        }

        refreshLayout.setRefreshing(false);
    }

    private void onStatusListLoaded(List<MomentViewState> statusList) {
        setStatusList(statusList);
    }

    private void updateLanguageEntry(MultiLangRsp data) {
        if (data == null) {
            return;
        }
        // The button and its divider are hidden when the server marks the button invisible or
        // sends no language list.
        if (!data.bBtnVisible || data.vMultiLang == null) {
            divider.setVisibility(View.GONE);
            languageBtnIv.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
            languageBtnIv.setVisibility(View.VISIBLE);
            languageDialog.setLanguageList(data.vMultiLang);
            // The preference flag is written before the dialog is shown, so the automatic pop-up
            // happens at most once per install.
            if (!PreferenceUtils.getBoolean(R.string.pre_key_had_pop_language_dialog, false)) {
                PreferenceUtils.putBoolean(R.string.pre_key_had_pop_language_dialog, true);
                showLanguageDialog();
            }
        }
    }

    /**
     * Splits the exposed grid positions into video ids and operation ids, then reports each list
     * once. Positions include the header, so position 0 and any position without an item are
     * skipped. The source name is taken from the last item looked up in the loop. Any exception is
     * logged and swallowed so that exposure reporting cannot break scrolling.
     */
    private void reportExposure(Set<Integer> exposurePositions) {
        MomentWrap item = null;
        try {
            List<Long> videoIds = new ArrayList<>(exposurePositions.size());
            List<Long> operIds = new ArrayList<>();
            for (int exposurePosition : exposurePositions) {
                int index = exposurePosition - 1;
                if (index < 0) {
                    continue;
                }
                item = videoAdapter.getItem(index);
                if (item == null) {
                    continue;
                }
                if (item.iWrapType == 1) {
                    operIds.add(item.lMomId);
                } else {
                    videoIds.add(item.lMomId);
                }
            }

            showEvaluator.reportVideoExposure(videoIds, 1, 0, VideoStatisticHelper.getSourceName(item));
            showEvaluator.reportOperationExposure(operIds, 1, 0);
        } catch (Exception e) {
            TaggedLogger.error("VideoHome", e, "");
        }

    }

    private void initLanguageDialog() {
        languageDialog = new LanguageSelectDialog(getActivity());
        languageDialog.setOnLanguageSelectListener(this::onLanguageSelected);
    }

    /**
     * A chosen language is saved, broadcast as a ModelMarker event and shown on the button, and
     * the grid is reloaded from its first page; a null selection does nothing.
     */
    private void onLanguageSelected(MultiLangBase data) {
        if (data != null) {
            viewModel.saveLangBase(data);
            EventBus.getDefault().post(new ModelMarker());
            languageBtnIv.setImageResource(viewModel.getLanguageIcon(data.sLangCode));
            lastId = 0;
            requestVideoList();
            StatisticsManager.getInstance().onEvent("VideoLangSelect", data.sLangEng);
        }
    }

    private void showLanguageDialog() {
        languageDialog.show();
        StatisticsManager.getInstance().onEvent("VideoLangDialogShow");
    }

    @Override
    protected void onLazyLoad() {
        lastId = 0;
        requestVideoList();
        viewModel.loadStatusVideos();
    }

    /**
     * Shows the loading state (visible only while the grid is empty), then requests the page after
     * lastId. firstLoad is cleared after any request, so a later refresh with lastId 0 passes
     * false.
     */
    private void requestVideoList() {
        multiStatusView.setStatus(MultiStatusView.STATUS_LOADING);
        viewModel.loadMoments(lastId, -1, lastId == 0 && firstLoad);
        firstLoad = false;
    }

    /**
     * A null list is merged as empty. A reset clears the exposure ranges, and it preloads videos
     * only for network data. The method returns true once three merges in a row are invalid. For
     * example, invalid, invalid, invalid gives a count of 3 and returns true, but a valid merge in
     * between drops the count back to 0.
     */
    private boolean updateVideoList(List<MomentWrap> data, boolean reset, DataFrom from) {
        if (data == null) {
            data = Collections.emptyList();
        }

        // 视频
        boolean validList = videoAdapter.mergeData(data, reset);

        if (!validList) {
            ++invalidCount;
            TaggedLogger.error("VideoHome", "updateVideoListUI 无效数据次数 %d", invalidCount);
        } else {
            invalidCount = 0;
        }

        if (reset) {
            showEvaluator.resetRanges();

            if (from == DataFrom.NET) {
                preloadVideos();
            }
        }
        return invalidCount >= 3;
    }

    /**
     * The refresh icon keeps spinning for one more second before it stops.
     */
    private void setStatusList(List<MomentViewState> data) {
        delayHideRefresh(1000);// 延迟消失

        if (data == null) {
            data = Collections.emptyList();
        }

        statusAdapter.setNewData(data);
        boolean statusEmpty = data.isEmpty();

        // 空状态/列表
        if (statusEmpty) {
            statusEmptyLayout.setVisibility(View.VISIBLE);
            statusInsideLayout.setVisibility(View.GONE);
        } else {
            statusEmptyLayout.setVisibility(View.GONE);
            statusInsideLayout.setVisibility(View.VISIBLE);

            // The "all" entry appears only when there are more than five status items.
            if (data.size() > 5)
                allStatusLayout.setVisibility(View.VISIBLE);
            else
                allStatusLayout.setVisibility(View.GONE);
        }

        // 高度
        if (this.statusEmpty != statusEmpty) {
            this.statusEmpty = statusEmpty;
            if (this.expanded) {
                int start, end;
                if (statusEmpty) {
                    start = expandedHeight;
                    end = collapsedHeight;
                } else {
                    start = collapsedHeight;
                    end = expandedHeight;
                }
                animateHeight(start, end);
            }
        }
    }

    /**
     * Runs a 300ms animation that writes each intermediate value into statusContentLayout's
     * height; see onHeightAnimUpdate.
     */
    private void animateHeight(int start, int end) {
        ValueAnimator heightAnimator = ValueAnimator.ofInt(start, end);
        heightAnimator.setDuration(300);
        heightAnimator.addUpdateListener(this::onHeightAnimUpdate);
        heightAnimator.start();
    }

    private void onHeightAnimUpdate(ValueAnimator animator) {
        int height = (int) animator.getAnimatedValue();
        ViewGroup.LayoutParams lp = statusContentLayout.getLayoutParams();
        lp.height = height;
        statusContentLayout.setLayoutParams(lp);
        statusContentLayout.requestLayout();
    }

    private void rotateArrow(boolean expand) {
        // Open rotates the arrow from 0 to -180 degrees, and closed rotates it back from -180 to
        // 0.
        float start = expand ? 0 : -180;
        float end = expand ? -180 : 0;
        ObjectAnimator animator = ObjectAnimator.ofFloat(layoutSwitcherIv, "rotation", start, end);
        animator.setDuration(300);
        animator.start();
    }

    private void startRefreshAnim() {
        // Any pending or running spin is stopped first, so two spins never overlap. The new spin
        // turns once every 800ms and repeats up to 10000 times, until delayHideRefresh stops it.
        delayHideRefresh(0);
        refreshAnimator = ObjectAnimator.ofFloat(refreshIv, "rotation", 0, 360);
        refreshAnimator.setInterpolator(new LinearInterpolator());
        refreshAnimator.setDuration(800);
        refreshAnimator.setRepeatCount(10000);
        refreshAnimator.start();
    }

    /**
     * Cancels the refresh spin and drops the animator; it is run directly or posted on refreshIv
     * by delayHideRefresh.
     */
    private Runnable hideRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (refreshAnimator != null) {
                refreshAnimator.cancel();
            }
            refreshAnimator = null;
        }
    };

    private void delayHideRefresh(long delayMills) {
        // Removing the pending stop first means only the latest requested delay takes effect; a
        // delay of zero or less stops the spin immediately.
        refreshIv.removeCallbacks(hideRefreshRunnable);
        if (delayMills <= 0) {
            hideRefreshRunnable.run();
        } else {
            refreshIv.postDelayed(hideRefreshRunnable, delayMills);
        }
    }

    private void applyStatusBarMargin(View view) {
        // The system status bar height is looked up by its platform resource name and added to the
        // view's existing top margin.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = getResources().getDimensionPixelSize(resourceId);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(params.leftMargin, params.topMargin + height, params.rightMargin, params.bottomMargin);
    }


    private void checkStoragePermission() {
        // If both storage permissions are already held, nothing is requested. Otherwise both are
        // requested; a grant reloads the status videos, and a denial does nothing.
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return;
        }
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 10086, this::onPermissionGranted, VideoHomeFragment::onPermissionDenied);
    }

    private static void onPermissionDenied() {
    }

    private void onPermissionGranted() {
        viewModel.loadStatusVideos();
    }

    @Override
    public void onDestroyView() {
        // The exposure evaluator is released and the refresh spin and its pending stop are cleared
        // before EventBus registration is dropped.
        if (showEvaluator != null) {
            showEvaluator.release();
        }
        delayHideRefresh(0);
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScrollTopRefresh(TabItem event) {
        // Only events for tabMe are handled. Selecting that tab scrolls to the top, shows the
        // refresh spinner and reloads both the grid from its first page and the status strip.
        // Deselecting it only scrolls to the top.
        if (event.tabId == TabItem.tabMe) {
            if (event.selected) {
                videoContentRv.scrollToPosition(0);
                refreshLayout.setRefreshing(true);
                this.lastId = 0;
                requestVideoList();
                viewModel.refreshStatusVideos();
            } else {
                videoContentRv.scrollToPosition(0);
            }
        }
    }

    /**
     * Prepares up to five videos starting at the first visible position. When both visible
     * positions are 0, it takes the first five items instead. The window is capped at the list
     * size, the last visible position and start + 5. For example, with first 3, last 10 and 20
     * items, start is 3 and end is min(20, min(10, 8)) = 8, so items 3 through 7 are prepared. A
     * window containing -1, or one that is empty, is skipped.
     */
    private void preloadVideos() {
        int firstVisibleItemPosition = videoContentRv.findFirstVisiblePosition();
        int lastVisibleItemPosition = videoContentRv.findLastVisiblePosition();
        List<MomentWrap> list = videoAdapter.getData();
        int len = list.size();

        // 页头和页底的保护
        int start = Math.min(len, firstVisibleItemPosition);
        int end;
        if (firstVisibleItemPosition == 0 && lastVisibleItemPosition == 0) {
            end = Math.min(len, 5);
        } else {
            end = lastVisibleItemPosition;
        }

        end = Math.min(len, Math.min(end, start + 5));

        if (start == -1 || end == -1) {
            return;
        }

        if (start >= end) {
            return;
        }
        if (list == null) {
            return;
        }

        //预渲染 5 个
        ArrayList<IPrepareData> prepareDataList = PrepareDataConverter.toPrepareDataList(list.subList(start, end));
        if (prepareDataList != null && prepareDataList.size() > 0) {
            VideoPrepareManager.getInstance().setLightMode(false);
            VideoPrepareManager.getInstance().prepare(prepareDataList);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only successful results for request code 66 that carry the share id, source and
        // next-id extras and whose source is source_from_popular.
        if (requestCode == 66
                && resultCode == Activity.RESULT_OK) {
            if (data != null && data.hasExtra("result_moment_list_share_id")
                    && data.hasExtra("result_source") && data.hasExtra("result_ext_next_id")) {
                String source = data.getStringExtra("result_source");
                if(source == null||!source.equals("source_from_popular")){
                    return;
                }

                String share_id = data.getStringExtra("result_moment_list_share_id");
                long lMomId = data.getLongExtra("result_cur_sel_id", -1);
                long nextId = data.getLongExtra("result_ext_next_id", -100);

                // The returned list is read from ValueStore by its share id and then removed, so
                // each shared list is consumed once; if nothing is stored, an empty list is used.
                Object object = ValueStore.getValue(share_id);
                ArrayList<MomentWrap> momentList = null;
                if (object != null) {
                    momentList = (ArrayList<MomentWrap>) object;
                } else {
                    momentList = new ArrayList<>();
                }

                ValueStore.removeValue(share_id);

                videoAdapter.setNewData(momentList);
                // The grid adopts the returned cursor, and a nextId of -1 ends paging just as in
                // onVideoListLoaded.
                lastId = nextId;
                if (nextId == -1) {
                    videoAdapter.loadMoreEnd();
                } else {
                    videoAdapter.loadMoreComplete();
                }
                refreshLayout.setRefreshing(false);

                //按照momId找pos
                int pos = MomentDeduplicator.INSTANCE.findMomentIndex(momentList, lMomId);
                // The index is shifted by one for the header; a moment that is not found (negative
                // index) scrolls back to the top.
                videoContentRv.scrollToPosition(pos < 0 ? 0 : pos + 1);
            }
        }

    }

    /**
     * Each of these two events reloads the status strip from the view model.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStatusVideoChangeEvent(MomentPlaceholderTwo event) {
        TaggedLogger.info("VideoHome", "onStatusVideoChangeEvent");
        viewModel.loadStatusVideos();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStatusVideoClearAllNewFlagEvent(MomentPlaceholderThree event) {
        TaggedLogger.info("VideoHome", "onStatusVideoClearAllNewFlagEvent");
        viewModel.loadStatusVideos();
    }
}
