/*
 * Drives one material-library page. loadData asks the server for a page of pictures and routes the
 * answer to the view by load type (first in, pull down, pull up), and loadTags fills the header
 * tags. The counts from the last answer and the page counter are shared state that getPreviewData
 * hands on. Each callback first checks that a view is still attached, so a page closed mid-request
 * gets nothing.
 */
package com.duowan.minivideo.materiallibrary;

import com.duowan.minivideo.materiallibrary.bean.MorePreviewData;
import com.duowan.minivideo.materiallibrary.bean.TuKuDetailRsp;
import com.duowan.minivideo.materiallibrary.bean.TuKuTagListRsp;
import com.duowan.minivideo.materiallibrary.request.TuKuDetailRequest;
import com.duowan.minivideo.materiallibrary.request.TuKuTagListReq;
import com.yy.framework.mvp.MvpPresenter;
import com.yy.network.http.HttpMaster;
import com.yy.network.http.callback.HttpCallback;
import com.yy.network.http.respon.HttpError;
import com.yy.network.util.CachePolicy;
import com.yy.network.util.DataFrom;
import com.yy.network.util.LoadType;

import java.util.ArrayList;

/**
 * Loads a category's pictures a page at a time (of one tag, or all) and its tags. currentPage is
 * the next page to ask for; it moves on with each page the network answers.
 */
public class MaterialLibListPresenter extends MvpPresenter<MaterialLibListView> {
    /**
     * Set by initCategory; loadData takes its category as an argument and does not read this
     * field.
     */
    private String category;
    /**
     * After the net answers page 3 this becomes 4; cache answers leave it unchanged.
     */
    private int currentPage = 1;
    private int totalCount;
    private int totalPageCount;

    public void initCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void loadData(LoadType loadType, int page, String category) {
        loadData(loadType, page, category, null);
    }

    public void loadData(final LoadType loadType, final int page, String category, String tag) {
        // Only a first entry sets status 1 before the request; pulls keep what is already on
        // screen.
        if (loadType == LoadType.FIRST_IN && getView() != null) {
            getView().setStatus(1);
        }
        // Only the first page may be answered from the cache first.
        CachePolicy policy = page <= 1 ? CachePolicy.CACHE_NET : CachePolicy.ONLY_NET;
        HttpMaster.INSTANCE.request(new TuKuDetailRequest(page, category, tag), policy, new HttpCallback<TuKuDetailRsp>() {
            @Override
            public void onSuccess(DataFrom dataFrom, TuKuDetailRsp rsp) {
                MaterialLibListView view = getView();
                if (view == null) {
                    return;
                }
                totalCount = rsp.totalCount;
                totalPageCount = rsp.totalPageCount;
                // A pulled-up page is appended; any other load replaces the list, and only then
                // does an empty answer show the empty retry.
                if (loadType == LoadType.PULL_UP) {
                    view.addData(rsp.list == null ? new ArrayList<>() : rsp.list);
                } else {
                    view.setNewData(rsp.list == null ? new ArrayList<>() : rsp.list);
                    if (rsp.list == null || rsp.list.isEmpty()) {
                        view.showEmptyRetry(true);
                    }
                }
                if (loadType == LoadType.PULL_DOWN) {
                    view.refreshComplete();
                }
                // Paging moves on net data only. With totalPageCount 3, page 3 from the net makes
                // currentPage 4 and ends load-more, while page 2 makes it 3 and keeps load-more
                // open.
                if (dataFrom == DataFrom.Net) {
                    currentPage = page + 1;
                    if (currentPage > totalPageCount) {
                        view.loadMoreEnd(false);
                    } else {
                        view.loadMoreComplete();
                    }
                }
            }

            @Override
            public void onFailure(DataFrom dataFrom, HttpError error) {
                MaterialLibListView view = getView();
                if (view == null) {
                    return;
                }
                // A failed pull-down only stops the refresh and a failed pull-up marks load-more
                // failed, so the list stays shown. Only other loads show an error, the no-network
                // one when the code is NO_NET.
                if (loadType == LoadType.PULL_DOWN) {
                    view.refreshComplete();
                } else if (loadType == LoadType.PULL_UP) {
                    view.loadMoreFail();
                } else if (error.code == HttpError.NO_NET) {
                    view.showNetworkError();
                } else {
                    view.showErrorRetry(true);
                }
            }
        });
    }

    /**
     * An answer with a null or empty list leaves the header untouched.
     */
    public void loadTags(String category) {
        HttpMaster.INSTANCE.request(new TuKuTagListReq(category), CachePolicy.CACHE_NET, new HttpCallback<TuKuTagListRsp>() {
            @Override
            public void onSuccess(DataFrom dataFrom, TuKuTagListRsp rsp) {
                if (getView() != null && rsp.list != null && !rsp.list.isEmpty()) {
                    getView().setHeaderTags(rsp.list);
                }
            }
        });
    }

    /** Where the list stands, for the preview to page on from it. */
    public MorePreviewData getPreviewData() {
        // nextPage is currentPage, the page after the last one the net answered.
        return new MorePreviewData(totalCount, totalPageCount, currentPage, category);
    }
}
