/*
 * Shows the tab's header and template cards from the two live data streams of
 * MaterialMainListViewModel. onViewCreated builds the list with a hidden header, observes both
 * streams, then asks the view model for the tools and page 1. loadPage records the page asked for,
 * so onMaterialList knows whether an answer replaces or extends the list. Only one page request is
 * tracked, and each list answer is read as belonging to requestedPage. isDataLoaded and
 * setListEnabled let the host see whether cards arrived and switch the list on or off.
 */
package com.duowan.minivideo.localeditor;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;
import com.duowan.baseui.basecomponent.BaseFragment;
import com.duowan.minivideo.localeditor.adapter.MaterialCardRecyclerViewAdapter;
import com.duowan.minivideo.localeditor.entity.MainToolRsp;
import com.duowan.minivideo.localeditor.entity.MaterialListRsp;
import com.duowan.minivideo.localeditor.viewmodel.MaterialMainListViewModel;
import com.duowan.minivideo.localeditor.widget.ToolMainHeaderLayout;
import com.duowan.minivideo.main.R;

/**
 * The main screen's material tab: a header of banners and categories, then the template cards a
 * page at a time. A card opens the template's edit screen.
 */
public class MaterialMainListFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private ToolMainHeaderLayout headerLayout;
    private MaterialCardRecyclerViewAdapter adapter;
    private MaterialMainListViewModel viewModel;
    /** The page last shown, and the page asked for. */
    private int page = 0;
    private int requestedPage = 1;
    /**
     * True once the adapter holds at least one card; each list answer sets it again.
     */
    private boolean dataLoaded = false;
    /**
     * Kept so that a setListEnabled call made before the view exists is applied in onViewCreated.
     */
    private boolean listEnabled = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_material_main_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.material_list_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setEnabled(listEnabled);
        adapter = new MaterialCardRecyclerViewAdapter(getContext());
        // The header shows itself once it has banners or categories.
        headerLayout = new ToolMainHeaderLayout(getContext());
        headerLayout.setVisibility(View.GONE);
        adapter.addHeaderView(headerLayout);
        adapter.setLoadMoreView(new SimpleLoadMoreView());
        adapter.setOnLoadMoreListener(() -> loadPage(page + 1), recyclerView);
        recyclerView.setAdapter(adapter);

        viewModel = ViewModelProviders.of(this).get(MaterialMainListViewModel.class);
        // Removing this fragment's observers first keeps a recreated view from adding a second
        // observer to the same stream.
        viewModel.getMainToolData().removeObservers(this);
        viewModel.getMaterialListData().removeObservers(this);
        viewModel.getMainToolData().observe(this, this::onMainTools);
        viewModel.getMaterialListData().observe(this, this::onMaterialList);
        viewModel.loadMainTools();
        loadPage(1);
    }

    private void loadPage(int page) {
        // Set before asking, so an answer delivered during the call is already matched to this
        // page.
        requestedPage = page;
        viewModel.loadMaterialList(page);
    }

    private void onMainTools(MainToolRsp rsp) {
        // A null answer leaves the header as it was, hidden at first.
        if (rsp != null) {
            headerLayout.setContent(rsp.banner, rsp.category, 0);
        }
    }

    private void onMaterialList(MaterialListRsp rsp) {
        if (rsp == null || rsp.list == null) {
            // A null answer after page 1 puts load-more in its failure state; a failed first page
            // leaves the list untouched.
            if (requestedPage > 1) {
                adapter.loadMoreFail();
            }
            return;
        }
        // The first page may come twice, from the cache and then the network: the later replaces it.
        if (requestedPage == 1) {
            adapter.setNewData(rsp.list);
        } else {
            adapter.addData(rsp.list);
        }
        // page advances only on an answer with a list, so after a failure load-more asks for the
        // same page again.
        page = requestedPage;
        // Checked on all of the adapter's data, so an empty later page does not clear it.
        dataLoaded = !adapter.getData().isEmpty();
        // For example, with totalPageCount 4, page 4 ends load-more and page 3 keeps it on.
        if (page >= rsp.totalPageCount) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }

    /** Whether any template card has arrived. */
    public boolean isDataLoaded() {
        return dataLoaded;
    }

    public void setListEnabled(boolean enabled) {
        listEnabled = enabled;
        if (recyclerView != null) {
            recyclerView.setEnabled(enabled);
        }
    }
}
