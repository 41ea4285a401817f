/*
 * Pages through one category with the transfer, keeping the next begin id in the stored
 * CategoryLoadRequest and a flag for whether any page has loaded. Answers come through
 * MainThreadCallback, which skips them once the view is detached. On success the view gets the
 * page through prepareEntries and then applyData, and is told when no further page exists.
 */
package com.yy.bimodule.music.presenter;

import com.yy.bimodule.music.MusicEventHub;
import com.yy.bimodule.music.base.presenter.BasePresenter;
import com.yy.bimodule.music.bean.MusicEntry;
import com.yy.bimodule.music.bean.MusicResponse;
import com.yy.bimodule.music.request.CategoryLoadRequest;
import com.yy.bimodule.music.transfer.MusicTransfer;
import com.yy.bimodule.music.view.MusicListView2;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads one category's pages from the host's transfer: loadData(true) the first page again,
 * loadData(false) the next one.
 */
public class ListPresenter extends BasePresenter<MusicListView2> {
    private CategoryLoadRequest request;
    private boolean loaded;

    public ListPresenter(MusicListView2 view) {
        super(view);
    }

    public void load(CategoryLoadRequest request) {
        this.request = request;
    }

    public void loadData(final boolean refresh) {
        MusicListView2 view = getView();
        MusicTransfer transfer = MusicEventHub.getTransfer();
        if (view == null || request == null) {
            return;
        }
        if (transfer == null) {
            // Passes true only while no page has loaded yet.
            view.showErrorView(!loaded);
            return;
        }
        view.onLoadingState(refresh);
        // A refresh asks for beginId 0; otherwise the load continues from the id saved by the last
        // success.
        transfer.loadMusicList(request.cateId, refresh ? 0 : request.nextBeginId, new MainThreadCallback<MusicResponse>() {
            @Override
            public boolean isViewDetached() {
                return getView() == null;
            }

            @Override
            void onResult(int error, String message, MusicResponse data) {
                MusicListView2 v = getView();
                v.onRefreshComplete(refresh);
                if (error != 0) {
                    v.showErrorView(!loaded);
                    return;
                }
                // A null response or a null list becomes an empty list. A null response also sets
                // nextBeginId to 0, which ends paging.
                List<MusicEntry> entries = data != null && data.musicEntries != null
                        ? data.musicEntries : new ArrayList<MusicEntry>();
                request.nextBeginId = data != null ? data.nextBeginId : 0;
                loaded = true;
                v.prepareEntries(entries, false, refresh);
                v.applyData(entries, false, refresh);
                // 0 or below means there is no next page. For example, a last page with
                // nextBeginId 0 is followed by loadMoreEnd.
                if (request.nextBeginId <= 0) {
                    v.loadMoreEnd();
                }
            }
        });
    }
}
