/*
 * Shows one category of material images in a two-column staggered grid, with pull-to-refresh,
 * load-more, a tag filter header and a status view for the empty and error states. The presenter
 * fetches pages and tags and reports back through the MaterialLibListView methods here, which
 * forward to the adapter, the status view and the refresh layout. A tapped item either has its
 * original image downloaded and the file path returned to the host activity (mode 1), or opens a
 * preview (mode 2). onContentReady uses views found in initView, and initData uses the adapter and
 * category that onContentReady sets, so they must run in that order.
 */
package com.duowan.minivideo.materiallibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.ai.fly.video.widget.SpaceItemDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.duowan.basesdk.fileloader.FileDownloadListener;
import com.duowan.basesdk.fileloader.FileLoader;
import com.duowan.basesdk.util.AppFileUtils;
import com.duowan.baseui.utils.ToastUtils;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.materiallibrary.bean.MorePreviewData;
import com.duowan.minivideo.materiallibrary.bean.TuKuDetail;
import com.duowan.minivideo.materiallibrary.view.FlowLayoutHeader;
import com.yy.commonui.widget.MultiStatusView;
import com.yy.commonutil.util.AppCacheFileUtil;
import com.yy.commonutil.util.ScreenUtil;
import com.yy.commonutil.util.ToastUtil;
import com.yy.framework.basic.BaseMvpFragmentWrapper;
import com.yy.network.util.LoadType;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tv.athena.klog.api.KLog;

