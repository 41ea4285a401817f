package com.yy.bimodule.music.net.callback;

/**
 * Answer of one music request. error codes are ResponseCode's; notifyUser says whether the
 * user should be told.
 */
public interface Callback<T> {
    boolean isViewDetached();

    void onError(int error, String message, boolean notifyUser);

    void onServerError(int error, String message, boolean notifyUser);

    void onSuccess(int code, T data, boolean notifyUser);
}
