/*
 * Runs the folder loader on one background thread and posts the folders to the main looper, where
 * they reach the view only if one is attached and not destroyed. attachView and detachView set the
 * view field that both threads read. loadData must not follow destroy, because a shut-down
 * executor rejects new tasks.
 */
package com.yy.bimodule.resourceselector.resource.mvp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.loader.app.LoaderManager;

import com.yy.bimodule.resourceselector.R;
import com.yy.bimodule.resourceselector.resource.filter.DisplayFilter;
import com.yy.bimodule.resourceselector.resource.loader.LocalResourceFolder;
import com.yy.bimodule.resourceselector.resource.loader.LocalResourceLoader;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the media folders off the main thread and hands them to the attached view.
 */
public class ResourcePresenter {
    private final Context context;
    private final LocalResourceLoader loader;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    private IResourceSelectorView view;

    public ResourcePresenter(Context context, LoaderManager loaderManager, int loaderType, List<DisplayFilter> displayFilters) {
        this.context = context.getApplicationContext();
        this.loader = new LocalResourceLoader(this.context.getContentResolver(), loaderType, displayFilters);
    }

    public void attachView(IResourceSelectorView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public void loadData() {
        if (view != null) view.showLoadingView();
        String allName = context.getString(R.string.rs_all_resources);
        // Tasks run one at a time in order, so a reload waits behind a load that is still running.
        executor.execute(() -> {
            List<LocalResourceFolder> folders = loader.load(allName);
            main.post(() -> {
                // Reads the field once so that the check and both calls use the same view.
                IResourceSelectorView v = view;
                if (v != null && !v.isDestroy()) {
                    v.hideLoadingView();
                    v.showData(folders);
                }
            });
        });
    }

    public void reload() {
        loadData();
    }

    public void destroy() {
        // Interrupts a running load and drops any queued ones; a result already posted to the main
        // looper still reaches an attached view.
        executor.shutdownNow();
    }
}
