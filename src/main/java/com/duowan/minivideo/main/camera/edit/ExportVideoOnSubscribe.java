/*
 * Runs a video export for the current draft as an RxJava stream of progress values. It starts with
 * 0.0 and completes when the exporter reports its end. subscribe takes the draft's exposed target
 * as the source and builds a new destination path, then configures a VideoExport with quality,
 * bitrate and a blur effect and starts it. The viewModel is shared state: encodeFlag records
 * whether SdkConfig was locked here, and exportedVideoPath receives the destination on success.
 * The cancellable and onEnd share an AtomicBoolean, so SdkConfig.unlock runs at most once whether
 * the stream is cancelled, fails or finishes.
 */
package com.duowan.minivideo.main.camera.edit;

import com.duowan.basesdk.pref.CommonPref;
import com.duowan.basesdk.util.FileUtil2;
import com.duowan.minivideo.draft.DraftManager;
import com.zalsaza.api.common.SdkConfig;
import com.zalsaza.api.process.IMediaListener;
import com.zalsaza.api.process.VideoExport;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.functions.Cancellable;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

class ExportVideoOnSubscribe implements ObservableOnSubscribe<Float> {

    /**
     * Both fields are assigned by the caller before subscription; subscribe dereferences them
     * without null checks.
     */
    DraftManager draftManager;
    VideoShareViewModel viewModel;

    @Override
    public void subscribe(ObservableEmitter<Float> emitter) throws Exception {
        // Emits 0.0 before any setup, so subscribers get a starting value while the exporter is
        // still being built.
        emitter.onNext(0.0f);
        long videoId = viewModel.editSession.getDraftId();
        String src = draftManager.getLocalVideo(videoId).expose.getTarget().dst;
        System.currentTimeMillis();
        // The destination is only published to viewModel.exportedVideoPath in onEnd.
        String dstFile = BasicConfig.getInstance().getLocalVideoPath() + BasicConfig.getVideoFilenName();

        // SdkConfig is locked here only when it reports state 1; encodeFlag = 1 tells both cleanup
        // paths that a matching unlock is owed.
        if (SdkConfig.getState() == 1) {
            viewModel.encodeFlag = 1;
            SdkConfig.lock();
        }

        SdkConfig.setSoftEncode(true);  //打开导出模式
        final VideoExport exporter = new VideoExport(viewModel.application, src, dstFile, null);
        SdkConfig.setSoftEncode(false);  //关闭导出模式

        int encodeParamLocalQuality = CommonPref.instance().getInt(
                "ENCODE_PARAM_LOCAL_QUALITY",
                0);
        int encodeParamBitRate = CommonPref.instance().getInt(
                "ENCODE_PARAM_LOCAL_BITRATE",
                0);
        exporter.setQuality(encodeParamLocalQuality);
        // The stored bitrate preference is divided by 1000 before use, e.g. 4000 becomes 4.0f; a
        // missing preference yields 0 for both quality and bitrate.
        exporter.setBitrate(encodeParamBitRate / 1000.0f);
        exporter.setSpeed(1.0f);

        // 替换模糊背景
        if (!new File(VideoShareViewModel.blurEffectFile).exists()) {
            // The blur effect is unpacked from the asset zip only when its file is missing, so
            // later exports reuse the extracted file.
            FileUtil2.unzipAsset(viewModel.application, "stackblur.zip", VideoShareViewModel.blurEffectDir);
        }
        exporter.getFilterSession().addEffect(VideoShareViewModel.blurEffectFile, 1f);

        final AtomicBoolean finished = new AtomicBoolean(false);
        emitter.setCancellable(new Cancellable() {
            @Override
            public void cancel() throws Exception {
                if (finished.compareAndSet(false, true)) {
                    if (viewModel.encodeFlag == 1) {
                        SdkConfig.unlock();
                    }
                    exporter.cancel();
                    exporter.release();
                }
            }
        });

        exporter.setMediaListener(new IMediaListener() {
            @Override
            public void onProgress(final float progress) {
                MLog.info(VideoShareViewModel.TAG, "exportInstagramShareVideo onProgress : " + progress);
                emitter.onNext(progress);
            }

            @Override
            public void onError(final int errorType, final String s) {
                MLog.error(VideoShareViewModel.TAG, "exportInstagramShareVideo onError :  errorType " + errorType + " s =" + s);
                // The error is emitted first; the emitter then disposes itself, and its cancellable
                // restores the encode state and cancels and releases the exporter.
                emitter.onError(new Throwable(s));
            }

            @Override
            public void onExtraInfo(final int infoType, final String s) {
            }

            @Override
            public void onEnd() {
                MLog.error(VideoShareViewModel.TAG, "exportInstagramShareVideo onEnd ");
                viewModel.exportedVideoPath = dstFile;

                // The compareAndSet runs first, so finished is already true when onComplete
                // disposes the emitter and calls the cancellable; that call then does nothing,
                // which is why the exporter is cancelled and released directly here.
                if (finished.compareAndSet(false, true) && viewModel.encodeFlag == 1) {
                    SdkConfig.unlock();
                }
                emitter.onComplete();
                exporter.cancel();
                exporter.release();
            }
        });
        exporter.export();
    }
}
