/*
 * Plain ViewModel base that calls cancelAll on its own RequestTracker when the model is cleared.
 */
package com.dralavo.module.arch;

import android.arch.lifecycle.ViewModel;

public class BaseViewModel extends ViewModel {

    private RequestTracker tracker = new RequestTracker();

    @Override
    protected void onCleared() {
        tracker.cancelAll();
        super.onCleared();
    }
}
