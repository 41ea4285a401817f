package com.bi.minivideo.main.expression;

import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.ResponseErrorListener;
import com.yy.mobile.http.ResponseListener;

/**
 * Define Listener of expression download
 */
public interface ExpressionDownloadListener extends DownloadStateListener, ProgressListener, ResponseErrorListener, ResponseListener {
}
