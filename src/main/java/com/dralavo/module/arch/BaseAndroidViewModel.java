/*
 * AndroidViewModel base that owns one RequestTracker and calls its cancelAll when the model is
 * cleared, before the superclass cleanup runs.
 */
package com.dralavo.module.arch;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;

public class BaseAndroidViewModel extends AndroidViewModel {

    private RequestTracker tracker = new RequestTracker();

    public BaseAndroidViewModel(Application application) {
        super(application);
    }

    @Override
    protected void onCleared() {
        tracker.cancelAll();
        super.onCleared();
    }
}
