/*
 * Shows the home material feed as a two-column grid, with header rows holding a rounded top strip,
 * a category row with two magic-entry buttons, and an auto-playing banner; a status view serves as
 * the empty view. The view model supplies categories, banners and paged material results as
 * LiveData, observed from initListeners. Loads go through loadFirstPage using pageIndex, and
 * onMaterialResult replaces or appends the list and advances pageIndex. Pull-to-refresh, error
 * retry, reload and a home-tab event all reset pageIndex to 1. Scrolling the first row fades the
 * top image, and lifecycle callbacks pause and resume banner autoplay; EventBus registration spans
 * onCreate to onDestroy.
 */
package com.ai.fly.material.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.ai.fly.base.statistic.StatisticsDispatcher;
import com.ai.fly.biz.base.BaseFragment2;
import com.ai.fly.material.edit.MaterialEditService;
import com.ai.fly.material.home.bean.GetMaterialListRsp;
import com.ai.fly.material.home.bean.MaterialBanner;
import com.ai.fly.material.home.bean.MaterialCategory;
import com.ai.fly.material.home.category.MaterialCategoryActivity;
import com.ai.fly.material.home.search.MaterialSearchActivity;
import com.ai.fly.session.TabItem;
import com.ai.fly.utils.ImageLoaderFactory;
import com.ai.fly.view.FastScrollUpController;
import com.bi.basesdk.pojo.MaterialItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velrolin.imageeditor.DavinciLauncher;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.arch.repository.DataFrom;
import com.dralavo.arch.repository.FetchResult;
import com.dralavo.commonutil.util.DisplayUtil;
import com.dralavo.commonutil.util.statistics.StatisticsManager;
import com.dralavo.router.RouterNavigator;
import com.dralavo.templatemaker.MaterialComponentService;
import com.dralavo.widget.MultiStatusView;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MaterialHomeFragment extends BaseFragment2 {

    /**
     * Used as the adapter's empty view, so its loading, error or empty state is visible only while
     * the list holds no items; a click on it retries from page 1.
     */
    private MultiStatusView statusView;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView contentRecyclerView;

    private ViewGroup bannerContainer;
    private Banner bannerView;
    private ImageView topImageView;
    private LinearLayout searchLayout;

    private ImageView magicPictureImageView;
    private ImageView magicVideoImageView;
    private LinearLayout categoryLayout;

    private FastScrollUpController fastScrollUpController;

    /**
     * Created in initView; its LiveData feeds onCategoriesChanged, onBannersChanged and
     * onMaterialResult.
     */
    private MaterialHomeViewModel viewModel;

    private MaterialListAdapter materialAdapter;

    private LayoutInflater inflater;
    private GridLayoutManager layoutManager;

    /**
     * Scroll distance in pixels (21dp) over which the top image fades from opaque to fully
     * transparent.
     */
    private int scrollThreshold;
    /**
     * Last selected state pushed to searchLayout, kept so setSelected runs only when the state
     * actually changes.
     */
    private boolean titleSelected;

    /**
     * Local copies of the latest banners and categories; the banner page and click callbacks index
     * into this list, so it must match what the Banner was given.
     */
    private List<MaterialBanner> banners = new LinkedList<>();
    private List<MaterialCategory> categories = new LinkedList<>();

    /**
     * Page number the next load requests. It is reset to 1 by refresh, retry, reload and the tab
     * event, and set to the returned page plus one after a non-final page succeeds.
     */
    private int pageIndex = 1;

    public static MaterialHomeFragment newInstance() {
        MaterialHomeFragment fragment = new MaterialHomeFragment();
        return fragment;
    }

    public MaterialHomeFragment() {
        // Required empty public constructor
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onScrollTopRefresh to receive TabItem events; paired with the unregister in
        // onDestroy so a destroyed fragment gets no further events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Obtained first because the banner height below reads getItemWidth from it.
        viewModel = ViewModelProviders.of(this).get(MaterialHomeViewModel.class);

        inflater = LayoutInflater.from(getContext());
        scrollThreshold = DisplayUtil.dpToPx(21);

        topImageView = (ImageView) getRootView().findViewById(R.id.top_iv);

        searchLayout = (LinearLayout) getRootView().findViewById(R.id.search_ll);

        refreshLayout = (SwipeRefreshLayout) getRootView().findViewById(R.id.content_srl);

        adjustStatusBarMargin(getRootView().findViewById(R.id.offset_ll));

        contentRecyclerView = (RecyclerView) getRootView().findViewById(R.id.content_rv);
        // Two spans give the two columns whose side padding MaterialListAdapter sets per item.
        layoutManager = new GridLayoutManager(getActivity(), 2);
        contentRecyclerView.setLayoutManager(layoutManager);
        materialAdapter = new MaterialListAdapter(getActivity());
        contentRecyclerView.setAdapter(materialAdapter);

        statusView = (MultiStatusView) inflater.inflate(R.layout.include_multi_status_view, null);
        statusView.setErrorText(R.string.app_load_material_info_failed);
        statusView.setEmptyText(R.string.app_empty_status);
        statusView.setStatus(MultiStatusView.STATUS_LOADING);
        // Starts in the loading state until the first result arrives.
        materialAdapter.setEmptyView(statusView);

        // Headers are added in this order, so they stack the rounded top, then categories, then
        // the banner above the materials.
        ViewGroup rTopLayout = (ViewGroup) inflater.inflate(R.layout.home_rounded_top_layout, null);
        materialAdapter.addHeaderView(rTopLayout);

        ViewGroup categoryLayout2 = (ViewGroup) inflater.inflate(R.layout.home_material_category_layout, null);
        categoryLayout = (LinearLayout) categoryLayout2.findViewById(R.id.category_layout);
        magicPictureImageView = (ImageView) categoryLayout2.findViewById(R.id.magic_picture_iv);
        magicVideoImageView = (ImageView) categoryLayout2.findViewById(R.id.magic_video_iv);
        materialAdapter.addHeaderView(categoryLayout2);
        // Hidden until showCategories receives a non-empty list.
        categoryLayout.setVisibility(View.GONE);

        ViewGroup bannerLayout = (ViewGroup) inflater.inflate(R.layout.home_banner_layout, null);
        bannerContainer = (ViewGroup) bannerLayout.findViewById(R.id.banner_cv);
        bannerView = (Banner) bannerLayout.findViewById(R.id.banner);
        bannerView.setIndicatorGravity(6);
        bannerView.setDelayTime(3000);
        bannerView.isAutoPlay(true);
        bannerView.setImageLoader(bannerImageLoader);
        // Logs BannerShow with the banner URL each time a page is selected; the bounds check
        // guards an index past the current list, and banners without a URL are not logged.
        bannerView.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {

                if (banners == null || i >= banners.size()) {
                    return;
                }

                MaterialBanner banner = banners.get(i);

                if (banner != null && !TextUtils.isEmpty(banner.url)) {
                    StatisticsManager.getInstance().onEvent("BannerShow", banner.url);
                }
            }
        });
        materialAdapter.addHeaderView(bannerLayout);
        // The banner height in pixels is the view model's getItemWidth value for this activity.
        bannerView.getLayoutParams().height = viewModel.getItemWidth(getActivity());
        // Hidden until showBanners receives at least one banner.
        bannerContainer.setVisibility(View.GONE);

        fastScrollUpController = new FastScrollUpController(this,
                contentRecyclerView,
                (ImageView) getRootView().findViewById(R.id.scroll_up_iv),
                0);
    }

    /**
     * Loads whatever page pageIndex holds: 1 after a reset, or the next page after a successful
     * non-final page. The loading status only shows while the list is empty, since the status view
     * is the adapter's empty view.
     */
    private void loadFirstPage() {
        statusView.setStatus(MultiStatusView.STATUS_LOADING);
        viewModel.loadPage(pageIndex);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initListeners() {

        magicPictureImageView.setOnClickListener(this::onMagicPictureClick);
        magicVideoImageView.setOnClickListener(this::onMagicVideoClick);

        searchLayout.setOnClickListener(this::onSearchClick);

        refreshLayout.setOnRefreshListener(this::refreshData);
        // Load-more calls loadNextPage, which requests pageIndex as advanced by the previous
        // result.
        materialAdapter.setOnLoadMoreListener(this::loadNextPage, contentRecyclerView);
        materialAdapter.setOnItemClickListener(this::onMaterialItemClick);
        bannerView.setOnBannerListener(this::onBannerClick);

        statusView.setOnClickListener(this::onErrorRetryClick);

        // Acts only while the first header row is the first visible position; its negative top
        // gives the scroll distance, so a top of -30 gives scrollY 30.
        contentRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                if (firstVisibleItemPosition != 0) {
                    return;
                }
                View itemView = layoutManager.findViewByPosition(firstVisibleItemPosition);
                if (itemView == null) {
                    return;
                }

                int top = itemView.getTop();
                int scrollY = -top;

                updateTitleAlpha(scrollY);
            }
        });

        // Observers tied to this fragment's lifecycle; every UI update from a load arrives through
        // these three.
        viewModel.categories.observe(this, this::onCategoriesChanged);
        viewModel.banners.observe(this, this::onBannersChanged);
        viewModel.materialList.observe(this, this::onMaterialResult);
    }

    private void onMagicPictureClick(View view) {
        FragmentActivity activity = getActivity();
        // A detached fragment has no activity, so the click is ignored and no event is logged.
        if (activity != null) {
            Intent editor = new Intent(activity, ComponentRegistry.getComponent(MaterialEditService.class).getImageEditorResultActivityCls());
            DavinciLauncher.launch(activity, editor);

            StatisticsDispatcher.getInstance().onEvent("MagicPictureBtnClick");
        }
    }

    private void onMagicVideoClick(View view) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ComponentRegistry.getComponent(MaterialComponentService.class).launchTmpBgCategoryActivity(activity);
            StatisticsDispatcher.getInstance().onEvent("MagicVideoBtnClick");
        }
    }

    private void onSearchClick(View view) {
        startActivity(new Intent(getActivity(), MaterialSearchActivity.class));
    }

    // 下拉刷新
    private void refreshData() {
        // Resetting to 1 makes the response come back as page 1, which onMaterialResult treats as
        // a full replacement of the list.
        pageIndex = 1;
        loadFirstPage();
    }

    // 加载更多
    private void loadNextPage() {
        // pageIndex already points at the next page, set by the last successful onMaterialResult,
        // so the shared loader requests that page.
        loadFirstPage();
    }

    // 点击列表内容
    private void onMaterialItemClick(BaseQuickAdapter adapter, View view, int pos) {
        MaterialItem materialItem = (MaterialItem) materialAdapter.getItem(pos);

        // Items whose bi_cate_type is "ad" open their action_url through the router and do nothing
        // when it is empty; every other non-null item opens the material editor.
        if (materialItem != null && materialItem.bi_cate_type != null && materialItem.bi_cate_type.equals("ad")) {
            if (!TextUtils.isEmpty(materialItem.action_url)) {
                RouterNavigator.open(getContext(), materialItem.action_url);
            }
        } else {
            FragmentActivity activity = getActivity();
            if (activity != null && materialItem != null) {
                ComponentRegistry.getComponent(MaterialEditService.class).start(activity, materialItem);
            }
        }

    }

    // 点击轮播图
    private void onBannerClick(int position) {
        // Bounds check on the shared banners list; a banner with an empty url neither opens
        // anything nor logs a click.
        if (banners != null && position < banners.size()) {
            final MaterialBanner banner = banners.get(position);
            if (!TextUtils.isEmpty(banner.url)) {
                RouterNavigator.open(getContext(), banner.url);
                StatisticsManager.getInstance().onEvent("BannerBtnClick", banner.url);
            }
        }
    }

    private void onErrorRetryClick(View view) {
        // Retry restarts from page 1, so a failed first load is requested again in full.
        pageIndex = 1;
        loadFirstPage();
    }

    private void onCategoriesChanged(List<MaterialCategory> categories) {
        showCategories(categories);
    }

    private void onBannersChanged(List<MaterialBanner> banners) {
        showBanners(banners);
    }

    private void onMaterialResult(FetchResult<GetMaterialListRsp> result) {
        GetMaterialListRsp rsp = result.data;
        // Success needs a response, a data block and a non-negative code. A returned page of 1
        // replaces the adapter's items, and any other page appends.
        if (rsp != null && rsp.data != null && rsp.code >= 0) {
            GetMaterialListRsp.Data data = rsp.data;
            showMaterials(data.list, data.page == 1);
            // Load-more ends when page reaches totalCount or the page came back empty; otherwise
            // pageIndex moves on. For example, page 2 with totalCount 5 and 20 items calls
            // loadMoreComplete and sets pageIndex to 3, while page 5 calls loadMoreEnd.
            if (data.page >= data.totalCount || data.list == null || data.list.isEmpty()) {
                materialAdapter.loadMoreEnd();
            } else {
                materialAdapter.loadMoreComplete();
                pageIndex = data.page + 1;
            }
            // The empty status is set on success too; it only shows if the list ended up with no
            // items.
            statusView.setStatus(MultiStatusView.STATUS_EMPTY);
        } else {
            // 当结果来自缓存时，页面不会显示加载异常
            if (result.from == DataFrom.Cache) {
                materialAdapter.loadMoreComplete();
                statusView.setStatus(MultiStatusView.STATUS_EMPTY);
            } else {
                // A network failure marks the load-more footer as failed and switches the empty
                // view to its error state, which only shows when no items are listed.
                materialAdapter.loadMoreFail();
                statusView.setStatus(MultiStatusView.STATUS_ERROR);
            }
        }

        // Stops the pull-to-refresh spinner on every outcome, including a refresh started by
        // onScrollTopRefresh.
        refreshLayout.setRefreshing(false);
    }

    /**
     * The first page loads when the tab is first shown.
     */
    @Override
    protected void onLazyLoad() {
        reloadData();
    }

    @Override
    protected void reloadData() {
        // Same reset-and-load path as refresh and retry.
        pageIndex = 1;
        loadFirstPage();
    }

    private void showCategories(List<MaterialCategory> categories) {
        // Keeps its own copy so a null argument becomes an empty list; the row below is rebuilt
        // from scratch on each call.
        this.categories.clear();
        if (categories != null) {
            this.categories.addAll(categories);
        }

        categoryLayout.removeAllViews();

        // Sizes scale with screen width against a 360-wide baseline. On a 1080-pixel screen the
        // ratio is 3, so paddings become 48 and 36 pixels and each icon 156 by 120.
        float ratio = DisplayUtil.getScreenWidth() / 360f;

        int iconPaddingLeft = (int) (16f * ratio);
        int iconPaddingRight = (int) (12f * ratio);

        int itemHeight = (int) (40f * ratio);
        int itemWidth = (int) (52f * ratio);

        int count = this.categories.size();

        for (int i = 0; i < count; i++) {
            MaterialCategory category = this.categories.get(i);
            ViewGroup item = (ViewGroup) inflater.inflate(R.layout.home_material_category_item, null);
            ViewGroup.LayoutParams params = item.getChildAt(0).getLayoutParams();
            params.width = itemWidth;
            params.height = itemHeight;

            // The first item gets the wider 16-unit padding on its left and the last on its right,
            // giving wide outer edges; middle items use 12 on both sides. A single category takes
            // the first-item branch.
            if (i == 0) {
                item.setPadding(iconPaddingLeft, 0, iconPaddingRight, 0);
            } else {
                if (i == count - 1) {
                    item.setPadding(iconPaddingRight, 0, iconPaddingLeft, 0);
                } else {
                    item.setPadding(iconPaddingRight, 0, iconPaddingRight, 0);
                }
            }

            // The category is stored as the tag so onCategoryClick can read it back.
            item.setTag(category);

            LinearLayout.LayoutParams libraryParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            item.setOnClickListener(categoryClickListener);

            // The item layout's first child is taken as the icon and its second as the label.
            ImageView icon = (ImageView) item.getChildAt(0);
            TextView text = (TextView) item.getChildAt(1);

            ImageLoaderFactory.create(this).load(icon, category.icon);
            text.setText(category.name);

            categoryLayout.addView(item, libraryParam);
        }

        if (this.categories.isEmpty()) {
            categoryLayout.setVisibility(View.GONE);
        } else {
            categoryLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Banner passes back each object given to setImages as path, and setImages only receives
     * this.banners, so path is a MaterialBanner whose img is loaded into the page view.
     */
    private ImageLoaderInterface<ImageView> bannerImageLoader = new ImageLoaderInterface<ImageView>() {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            MaterialBanner banner = (MaterialBanner) path;
            ImageLoaderFactory.create(MaterialHomeFragment.this).load(imageView, banner.img);
        }

        @Override
        public ImageView createImageView(Context context) {
            return new ImageView(getContext());
        }
    };

    private void showBanners(List<MaterialBanner> banners) {
        this.banners.clear();
        if (banners != null) {
            this.banners.addAll(banners);
        }

        // With no banners, autoplay stops and the header is hidden. Otherwise autoplay is enabled
        // before the images are set and start() builds the pages.
        if (this.banners.isEmpty()) {
            bannerView.stopAutoPlay();
            bannerContainer.setVisibility(View.GONE);
        } else {
            bannerContainer.setVisibility(View.VISIBLE);
            bannerView.startAutoPlay();
            bannerView.setImages(this.banners);
            bannerView.start();
        }
    }

    /**
     * A null list becomes empty, so a first page with no list clears the adapter instead of
     * keeping stale items.
     */
    private void showMaterials(List<MaterialItem> materials, boolean update) {
        if (materials == null) {
            materials = Collections.emptyList();
        }

        if (update) {
            materialAdapter.setNewData(materials);
        } else {
            materialAdapter.addData(materials);
        }
    }

    private void updateTitleAlpha(int scrollY) {
        // scrollY is clamped to scrollThreshold and mapped to 0..255. With a 63-pixel threshold,
        // scrollY 30 gives progress 121 and image alpha 134; scrollY 63 or more gives progress 255
        // and alpha 0, and selects the search bar.
        float v0 = Math.min(scrollThreshold, scrollY) * 1f;
        int progress = (int) (v0 / scrollThreshold * 255);
        topImageView.setImageAlpha(255 - progress);

        // Only a fully faded image counts as selected; any smaller progress clears the selection.
        boolean selected = progress == 255;

        if (titleSelected == selected) {
            return;
        }

        titleSelected = selected;
        searchLayout.setSelected(selected);
    }

    /**
     * Shared by every category item built in showCategories.
     */
    private View.OnClickListener categoryClickListener = this::onCategoryClick;

    private void onCategoryClick(View v) {
        MaterialCategory category = (MaterialCategory) v.getTag();
        // A non-empty url wins and is opened through the router. Otherwise the category needs a
        // type to open MaterialCategoryActivity, and only then is CategoryBtnClick logged with
        // that type.
        if (!TextUtils.isEmpty(category.url)) {
            RouterNavigator.open(getContext(), category.url);
        } else {
            if (TextUtils.isEmpty(category.type)) {
                return;
            }

            MaterialCategoryActivity.start(getContext(), category);

            if (category != null) {
                StatisticsManager.getInstance().onEvent("CategoryBtnClick", category.type);
            }
        }
    }

    private void adjustStatusBarMargin(View statusBar) {
        // Reads the platform status_bar_height dimension and adds it to the view's existing top
        // margin, changing the params object in place. Each call adds the height again, so it runs
        // once, from initView.
        int res = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = getResources().getDimensionPixelSize(res);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) statusBar.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin + statusBarHeight,
                layoutParams.rightMargin, layoutParams.bottomMargin);
    }

    @Override
    public void onPause() {
        // Autoplay stops when paused or hidden and restarts on resume or when shown again, so the
        // banner does not cycle while off-screen.
        if (bannerView != null) {
            bannerView.stopAutoPlay();
        }
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        if (bannerView != null) {
            if (hidden) {
                bannerView.stopAutoPlay();
            } else {
                bannerView.startAutoPlay();
            }
        }

        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (bannerView != null) {
            bannerView.startAutoPlay();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScrollTopRefresh(TabItem tabItem) {

        // Runs on the main thread and ignores events for other tabs. Selecting the home tab
        // scrolls to the top, shows the refresh spinner and reloads from page 1; deselecting only
        // scrolls to the top.
        if (tabItem.tabId != TabItem.tabHome) {
            return;
        }

        if (tabItem.selected) {
            contentRecyclerView.scrollToPosition(0);

            refreshLayout.setRefreshing(true);
            pageIndex = 1;
            loadFirstPage();

        } else {
            contentRecyclerView.scrollToPosition(0);
        }

    }
}
