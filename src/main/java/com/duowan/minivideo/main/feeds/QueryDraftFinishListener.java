/*
 * Forwards the publish progress bar's finish callback to the fragment, which then queries the
 * published video.
 */
package com.duowan.minivideo.main.feeds;

import com.duowan.minivideo.main.camera.edit.view.SmoothProgressBar;

class QueryDraftFinishListener implements SmoothProgressBar.FinishListener {
    RecommendFragment fragment;

    @Override
    public void onFinished() {
        fragment.queryDraftVideoDetail();
    }
}
