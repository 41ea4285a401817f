package com.yy.bimodule.resourceselector.resource.mvp;

import com.yy.bimodule.resourceselector.resource.loader.LocalResourceFolder;

import java.util.List;

/** The selector screen as its presenter drives it. */
public interface IResourceSelectorView {
    void showLoadingView();

    void hideLoadingView();

    void showData(List<LocalResourceFolder> folders);

    boolean isDestroy();
}
