/*
 * Turns ResizeTask callbacks into progress updates and next steps on VideoLocalActivity. Both
 * fields must be assigned before any callback arrives, because the callbacks use them without null
 * checks. On failure it disposes the run, hides the dialog and falls back to startProcessing. On
 * success it logs each result, has clipViewModel track the selection change, disposes the run and
 * hides the dialog.
 */
package com.bi.minivideo.main.camera.localvideo;

import com.bi.minivideo.main.camera.localvideo.bean.ResizeMediaInfo;
import com.bi.minivideo.main.camera.localvideo.resize.ResizeTask;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tv.athena.klog.api.KLog;

class LocalVideoResizeListener implements ResizeTask.IResizeListener {
    private static final String TAG = "VideoLocalActivity";

    Disposable disposable;
    VideoLocalActivity activity;

    @Override
    public void resizeProgress(int progress, int total) {
        // Divides in float, so 3 of 12 gives 0.25, and a total of zero gives Infinity or NaN
        // instead of throwing.
        activity.updateProgress((float) progress / (float) total * 1f);
        KLog.d(TAG, "压缩进度，当前:" + progress + " ,总共:" + total);
    }

    @Override
    public void resizeFailure(@Nullable Integer isVideo, @Nullable String errorMsg) {
        if (isVideo != null) {
            KLog.d(TAG, "压缩失败，is video = " + (isVideo == 2));
        }

        KLog.d(TAG, "压缩失败, 原因: " + errorMsg + ", 走原先裁剪页面逻辑");
        disposable.dispose();
        activity.hideProgressDialog();
        activity.startProcessing();
    }

    @Override
    public void resizeEnd(@NotNull ArrayList<ResizeMediaInfo> mediaList) {
        KLog.d(TAG, "压缩成功，压缩信息如下:");
        mediaList.forEach(it -> KLog.d(TAG, it.toString()));

        activity.clipViewModel.trackSelectionChange();
        disposable.dispose();
        KLog.d(TAG, "跳转音乐相册页面");
        activity.hideProgressDialog();
    }

    @Override
    public void resizeStart() {

    }
}
