/*
 * Shows one category's template cards in a list that loads a page at a time. onViewCreated reads
 * the category from the arguments written by newInstance, wires the adapter's load-more to
 * loadPage(page + 1) and asks for page 1. Each answer replaces the list (page 1) or extends it,
 * advances page and tells the adapter whether more pages remain. onDestroyView cancels the request
 * held in requestId and drops the adapter, so callbacks that arrive later do nothing.
 */
package com.duowan.minivideo.localeditor;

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
import com.duowan.minivideo.localeditor.api.MaterialListRequest;
import com.duowan.minivideo.localeditor.entity.MaterialListRsp;
import com.duowan.minivideo.main.R;
import com.yy.network.http.HttpMaster;
import com.yy.network.http.callback.HttpCallback;
import com.yy.network.http.respon.AbsRespon;
import com.yy.network.util.CachePolicy;
import com.yy.network.util.DataFrom;

/**
 * The template cards of one category (MaterialListActivity's list), a page at a time; a card opens
 * its edit screen as on the home tab.
 */
public class MaterialListFragment extends BaseFragment {
    private static final String EXT_TYPE = "ext_type";
    private static final String EXT_TITLE = "ext_title";

    private MaterialCardRecyclerViewAdapter adapter;
    private String type;
    /**
     * The last page shown, 0 before any arrives; load-more asks for the one after it.
     */
    private int page = 0;
    /**
     * Overwritten by each loadPage, so it holds only the latest request.
     */
    private long requestId;

    public static MaterialListFragment newInstance(String type, String title) {
        MaterialListFragment fragment = new MaterialListFragment();
        Bundle args = new Bundle();
        args.putString(EXT_TYPE, type);
        args.putString(EXT_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_material_main_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no arguments the category is null, which loadPage sends as an empty string.
        type = getArguments() == null ? null : getArguments().getString(EXT_TYPE);
        RecyclerView recyclerView = view.findViewById(R.id.material_list_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MaterialCardRecyclerViewAdapter(getContext());
        adapter.setLoadMoreView(new SimpleLoadMoreView());
        adapter.setOnLoadMoreListener(() -> loadPage(page + 1), recyclerView);
        recyclerView.setAdapter(adapter);
        loadPage(1);
    }

    private void loadPage(final int requested) {
        // The first page comes from the cache, then the network; the later answer replaces it.
        CachePolicy policy = requested == 1 ? CachePolicy.CACHE_NET : CachePolicy.ONLY_NET;
        // The id comes back at once; the answer arrives later through the callback.
        requestId = HttpMaster.INSTANCE.request(new MaterialListRequest(type == null ? "" : type, requested), policy,
                new HttpCallback<MaterialListRsp>() {
                    @Override
                    public void onSuccess(DataFrom dataFrom, MaterialListRsp rsp) {
                        // After the view is destroyed (adapter null), or when an answer has no
                        // list, the answer is dropped and page stays as it was.
                        if (adapter == null || rsp == null || rsp.list == null) {
                            return;
                        }
                        if (requested == 1) {
                            adapter.setNewData(rsp.list);
                        } else {
                            adapter.addData(rsp.list);
                        }
                        // page advances only once a page has arrived, so after a failure the next
                        // load-more asks for the same page again.
                        page = requested;
                        // For example, with totalPageCount 3, page 3 stops load-more and page 2
                        // keeps it on; a count of 0 or below ends it after the first page.
                        if (page >= rsp.totalPageCount) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onFailure(DataFrom dataFrom, AbsRespon error) {
                        // A failed first page leaves the list as it is; only later pages put the
                        // adapter in its load-more failure state.
                        if (adapter != null && requested > 1) {
                            adapter.loadMoreFail();
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Cancelling the request and nulling the adapter turns a late answer into a no-op.
        HttpMaster.INSTANCE.cancel(requestId);
        adapter = null;
        super.onDestroyView();
    }
}
