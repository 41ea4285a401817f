/*
 * Shows one category and sub-category's materials in a two-column grid with pull-to-refresh and
 * load-more. A status view serves as the adapter's empty view. Every load goes through loadData,
 * which shows the loading state and asks the view model for the current page. Refresh and retry
 * reset the page to 1, while load-more reuses the page advanced by the last good response. Results
 * arrive through the view model's LiveData in onDataLoaded, which replaces the list for page 1,
 * appends later pages, and updates the load-more and status states.
 */
package com.ai.fly.material.home.category;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ai.fly.material.edit.MaterialEditService;
import com.ai.fly.material.home.R;
import com.ai.fly.material.home.bean.GetMaterialListRsp;
import com.ai.fly.view.GridSpacingItemDecoration;
import com.bi.basesdk.pojo.MaterialItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.arch.repository.DataFrom;
import com.dralavo.arch.repository.FetchResult;
import com.dralavo.commonutil.util.DisplayUtil;
import com.dralavo.router.RouterNavigator;
import com.dralavo.widget.MultiStatusView;

import java.util.Collections;
import java.util.List;

public class MaterialListFragment extends Fragment {

    private String category;
    private String subCategory;
    /**
     * The next page to request; it starts at 1 and only onDataLoaded advances it past that.
     */
    private int page = 1;

    private RecyclerView recyclerView;
    private MaterialListAdapter adapter;
    private MultiStatusView statusView;
    private SwipeRefreshLayout refreshLayout;

    private MaterialListViewModel viewModel;

    public static MaterialListFragment newInstance(String category, String subCategory) {
        Bundle args = new Bundle();
        args.putString("category", category);
        args.putString("sub_category", subCategory);
        MaterialListFragment fragment = new MaterialListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.category_fragment, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.content_rv);
        GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(DisplayUtil.dpToPx(8), 0);
        decoration.setIncludeEdge(true);
        decoration.setReverse(true);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        adapter = new MaterialListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        // Installed as the adapter's empty view, so it is visible only while the adapter holds no
        // items.
        statusView = (MultiStatusView) LayoutInflater.from(getContext()).inflate(R.layout.include_multi_status_view, null);
        statusView.setErrorText(R.string.app_load_material_info_failed);
        statusView.setEmptyText(R.string.app_empty_status);
        statusView.setStatus(MultiStatusView.STATUS_LOADING);
        adapter.setEmptyView(statusView);
        refreshLayout = view.findViewById(R.id.content_srl);
        Bundle arguments = getArguments();
        // Requires the arguments set by newInstance; without them, getArguments returns null and
        // this line throws.
        category = arguments.getString("category");
        subCategory = arguments.getString("sub_category");
        // Scoped to this fragment, so each pager page gets its own view model and list.
        viewModel = ViewModelProviders.of(this).get(MaterialListViewModel.class);
        // The LiveData observer uses the view lifecycle owner, so updates stop when this view is
        // destroyed.
        bindListeners();

        // The fragment can outlive its view inside the pager, which keeps page at its old value,
        // so a recreated view starts again from the first page.
        page = 1;
        loadData();
    }

    private void loadData() {
        statusView.setStatus(MultiStatusView.STATUS_LOADING);
        viewModel.loadMaterials(page, category, subCategory);
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this::onRefresh);
        adapter.setOnLoadMoreListener(this::onLoadMore, recyclerView);
        adapter.setOnItemClickListener(this::onItemClick);
        statusView.setOnClickListener(this::onRetryClick);
        viewModel.materialList.observe(getViewLifecycleOwner(), this::onDataLoaded);
    }

    private void onRefresh() {
        page = 1;
        loadData();
    }

    private void onLoadMore() {
        // Page is not changed here because onDataLoaded already advanced it after the last
        // successful page.
        loadData();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads from the field adapter, which the parameter of the same name shadows.
        MaterialItem item = (MaterialItem) this.adapter.getItem(position);

        // An ad item with an empty action_url does nothing when tapped; any item that is not an ad
        // opens the editor.
        if (item.bi_cate_type != null && item.bi_cate_type.equals("ad")) {
            if (!TextUtils.isEmpty(item.action_url)) {
                RouterNavigator.open(getContext(), item.action_url);
            }
        } else {
            ComponentRegistry.getComponent(MaterialEditService.class).start(getContext(), item);
        }
    }

    private void onRetryClick(View v) {
        page = 1;
        loadData();
    }

    private void onDataLoaded(FetchResult<GetMaterialListRsp> result) {
        GetMaterialListRsp response = result.data;
        // Success needs a response, its data and a non-negative code; anything else takes the
        // failure branch.
        if (response != null && response.data != null && response.code >= 0) {
            GetMaterialListRsp.Data data = response.data;
            // data.page is the requested page, stamped in by the view model, so a page-1 result
            // replaces the grid and later pages append.
            showItems(data.list, data.page == 1);
            // For example, page 2 with totalCount 5 and a non-empty list completes load-more and
            // sets page to 3; page 5, or an empty list, ends load-more.
            if (data.page < data.totalCount && data.list != null && !data.list.isEmpty()) {
                adapter.loadMoreComplete();
                page = data.page + 1;
            } else {
                adapter.loadMoreEnd();
            }
            // Set even on success, because this view is only visible when the list is empty.
            statusView.setStatus(MultiStatusView.STATUS_EMPTY);
        } else {
            // A failure from the cache counts as empty and leaves load-more retryable; other
            // failures show the error state and mark load-more failed.
            if (result.from == DataFrom.Cache) {
                adapter.loadMoreComplete();
                statusView.setStatus(MultiStatusView.STATUS_EMPTY);
            } else {
                adapter.loadMoreFail();
                statusView.setStatus(MultiStatusView.STATUS_ERROR);
            }
        }
        // Stops the refresh spinner whichever branch ran.
        refreshLayout.setRefreshing(false);
    }

    private void showItems(List<MaterialItem> list, boolean isFirstPage) {
        if (list == null) {
            // A null list counts as empty, so a page-1 result with no list clears the grid.
            list = Collections.emptyList();
        }
        if (isFirstPage) {
            adapter.setNewData(list);
        } else {
            adapter.addData(list);
        }
    }
}
