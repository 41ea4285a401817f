/*
 * Each export is built as an RxJava chain. First, watermark segments are resolved and added off
 * the main thread and the filter session string is captured. Then doExport holds its thread until
 * the ExportVideoDisposable latch opens, and the output path reaches the caller. Every in-flight
 * exporter stays in a CompositeDisposable from subscription until result or failure, so clear()
 * cancels all running exports. Optional rhythm data comes from an inner listener that pulls the
 * chosen audio and writes FFT amplitudes into each processed frame request.
 */
package com.dralavo.templatemaker.export;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.ai.fly.utils.WaterMarkUtil;
import com.zalsaza.a_2;
import com.zalsaza.api.process.m;
import com.zalsaza.api.videorecord.IMediaInfoRequireListener;
import com.zalsaza.audio.FFTProcessor;
import com.zalsaza.audio.d;
import com.zalsaza.gpuimagefilter.filter.PlayerFilterSessionWrapper;
import com.zalsaza.mediaprocess.r;
import com.zalsaza.toolbox.common.FP;
import com.zalsaza.ymrmodel.MediaSampleExtraInfo;
import com.yy.mobile.util.VersionUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One export per call: resolve watermarks, apply them to the filter session, run a blocking export
 * on Schedulers.io(), then deliver the result on the main thread.
 */
public class ExportVideoHandler {

    private final Context context;

    /**
     * Holds every ExportVideoDisposable from its subscription until its result or failure.
     */
    private CompositeDisposable disposables;

    /**
     * True from subscription until onResult or onFailure of the latest export.
     */
    private boolean busy;

    public ExportVideoHandler(Context context) {
        busy = false;
        disposables = new CompositeDisposable();
        this.context = context.getApplicationContext();
    }

    private void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    private void removeDisposable(Disposable disposable) {
        if (disposable != null && disposables != null) {
            disposables.remove(disposable);
        }
    }

    /**
     * Clearing disposes every held exporter, which wakes its blocked doExport and releases its
     * media exporter. Unlike dispose, clear leaves the container usable for later exports.
     */
    public void clear() {
        if (disposables != null) {
            disposables.clear();
        }
    }

