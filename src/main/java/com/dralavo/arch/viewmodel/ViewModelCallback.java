/*
 * Receives each Result that CancelableCall dispatches on the main thread.
 */
package com.dralavo.arch.viewmodel;

public interface ViewModelCallback<T> {

    void onCallback(Result<T> result);
}
