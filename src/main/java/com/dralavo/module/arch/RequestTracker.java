package com.dralavo.module.arch;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Keeps the requests a view model has running, so that clearing the view model cancels them.
 */
class RequestTracker {

    private final CompositeDisposable requests = new CompositeDisposable();

    void cancelAll() {
        requests.clear();
    }
}
