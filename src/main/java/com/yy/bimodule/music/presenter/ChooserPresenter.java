/*
 * Fetches the category list for the chooser's tabs through the transfer and drives the view's
 * loading, error and loaded states. load must be called first, because loadCategories does nothing
 * until a request is stored. The answer arrives through MainThreadCallback, so the view methods
 * run on the main thread.
 */
package com.yy.bimodule.music.presenter;

import com.yy.bimodule.music.MusicEventHub;
import com.yy.bimodule.music.base.presenter.BasePresenter;
import com.yy.bimodule.music.bean.MusicCategory;
import com.yy.bimodule.music.request.ChooserLoadRequest;
import com.yy.bimodule.music.transfer.MusicTransfer;
import com.yy.bimodule.music.view.ChooserView;

import java.util.List;

/**
 * Loads the chooser's categories from the host's transfer.
 */
public class ChooserPresenter extends BasePresenter<ChooserView> {
    private ChooserLoadRequest request;

    public ChooserPresenter(ChooserView view) {
        super(view);
    }

    public void load(ChooserLoadRequest request) {
        this.request = request;
    }

    public void loadCategories() {
        final ChooserView view = getView();
        MusicTransfer transfer = MusicEventHub.getTransfer();
        // Without a view or a request nothing happens, not even an error.
        if (view == null || request == null) {
            return;
        }
        if (transfer == null) {
            view.showError();
            return;
        }
        view.onLoadStart();
        transfer.loadCategories(new MainThreadCallback<List<MusicCategory>>() {
            @Override
            public boolean isViewDetached() {
                return getView() == null;
            }

            @Override
            void onResult(int error, String message, List<MusicCategory> data) {
                // Non-null here: MainThreadCallback calls onResult only after isViewDetached,
                // which tests the same getView, has returned false.
                ChooserView v = getView();
                v.onLoadEnd();
                if (error == 0) {
                    v.onCategoriesLoaded(data, true);
                } else {
                    v.showError();
                }
            }
        });
    }
}
