/*
 * Logs a failed feedback-classify request and nothing more, so listeners waiting for
 * ClassifyListEvent are never told.
 */
package com.duowan.minivideo.business.coreimpl.user;

import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ResponseErrorListener;
import com.yy.mobile.util.log.MLog;

class ClassifyErrorListener implements ResponseErrorListener {

    @Override
    public void onErrorResponse(RequestError error) {
        MLog.error("Velmar", "[Suggest].[getFeedbackClassify].[Failure].[Error]" + error);
    }

}
