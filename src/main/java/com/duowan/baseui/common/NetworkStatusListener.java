package com.duowan.baseui.common;

/**
 * A page that tells the user when the network can't be reached.
 */
public interface NetworkStatusListener {
    void showNetworkError();
}
