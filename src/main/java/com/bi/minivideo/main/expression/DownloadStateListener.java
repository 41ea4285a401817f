package com.bi.minivideo.main.expression;

/**
 * Define state changed Listener of Download
 */
public interface DownloadStateListener<T> {
    /**
     * Receives a state object; on a cache hit, commonDownloadExpressionInfo passes the
     * ExpressionInfo here.
     */
    void onStateCallback(T callback);
}
