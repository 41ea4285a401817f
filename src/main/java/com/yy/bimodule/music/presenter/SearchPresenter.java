/*
 * Base for the search screen's presenter. It mirrors the attached view in searchView and owns a
 * HandlerThread that subclasses get through getWorkerThread. Detaching the view clears searchView
 * and quits the thread.
 */
package com.yy.bimodule.music.presenter;

import android.os.HandlerThread;

import com.yy.bimodule.music.base.presenter.BasePresenter;
import com.yy.bimodule.music.model.SearchModel;
import com.yy.bimodule.music.view.SearchView;

import java.util.ArrayList;

/**
 * The search screen's presenter: a keyword's pages, and the search history. It has a worker
 * thread of its own, which release() (on detach) ends.
 */
public abstract class SearchPresenter extends BasePresenter<SearchView> {
    protected SearchView searchView;
    private HandlerThread workerThread;

    public SearchPresenter(SearchView view) {
        super(view);
        searchView = view;
    }

    /**
     * The thread is created and started on first use; after release, the next call starts a new
     * one.
     */
    protected synchronized HandlerThread getWorkerThread() {
        if (workerThread == null) {
            workerThread = new HandlerThread("music-search");
            workerThread.start();
        }
        return workerThread;
    }

    @Override
    public void attachView(SearchView view) {
        super.attachView(view);
        searchView = view;
    }

    @Override
    public void detachView() {
        // Each detach quits the worker, so a presenter that is attached again gets a fresh thread
        // from getWorkerThread.
        super.detachView();
        searchView = null;
        release();
    }

    public void release() {
        if (workerThread != null) {
            // quit drops any messages still queued on the thread's looper.
            workerThread.quit();
            workerThread = null;
        }
    }

    public abstract void setSearchModel(SearchModel searchModel);

    public abstract void setKeyword(String key);

    public abstract void loadMore();

    public abstract ArrayList<String> getSearchHistory();

    public abstract void clearSearchHistory();
}