public class MaterialLibListFragment extends
        BaseMvpFragmentWrapper<MaterialLibListPresenter, MaterialLibListView> implements View.OnClickListener,
        MaterialLibRvAdapter.PreviewDataProvider, MaterialLibListView, FlowLayoutHeader.HeaderItemClickListener {

    private PtrClassicFrameLayout ptrLayout;
    private RecyclerView mRecyclerView;
    /**
     * The mode comes from the "ext_image_progress" argument and defaults to 2 when it is absent.
     */
    public int imageProgress;
    public String mCategory;
    private StaggeredGridLayoutManager layoutManager;
    private MaterialLibRvAdapter adapter;
    private MaterialLibListPresenter presenter2;
    private MultiStatusView statusView;
    private FlowLayoutHeader headerLayout;
    /**
     * Stays null until a header tag is picked. Refreshes, load-more and retries all pass it on, so
     * the filter survives them, and selectedTagPosition lets a retry re-highlight the tag.
     */
    public String selectedTag;
    public int selectedTagPosition;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 0 that reports preview mode is handled (2 is
        // also assumed when the extra is missing). The grid takes the list handed back, the
        // presenter's page counter is set to the returned page so load-more continues from there,
        // and the grid scrolls to the returned index.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 0) {
                int imageProgress = data.getIntExtra("ext_image_progress", 2);
                if (2 == imageProgress) {
                    adapter.setNewData((ArrayList<TuKuDetail>) data.getSerializableExtra("unitdatalist"));
                    int currpage = data.getIntExtra("currpage", 0);
                    int index = data.getIntExtra("index", 0);
                    presenter2.setCurrentPage(currpage);
                    mRecyclerView.scrollToPosition(index);
                }
            }
        }
    }

    /**
     * The category and mode travel as fragment arguments and are read back in onContentReady, so
     * they survive the system recreating the fragment.
     */
    public static MaterialLibListFragment newInstance(String category, int progress) {
        MaterialLibListFragment fragment = new MaterialLibListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ext_cate", category);
        bundle.putInt("ext_image_progress", progress);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView() {
        ptrLayout = (PtrClassicFrameLayout) findView(R.id.ptr_frame_layout);
        mRecyclerView = (RecyclerView) findView(R.id.blv_content);
        // Inflated without a parent; initData hands it to the adapter as the empty view.
        statusView = (MultiStatusView) getLayoutInflater().inflate(R.layout.multi_status_view, null);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.material_lib_list_fragment;
    }

    @Override
    public void initData() {
        presenter2 = getPresenter();
        presenter2.initCategory(mCategory);

        SpaceItemDecoration divider = new SpaceItemDecoration(ScreenUtil.dip2px(5.0F));
        mRecyclerView.addItemDecoration(divider);
        // Two vertical columns, matching the adapter, which sizes each cell to half the screen
        // width.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter.setEmptyView(statusView);
        adapter.setPreviewProvider(this);
        // This is registered after the adapter's constructor set itself as the child-click
        // listener, so this handler takes over cover clicks and can branch on imageProgress.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // Taps in quick succession are dropped; an out-of-range position or an empty list
                // also does nothing.
                if (AppFileUtils.isFastClick()) {
                    return;
                }
                if (position >= 0 && !MaterialLibListFragment.this.adapter.isEmpty() && position < MaterialLibListFragment.this.adapter.getItemCount()) {
                    TuKuDetail detail = MaterialLibListFragment.this.adapter.getItem(position);
                    if (detail == null) {
                        return;
                    }
                    // 1: pick and return the image, 2: open the preview
                    if (imageProgress == 1) {
                        downloadImage(detail);
                    } else if (imageProgress == 2) {
                        MaterialLibListFragment.this.adapter.openPreview(position);
                    }
                }
            }
        });

        mRecyclerView.setAdapter(adapter);
        // The first load asks for page 1 with no tag; the result of loadTags arrives later through
        // setHeaderTags.
        presenter2.loadData(LoadType.FIRST_IN, 1, mCategory);
        presenter2.loadTags(mCategory);
    }

    private void downloadImage(final TuKuDetail detail) {
        // With no temp cache directory, the method returns without any message.
        final File pFile = AppCacheFileUtil.getCacheDir(AppCacheFileUtil.CacheFileType.TEMP);
        String path;
        if (pFile != null && pFile.exists()) {
            // The file name comes from the item's type and sId; for example, type 3 and sId 42
            // give "3_42.jpg", so the same item always maps to the same path.
            path = pFile.getAbsolutePath() + File.separator + detail.type + "_" + detail.sId + ".jpg";

            FileLoader.instance.downloadFile(path, detail.img_original, true, true, new FileDownloadListener() {

                @Override
                public void onLoadingStarted(String uri) {
                    KLog.i("MaterialLibListFragment", "onLoadingStarted uri");
                    showDownloadingToast();
                }

                @Override
                public void onLoadingFailed(String uri, String failReason) {
                    KLog.i("MaterialLibListFragment", "onLoadingFailed uri");
                    dismissDownloading();
                    ToastUtil.error(R.string.str_download_fail);
                }

                @Override
                public void onLoadingComplete(String uri, String file) {
                    KLog.i("MaterialLibListFragment", "onLoadingComplete uri");
                    // The path built above is returned, not the file argument that the loader
                    // reports.
                    returnCropPath(path);
                    dismissDownloading();
                }

                @Override
                public void onLoadingProgress(String uri, int progress) {

                }
            });
        }
    }

    /**
     * Hands the downloaded file back to the host activity as an OK result with mode 1 and finishes
     * it. It stops silently if the path is empty, the fragment is detached or the file is missing.
     */
    public void returnCropPath(String returnPath) {
        if (TextUtils.isEmpty(returnPath)) {
            return;
        }

        if (getActivity() == null) {
            return;
        }

        File f = new File(returnPath);
        if (!f.exists()) {
            return;
        }
        final Intent intent = new Intent();
        intent.putExtra("ext_material_lib_crop_path", returnPath);
        intent.putExtra("ext_image_progress", 1);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    public void dismissDownloading() {
    }

    @Override
    public void onContentReady() {
        // The arguments come from newInstance. The adapter is created here, so every later use of
        // adapter, including in initData, depends on this running first.
        imageProgress = getArguments().getInt("ext_image_progress", 2);
        mCategory = getArguments().getString("ext_cate");
        adapter = new MaterialLibRvAdapter(getActivity(), imageProgress);

        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull-down restarts from page 1 with the current tag.
                hideLoading();
                presenter2.setCurrentPage(1);
                presenter2.loadData(LoadType.PULL_DOWN, presenter2.getCurrentPage(), presenter2.getCategory(), selectedTag);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                hideLoading();
                // Load-more requests the presenter's current page, the counter that pull-down
                // resets to 1 and onActivityResult overwrites.
                presenter2.loadData(LoadType.PULL_UP, presenter2.getCurrentPage(), presenter2.getCategory(), selectedTag);
            }
        }, mRecyclerView);
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // retry on the error (2) or empty (0) status
                if (statusView.getStatus() == 2 ||
                        statusView.getStatus() == 0) {
                    // Reloads page 1 with the current tag, fetches the tags again and
                    // re-highlights the previously selected tag in the header.
                    presenter2.loadData(LoadType.FIRST_IN, 1, mCategory, selectedTag);
                    presenter2.loadTags(mCategory);
                    if (headerLayout != null) {
                        headerLayout.setSelectedTagPosition(selectedTagPosition);
                    }
                }
            }
        });
        disableItemAnimations();
    }


    private void disableItemAnimations() {
        // Zero durations and no change animations make added or replaced items appear at once
        // instead of animating. The cast below assumes the grid still has a SimpleItemAnimator, as
        // RecyclerView's default animator is.
        mRecyclerView.getItemAnimator().setAddDuration(0);
        mRecyclerView.getItemAnimator().setChangeDuration(0);
        mRecyclerView.getItemAnimator().setMoveDuration(0);
        mRecyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void showNetworkError() {
        // Status 2 is the error state that the retry click listens for.
        statusView.setStatus(2);
        statusView.setErrorText(R.string.str_null_network);
    }

    @Override
    public void showToast(String toast) {
        ToastUtil.showToast(toast);
    }

    @Override
    public void setStatus(final int status) {
        // The null check lets this be called before initView has created the status view.
        if (statusView != null) {
            statusView.setStatus(status);
        }
    }

    @Override
    public void showEmptyRetry(final boolean empty) {
        // The empty argument is not read; the view always switches to the empty state (0) with the
        // retry text.
        statusView.setStatus(0);
        statusView.setEmptyText(R.string.cui_msv_load_failed_and_retry);
    }

    @Override
    public void showErrorRetry(final boolean empty) {
        statusView.setStatus(2);
        statusView.setErrorText(R.string.cui_msv_load_failed_and_retry);
    }

    @Override
    public void setNewData(List<TuKuDetail> data) {
        // Scrolls to the top first, so a fresh first page is not shown at the old scroll offset.
        mRecyclerView.scrollToPosition(0);
        adapter.setNewData(data);
    }

    @Override
    public void addData(List<TuKuDetail> data) {
        // Load-more pages are appended after the existing items.
        adapter.addData(data);
    }

    @Override
    public void loadMoreEnd(boolean gone) {
        adapter.loadMoreEnd(gone);
    }

    @Override
    public void loadMoreComplete() {
        adapter.loadMoreComplete();
    }

    @Override
    public void loadMoreFail() {
        adapter.loadMoreFail();
    }

    public void showDownloadingToast() {
        ToastUtils.showToast(R.string.downloading);
    }

    @Override
    public void refreshComplete() {
        ptrLayout.refreshComplete();
    }

    @Override
    public MorePreviewData getPreviewData() {
        // Preview data comes from the presenter; a null here makes the adapter skip opening the
        // preview.
        return presenter2.getPreviewData();
    }

    @Override
    public void setHeaderTags(List<String> headerTags) {
        // Runs only while attached and after the adapter exists. The header is created once and
        // added only when the adapter has no header yet, so repeated tag loads update the same
        // header instead of stacking new ones.
        if (getContext() == null || adapter == null) {
            return;
        }

        if (headerLayout == null) {
            headerLayout = new FlowLayoutHeader(getContext());
        }
        if (adapter.getHeaderLayoutCount() == 0) {
            adapter.addHeaderView(headerLayout);
        }
        headerLayout.setTags(headerTags);
        headerLayout.setHeaderItemClickListener(this);
    }

    @Override
    public void onHeaderItemClick(int position, String headerTag) {
        if (headerTag != null) {
            // Tapping the already selected tag does nothing, and a null tag is ignored; a new tag
            // reloads page 1 filtered by it.
            if (headerTag.equals(selectedTag)) {
                return;
            }else {
                selectedTag = headerTag;
                selectedTagPosition = position;
                presenter2.loadData(LoadType.FIRST_IN, 1, mCategory, selectedTag);
            }
        }
    }
}
