package com.ai.fly.common.mvvm;

/**
 * 用于描述toast消息
 */
public class ToastMessage extends SingleLiveEvent<String> {

    /**
     * Through ToastMessageObserver, onNewMessage never receives null.
     */
    public interface ToastObserver {
        /**
         * Called when there is a new message to be shown.
         * @param message The new message, non-null.
         */
        void onNewMessage(String message);
    }
}