    /**
     * The caller's listener receives the ExportVideoDisposable in onSubscribe, bean.desPath in
     * onResult, progress in onPercent and any chain error in onFailure. Exceptions thrown in any
     * stage below reach onFailure on the main thread.
     */
    public void exportVideo(final PlayerFilterSessionWrapper filterSession, final VideoExportBean bean, ExportObserver<String> listener) {
        final ExportVideoDisposable exporter = new ExportVideoDisposable(listener);
        ExportObserver observer = new ExportObserver() {
            @Override
            public void onSubscribe(Disposable d) {
                busy = true;
                exporter.setDisposable(d);
                addDisposable(exporter);
                // Passes the exporter rather than d, so a caller disposing it also counts down the
                // latch and detaches the media exporter.
                exporter.onSubscribe(exporter);
            }

            @Override
            public void onResult(Object o) {
                Log.d("ExportVideoHandler", "success");
                busy = false;
                // Sends bean.desPath instead of o; the chain maps to that same path anyway.
                exporter.onResult(bean.desPath);
                removeDisposable(exporter);
            }

            @Override
            public void onFailure(Throwable e) {
                Log.d("ExportVideoHandler", "failed");
                e.printStackTrace();
                busy = false;
                exporter.onFailure(e);
                removeDisposable(exporter);
            }

            @Override
            public void onPercent(int value) {
                super.onPercent(value);
                if (exporter != null) {
                    exporter.onPercent(value);
                }
            }
        };

        // resolveEffects runs first, flatMap then runs the export stages, and the final observeOn
        // moves delivery to the main thread.
        resolveEffectsAsync(filterSession, bean)
                .observeOn(Schedulers.io())
                .flatMap(exportBean -> toExportSource(filterSession, bean, exporter, exportBean))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * exportBean is the same object as bean, since resolveEffects returns its argument.
     */
    private ObservableSource<String> toExportSource(PlayerFilterSessionWrapper filterSession, VideoExportBean bean, ExportVideoDisposable exporter, VideoExportBean exportBean) throws Exception {
        return exportObservable(filterSession, bean, exporter);
    }

    private Observable<String> exportObservable(final PlayerFilterSessionWrapper filterSession,
                                                      final VideoExportBean bean,
                                                      @NonNull final ExportVideoDisposable exporter) {
        // One emitted stage token drives applyFilterSession and then doExport, both on io, and is
        // finally mapped to the output path.
        return Observable.create(ExportVideoHandler::emitExport)
                .observeOn(Schedulers.io())
                .doOnNext(stage -> applyFilterSession(filterSession, bean, stage))
                .observeOn(Schedulers.io())
                .doOnNext(stage -> doExport(bean, exporter, stage))
                .map(stage -> outputPath(bean, stage));
    }

    private static void emitExport(ObservableEmitter<String> emitter) throws Exception {
        emitter.onNext("export");
    }

    /**
     * Null arguments throw, and the chain turns the exception into onFailure.
     */
    private static void applyFilterSession(PlayerFilterSessionWrapper filterSession,
                                           VideoExportBean bean,
                                           String stage) throws Exception {
        if (filterSession == null) {
            throw new Exception("playerFilterSessionWrapper is null");
        }
        if (bean == null) {
            throw new Exception("videoExportBean is null");
        }

        // Captures the session's c() string before the watermark ids are applied; doExport passes
        // it on to the media exporter when non-empty.
        bean.filterSession = filterSession.c();
        // 模式为 1 且有水印时，将水印特效添加到滤镜
        if (bean.mode == 1 && !bean.filterIds.isEmpty()) {
            for (Integer filterId : bean.filterIds) {
                filterSession.a(filterId.intValue());
            }
            // 水印只添加一次
            bean.filterIds = Collections.emptyList();
        }
    }

    /**
     * Blocks its io thread until the latch opens. It always detaches the media exporter before
     * deciding whether the export succeeded.
     */
    private void doExport(final VideoExportBean bean, final ExportVideoDisposable exporter, String stage) throws Exception {
        if (context == null) {
            throw new Exception("mContext is null");
        }
        if (bean == null || bean.editBean == null) {
            throw new Exception("videoExportBean or videoEditBean is null");
        }

        String desFullName = bean.desPath;
        String srcFullName = bean.editBean.videoPath;
        String audioFile = bean.editBean.audioPath;
        float speed = bean.editBean.speed;

        // Empty paths and a missing source file are rejected before any media object is created.
        if (TextUtils.isEmpty(srcFullName) || TextUtils.isEmpty(desFullName)) {
            throw new Exception("srcPath or desPath is empty!");
        }
        File src = new File(srcFullName);
        if (!src.exists()) {
            throw new Exception("bg video is no find");
        }

        // The r object receives the edit bean's volume and speed, then at most one audio path.
        r filter = new r(this.context);
        filter.b(bean.editBean.volume);
        filter.a(speed);

        // musicPath takes precedence over the edit bean's audioPath unless FP.a(musicPath) is
        // true; the rhythm listener below uses the same choice.
        if (!FP.a(bean.musicPath)) {
            filter.a(bean.musicPath);
        } else if (!TextUtils.isEmpty(audioFile)) {
            filter.b(audioFile);
        }

        // getDuration() substitutes 1200 for a non-positive value, and the division below then
        // passes 1.2f.
        int duration = bean.getDuration();
        a_2 alpSdk = a_2.a();
        String versionName = VersionUtil.getLocalName(this.context);
        alpSdk.b(versionName);
        m mediaExporter = new m(this.context, srcFullName, desFullName,
                filter, true, false, null);
        mediaExporter.a(21);
        mediaExporter.b(1.0f * duration / 1000.0f);

        RhythmFrequencyListener listener = null;
        if (bean.enableRhythm) {
            // enable rhythm feature
            listener = new RhythmFrequencyListener(!FP.a(bean.musicPath) ? bean.musicPath : audioFile);
            mediaExporter.a(listener);
        }

        // The captured session string is handed over only when non-empty, both to the exporter and
        // to the object its a() returns.
        if (!TextUtils.isEmpty(bean.filterSession)) {
            mediaExporter.a(bean.filterSession);
            mediaExporter.a().a(bean.filterSession);
        }

        // Registers the exporter as listener and lets it reach the media exporter, so dispose can
        // cancel a running export.
        mediaExporter.a(exporter);
        exporter.setMediaExporter(mediaExporter);

        // If starting throws, the latch is counted down here so the await below cannot block
        // forever.
        try {
            mediaExporter.b();
        } catch (Exception e) {
            exporter.getLatch().countDown();
            e.printStackTrace();
        }
        try {
            // Returns after onEnd, onError, dispose or one of the countdowns in this method.
            exporter.getLatch().await();
        } catch (InterruptedException e) {
            // An interrupt also ends the wait; the success flag then decides the outcome as usual.
            exporter.getLatch().countDown();
            e.printStackTrace();
        }

        if (listener != null) {
            listener.release();
        }
        // Detaches even on success, so a later dispose finds no media exporter to cancel.
        exporter.cancelExport();
        // A disposed export ends without throwing. Otherwise the recorded error, or a generic one,
        // fails the chain.
        if (!exporter.isSuccess() && !exporter.isDisposed()) {
            Exception error = exporter.getError();
            throw error != null ? error : new Exception("export end error");
        }
    }

    /**
     * Ignores the stage token; the output is always bean.desPath.
     */
    private static String outputPath(VideoExportBean bean, String stage) throws Exception {
        return bean.desPath;
    }

    private Observable<VideoExportBean> resolveEffectsAsync(final PlayerFilterSessionWrapper filterSession,
                                                                final VideoExportBean bean) {
        // The source is subscribed on the main thread, but map follows observeOn, so
        // resolveEffects runs on Schedulers.io().
        return Observable.just(filterSession)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .map(session -> resolveEffects(bean, session));
    }

    /**
     * Only mode 1 adds watermarks, through WaterMarkUtil, and keeps the returned ids as a new
     * mutable list. A null or empty result leaves filterIds unchanged.
     */
    private VideoExportBean resolveEffects(VideoExportBean bean, PlayerFilterSessionWrapper filterSession) throws Exception {
        // 需要特殊处理水印逻辑
        List<Integer> filterIds = null;
        if (bean.mode == 1) {
            // For example, extraId 57 gives "57", while zero or a negative value gives an empty
            // string.
            String extraIdString = bean.extraId > 0 ? bean.extraId + "" : "";
            // 添加水印到滤镜，同时返回水印 ID 集合
            filterIds = WaterMarkUtil.getInstance().addWaterMarkSegments(filterSession, context, extraIdString, bean.flags);
        }
        if (filterIds != null && filterIds.size() > 0) {
            bean.filterIds = new ArrayList<>(filterIds);
        }

        return bean;
    }

    /**
     * Supplies rhythm data per frame request. It pulls byte blocks from decoder for the chosen
     * audio, feeds them to the FFT processor, and writes 512 amplitudes into the sample's extra
     * info.
     */
    private class RhythmFrequencyListener implements IMediaInfoRequireListener {
        /**
         * 读取音乐文件时的游标
         */
        private int readOffset = 0;
        private FFTProcessor fft = new FFTProcessor();
        private d decoder;
        /**
         * Counts frame requests so only every other one is processed.
         */
        private int frameCount = 0;

        public RhythmFrequencyListener(String audioFile) {
            fft.a(1024);
            fft.a(true);
            decoder = new d(Integer.MAX_VALUE);
            decoder.a(audioFile, 0L, -1L, false);
            decoder.a(0L);
        }

        @Override
        public void onRequireMediaInfo(MediaSampleExtraInfo mediaSampleExtraInfo) {

        }

        @Override
        public void onRequireMediaInfo(MediaSampleExtraInfo mediaSampleExtraInfo, long totalFrames) {
            // Incrementing first means calls 1, 3 and 5 do the work, while calls 2 and 4 return
            // early.
            frameCount++;

            // we can adjust the frequency here if it is too high
            if (frameCount % 2 != 1) {
                return;
            }

            // A fresh 3528-byte buffer is allocated for each processed request.
            byte[] audioData = new byte[3528];
            while (true) {
                // For example, with 100 total frames, reading stops once readOffset reaches 80.
                if ((readOffset + 20) >= totalFrames) {
                    break;
                }
                int readed = decoder.a(audioData, audioData.length, (int) readOffset);

                if (readed <= 0) {
                    break;
                }

                fft.a(audioData, 0, readed, 2);

                // A full 3528-byte read advances readOffset by 20 and a 1764-byte read by 10. Any
                // read under 177 bytes gives 0 and ends the loop, so the offset only moves
                // forward.
                int parsedFrame = (int) (readed * 20 / audioData.length);
                if (parsedFrame <= 0) {
                    break;
                }
                readOffset += parsedFrame;
            }

            writeRhythmData(mediaSampleExtraInfo);
        }

        /**
         * Invoked by doExport only after the export wait has ended.
         */
        public void release() {
            fft.b();
            decoder.a();
        }

        /**
         * Null extra info is skipped. Otherwise 512 FFT amplitudes are scaled by 255 and narrowed
         * to bytes.
         */
        private void writeRhythmData(MediaSampleExtraInfo extraInfo) {
            if (extraInfo == null) {
                return;
            }
            float[] amps = new float[512];
            byte[] amp_b = new byte[amps.length];
            fft.a(amps, amps.length);
            for (int index = 0; index < amps.length; ++index) {
                byte b = (byte) (amps[index] * 255);
                if (b >= -128 && b <= 127) {
                    amp_b[index] = b;
                }
            }
            extraInfo.setRhythmFrequencyData(amp_b);
        }
    }
}
