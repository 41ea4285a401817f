/*
 * Progress callback that ignores every update, for requests whose progress nobody shows.
 */
package com.duowan.minivideo.business.coreimpl.user;

import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.ProgressListener;

class ProgressNoopListener implements ProgressListener {

    @Override
    public void onProgress(ProgressInfo progressInfo) {
    }
}
