package com.duowan.minivideo.main.expression;

import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.RequestError;

/** How an expression package's download goes: its progress, then its file or an error. */
public interface ExpressionDownloadCallback {
    void onResponse(Object response);

    void onErrorResponse(RequestError error);

    void onProgress(ProgressInfo progressInfo);
}
