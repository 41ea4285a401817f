/*
 * Shows the user's status videos in a two-column staggered grid and opens the player on tap.
 * loadData and the retry tap call requestData, which shows the loading state, enqueues the status
 * list load and clears the new flags. The result arrives through itemsLiveData and replaces the
 * adapter data. Resume and pull-to-refresh also ask the status service to synchronize. A
 * MomentPlaceholderTwo event on the EventBus reloads the list.
 */
package com.ai.fly.video.home.status;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ai.fly.base.wup.VF.MomentWrap;
import com.ai.fly.biz.base.BizBaseActivity;
import com.ai.fly.video.R;
import com.ai.fly.video.VideoService;
import com.ai.fly.video.bean.MomentViewState;
import com.ai.fly.video.holder.MomentPlaceholderTwo;
import com.ai.fly.video.home.VideoListViewModel;
import com.ai.fly.video.widget.SpaceItemDecoration;
import com.ai.fly.view.AppToolbar;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.commonutil.util.DisplayUtil;
import com.dralavo.log.TaggedLogger;
import com.dralavo.widget.MultiStatusView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.Nullable;

public class StatusVideoActivity extends BizBaseActivity {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private MultiStatusView statusView;
    private StatusListAdapter adapter;
    private VideoListViewModel viewModel;

    public static void start(Context context) {
        Intent intent = new Intent(context, StatusVideoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_status_activity;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Synchronizing does not reload the list itself; the list reloads through requestData or
        // onStatusVideoChangeEvent.
        viewModel.refreshStatusVideos();
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {

        setupToolbar((AppToolbar) findViewById(R.id.toolbarView));

        recyclerView = findViewById(R.id.content_rv);
        // A 1 dp gap between cells, matching the 2 dp gutter the adapter subtracts when sizing
        // columns.
        recyclerView.addItemDecoration(new SpaceItemDecoration(DisplayUtil.dpToPx(1.0f)));
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        adapter = new StatusListAdapter(this);

        recyclerView.setAdapter(adapter);

        // Inflated with no parent because the adapter owns it as its empty view, shown only while
        // the list has no items.
        statusView = (MultiStatusView) LayoutInflater.from(this)
                .inflate(R.layout.include_multi_status_view, null);

        statusView.setErrorText(R.string.app_load_material_info_failed);
        statusView.setEmptyText(R.string.app_empty_status);

        adapter.setEmptyView(statusView);

        refreshLayout = findViewById(R.id.content_srl);

        viewModel = ViewModelProviders.of(this).get(VideoListViewModel.class);
    }

    @Override
    protected void initListeners() {
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);

        refreshLayout.setOnRefreshListener(this::refresh);
        adapter.setOnItemClickListener(this::openVideo);
        statusView.setOnClickListener(this::onRetry);

        viewModel.itemsLiveData.observe(this, this::onDataLoaded);
    }

    private void refresh() {
        // Pull-to-refresh reloads the list and also requests a service synchronize.
        requestData();
        viewModel.refreshStatusVideos();
    }

    private void openVideo(BaseQuickAdapter adapter, View view, int position) {
        MomentViewState moment = (MomentViewState) this.adapter.getItem(position);
        // The player receives every moment in adapter order, plus the tapped moment's id and the
        // "enter_from_status" source tag. This uses the adapter field, not the callback parameter.
        List<MomentWrap> momentList = new ArrayList<>();
        for (MomentViewState momentViewState : this.adapter.getData()) {
            momentList.add(momentViewState.moment);
        }
        ComponentRegistry.getComponent(VideoService.class).startVideoLookActivity(this, view, momentList, moment.moment.lMomId,
                "enter_from_status");
    }

    private void onRetry(View view) {
        requestData();
    }

    private void onDataLoaded(List<MomentViewState> data) {
        setData(data);
        adapter.loadMoreComplete();
        // The status is set to empty after every load, but as the adapter's empty view it only
        // appears when no items arrived.
        statusView.setStatus(MultiStatusView.STATUS_EMPTY);
        // Stops the pull-to-refresh spinner.
        refreshLayout.setRefreshing(false);
    }

    @Override
    protected void loadData(@Nullable Bundle savedInstanceState) {
        requestData();
    }

    private void requestData() {
        // Loading is shown before the requests are enqueued; onDataLoaded replaces it.
        statusView.setStatus(MultiStatusView.STATUS_LOADING);
        viewModel.loadStatusVideos();
        viewModel.loadStatusVideoCount();
    }

    private void setData(List<MomentViewState> data) {

        if (data == null) {
            // An empty list clears the grid so the empty view can appear.
            data = Collections.emptyList();
        }

        adapter.setNewData(data);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super so no event reaches a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStatusVideoChangeEvent(MomentPlaceholderTwo changeEvent) {
        TaggedLogger.info("StatusVideo", "StatusVideoChangeEvent");
        viewModel.loadStatusVideos();
    }
}
