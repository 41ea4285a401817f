package com.ai.fly.common.mvvm;

import androidx.annotation.StringRes;

/**
 * Single-shot event carrying a string resource id for a snackbar.
 */
public class SnackbarMessage extends SingleLiveEvent<Integer> {

    public interface SnackbarObserver {

        /**
         * Called when there is a new message to be shown.
         * @param snackbarMessageResourceId The new message, non-null.
         */
        void onNewMessage(@StringRes int snackbarMessageResourceId);
    }

}
