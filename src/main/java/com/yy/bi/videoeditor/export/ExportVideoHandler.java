/*
 * Runs a video export as an RxJava chain and reports the output path to an ExportObserver on the
 * main thread. export first adds watermark effects to the filter session on an IO thread and lets
 * the caller process audio, then optionally clips the source in place, captures the session's
 * filter config while removing those watermark effects, and drives a MediaProcessor whose end is
 * awaited through an ExportVideoDisposable latch. The exporting flag and a CompositeDisposable
 * track runs in progress, and disposeAll cancels them. AudioSpectrumListener writes audio spectrum
 * data into exported samples when the edit asks for frequency data.
 */
package com.yy.bi.videoeditor.export;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.ai.fly.utils.WaterMarkUtil;
import com.yy.bi.videoeditor.util.FileUtils2;
import com.zalsaza.api.process.IMediaListener;
import com.zalsaza.api.process.MediaProcessor;
import com.zalsaza.api.videorecord.IMediaInfoRequireListener;
import com.zalsaza.audio.AudioFileReader;
import com.zalsaza.audio.FFTProcessor;
import com.zalsaza.gpuimagefilter.filter.PlayerFilterSessionWrapper;
import com.zalsaza.mediaprocess.MediaFilter;
import com.zalsaza.toolbox.common.FP;
import com.zalsaza.ymrmodel.MediaSampleExtraInfo;
import com.yy.bi.videoeditor.VELog;
import com.yy.bi.videoeditor.bean.VideoExportBean;
import com.yy.bi.videoeditor.util.VeFFmpegHelper;
import com.yy.mobile.util.VersionUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExportVideoHandler {
    private final Context mContext;
    /**
     * Set when the chain subscribes and cleared when a result or failure arrives.
     */
    private boolean exporting = false;
    public boolean isExporting() {
        return exporting;
    }
    public ExportVideoHandler(@NonNull Context context) {
        // Only the application context is kept, so a handler held across a long export holds no
        // Activity.
        mContext = context.getApplicationContext();
    }
    /**
     * Holds one ExportVideoDisposable per running export; clearing or removing one disposes it,
     * which cancels its chain and releases its processor.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }
    private void removeDisposable(Disposable disposable) {
        if (disposable != null && disposables != null) {
            disposables.remove(disposable);
        }
    }
    /**
     * clear disposes every tracked run but, unlike dispose, keeps the container usable so later
     * exports can still be added.
     */
    public void disposeAll() {
        if (disposables != null) {
            disposables.clear();
        }
    }

    /**
     * Runs on the IO thread after watermark ids are stored and before any paths or filter config
     * are read, so changes to the bean here affect the export.
     */
    public interface ProcessAudioFileCallback {
        void onProcessAudioFile(VideoExportBean videoExportBean);
    }

    public void export(PlayerFilterSessionWrapper playerFilterSessionWrapper, VideoExportBean videoExportBean, ExportObserver<String> exportObserver, ProcessAudioFileCallback callback) {
        // One wrapper per export, shared as the caller-facing Disposable, the processor's media
        // listener and the latch doExport waits on.
        ExportVideoDisposable exportVideoDisposable = new ExportVideoDisposable(exportObserver);
        // Final subscriber on the main thread: it registers the run, hands the wrapper to the
        // caller as the Disposable, and on success reports videoExportBean.dstPath rather than the
        // emitted value.
        ExportObserver exportEffectObserver = new ExportObserver() {
            @Override
            public void onSubscribe(Disposable disposable) {
                exporting = true;
                exportVideoDisposable.setUpstream(disposable);
                addDisposable(exportVideoDisposable);
                if (exportVideoDisposable != null) {
                    // Passes the wrapper, not the raw upstream, so a cancel from the caller also
                    // releases the latch and the processor.
                    exportVideoDisposable.onSubscribe(exportVideoDisposable);
                }
            }

            @Override
            public void onResult(Object s) {
                exporting = false;
                if (exportVideoDisposable != null) {
                    exportVideoDisposable.onResult(videoExportBean.dstPath);
                }
                // CompositeDisposable.remove also disposes the wrapper, so after the result is
                // forwarded this cancels the upstream, releases the processor asynchronously and
                // detaches the caller's observer; forwarding must come first because disposal
                // nulls that observer.
                removeDisposable(exportVideoDisposable);
            }

            @Override
            public void onFailure(Throwable t) {
                VELog.error("ExportVideoHandler", "save onFailure", t);
                exporting = false;
                if (exportVideoDisposable != null) {
                    exportVideoDisposable.onFailure(t);
                }
                removeDisposable(exportVideoDisposable);
            }

            @Override
            public void onProgressValue(int prog) {
                super.onProgressValue(prog);
                if (exportVideoDisposable != null) {
                    exportVideoDisposable.onProgressValue(prog);
                }
            }
        };

       // Watermark lookup and the caller's audio callback run on IO, then the clip, filter and
       // export steps, and only the final callbacks move to the main thread.
       attachWatermark(playerFilterSessionWrapper, videoExportBean)
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<VideoExportBean>() {
                    @Override
                    public void accept(VideoExportBean videoExportBean) throws Exception {
                        if (callback != null) {
                            callback.onProcessAudioFile(videoExportBean);
                        }
                    }
                })
                .flatMap(videoExportBean1 -> runExport(playerFilterSessionWrapper, videoExportBean, exportVideoDisposable, videoExportBean1))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(exportEffectObserver);
    }


    /**
     * Ignores the emitted bean and builds the clip, filter and export observable from the original
     * arguments.
     */
    private ObservableSource runExport(PlayerFilterSessionWrapper playerFilterSessionWrapper, VideoExportBean videoExportBean, ExportVideoDisposable disposable, VideoExportBean videoExportBean1) throws Exception {
        return prepareExport(playerFilterSessionWrapper, videoExportBean, disposable);
    }

    private Observable<String> prepareExport(@NonNull PlayerFilterSessionWrapper playerFilterSessionWrapper, @NonNull VideoExportBean videoExportBean, @NonNull ExportVideoDisposable disposable) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // Clipping happens only when effect mapping is on and a positive duration is set;
                // otherwise the source goes to export unchanged.
                if (videoExportBean.videoEditBean.useEffectMapping && videoExportBean.videoEditBean.videoDuration > 0) {
                    // Clip the source to the edited duration, then move the clip over the source
                    String srcPath = videoExportBean.videoEditBean.srcVideoPath;
                    int dotIndex = srcPath.lastIndexOf('.');
                    // A dot counts as an extension only when it follows the last separator, e.g.
                    // /a/b/clip.mp4 gives /a/b/clip_1.mp4, while /a.b/clip (dot at 2, separator at
                    // 4) gives /a.b/clip_1.mp4.
                    String dstPath = dotIndex > srcPath.lastIndexOf(File.separatorChar)
                            ? srcPath.substring(0, dotIndex) + "_1" + srcPath.substring(dotIndex)
                            : srcPath + "_1.mp4";
                    VeFFmpegHelper ffmpeg = new VeFFmpegHelper();
                    ffmpeg.setMediaListener(new IMediaListener() {
                        @Override
                        public void onProgress(float v) {
                        }

                        // A failed clip still emits, so the export goes on from the unclipped
                        // source.
                        @Override
                        public void onError(int i, String s) {
                            if (ffmpeg != null) {
                                ffmpeg.release();
                            }
                            Log.d("ExportVideoHandler", "onError");
                            emitter.onNext("export");
                        }

                        @Override
                        public void onExtraInfo(int i, String s) {

                        }

                        @Override
                        public void onEnd() {
                            if (ffmpeg != null) {
                                ffmpeg.release();
                            }
                            Log.d("ExportVideoHandler", "onEnd");
                            // Overwrites the source with the clipped file, so doExport, which
                            // reads srcVideoPath, encodes the clipped video.
                            FileUtils2.moveFile(dstPath, srcPath);
                            emitter.onNext("export");
                        }
                    });
                    Log.d("ExportVideoHandler", "begin clip video");
                    // Clips from 0 to the edit duration truncated to int; the chain continues only
                    // when a listener callback emits, not when this call returns.
                    ffmpeg.clipVideo(srcPath, 0,
                            (int) videoExportBean.videoEditBean.videoDuration,
                            dstPath);
                    Log.d("ExportVideoHandler", "end clip video");
                } else {
                    emitter.onNext("export");
                }

            }
        }).observeOn(Schedulers.io())
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        applyFilter(playerFilterSessionWrapper, videoExportBean, s);
                    }
                })
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        doExport(videoExportBean, disposable, s);
                    }
                }).map(new Function<String, String>() {
                    @Override
                    public String apply(String s) throws Exception {
                        return getResultPath(videoExportBean, s);
                    }
                });
    }

    /**
     * Copies the session's current filter config into the bean, then removes the watermark effects
     * from the live session.
     */
    private static void applyFilter(PlayerFilterSessionWrapper playerFilterSessionWrapper, VideoExportBean videoExportBean, String s) throws Exception {
        VELog.info("ExportVideoHandler", "apply export");
        if (playerFilterSessionWrapper == null) {
            throw new Exception("playerFilterSessionWrapper is null");
        }
        if (videoExportBean == null) {
            throw new Exception("videoExportBean is null");
        }
        String filterConfig = playerFilterSessionWrapper.getFilterConfig();
        VELog.info("ExportVideoHandler", "filterConfig=>" + filterConfig);
        videoExportBean.filter = filterConfig;
        // Removal follows getFilterConfig, so the captured config still contains the watermark
        // effects while the live session drops them; emptying the id list makes a repeat call
        // remove nothing.
        if (videoExportBean.watermark == 1 && !videoExportBean.watermarkEffectIds.isEmpty()) {
            for (Integer effectId : videoExportBean.watermarkEffectIds) {
                playerFilterSessionWrapper.removeFilter(effectId);
            }
            videoExportBean.watermarkEffectIds = Collections.emptyList();
        }
    }

    /**
     * Builds and starts a MediaProcessor and blocks the calling thread on the shared latch; it
     * returns normally on success or cancellation and throws on failure.
     */
    private void doExport(VideoExportBean videoExportBean, ExportVideoDisposable disposable, String s) throws Exception {
        VELog.info("ExportVideoHandler", "start export");
        if (mContext == null) {
            throw new Exception("mContext is null");
        }

        if (videoExportBean == null || videoExportBean.videoEditBean == null) {
            throw new Exception("videoExportBean or videoEditBean is null");
        }
        final String desPath = videoExportBean.dstPath;
        String srcPath = videoExportBean.videoEditBean.srcVideoPath;
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(desPath)) {
            throw new Exception("srcPath or desPath is empty!");
        }
        File srcVideoFile = new File(srcPath);
        if (!srcVideoFile.exists()) {
            throw new Exception("bg video is no find");
        }
        MediaFilter filter = new MediaFilter(mContext);
        String bgAudioPath = videoExportBean.videoEditBean.bgMusicPath;
        float bgMusicVol = videoExportBean.videoEditBean.bgMusicVolRate;
        float originalVideoVol = videoExportBean.videoEditBean.bgVideoVolRate;
        filter.setBgMusicVolume(bgMusicVol);
        filter.setVideoVolume(originalVideoVol);
        // A magic audio track takes precedence; the background music path is set only when no
        // magic audio is given.
        if (!FP.isEmpty(videoExportBean.magicAudioFilePath)) {
            filter.setMagicAudioPath(videoExportBean.magicAudioFilePath);
        } else {
            if (!TextUtils.isEmpty(bgAudioPath)) {
                filter.setBgMusicPath(bgAudioPath);
            }
        }
        int vbr = videoExportBean.getVideoBitrate();
        String faceModelPath = null;
        // Looks for a face model folder beside the source, e.g. /x/v.mp4 uses /x/model/of_face;
        // null is passed when that folder does not exist.
        File ofDir = new File(new File(videoExportBean.videoEditBean.srcVideoPath).getParent()
                + File.separator + "model"
                + File.separator + "of_face");
        if (ofDir.exists()) {
            faceModelPath = ofDir.getPath();
        }
        String devName = VersionUtil.getLocalName(mContext);
        // The device name is set on the SDK's global config before the processor is built.
        com.zalsaza.SdkConfig.getInstance().setLocalName(devName);
        MediaProcessor mediaProcessor = new MediaProcessor(mContext, srcPath, desPath, filter, true, false, faceModelPath);
        mediaProcessor.setEncodeParam(21);
        // The bean's bitrate is divided by 1000, e.g. 4000000 becomes 4000.0.
        mediaProcessor.setBitrate(vbr / 1000f);
        final AudioSpectrumListener mRequireMediaInfo;
        // A spectrum listener reading bgMusicPath is attached only when needFrequency is set, and
        // is released after the wait below.
        if(videoExportBean.videoEditBean.needFrequency){
            mRequireMediaInfo = new AudioSpectrumListener(videoExportBean.videoEditBean.bgMusicPath);
            mediaProcessor.setMediaInfoRequireListener(mRequireMediaInfo);
        }else{
            mRequireMediaInfo = null;
        }
        if (!TextUtils.isEmpty(videoExportBean.filter)) {
            mediaProcessor.setFilterConfig(videoExportBean.filter);
            mediaProcessor.getFilterSession().setFilterConfig(videoExportBean.filter);
        }
        // The wrapper becomes the processor's listener and owner, so onEnd or onError release the
        // latch and dispose can cancel the processor.
        mediaProcessor.setMediaListener(disposable);
        disposable.setMediaProcessor(mediaProcessor);

        try{
            // If start throws, the latch is released at once; with neither completed nor error
            // set, the check below reports "export end error" unless the run was disposed.
            mediaProcessor.start();
        } catch (Exception e){
            disposable.getLatch().countDown();
        }


        // Blocks until the export ends, fails or is disposed
        try {
            disposable.getLatch().await();
        } catch (InterruptedException e) {
            disposable.getLatch().countDown();
            VELog.error("ExportVideoHandler", "export error ", e);
        }

        if(mRequireMediaInfo != null){
            mRequireMediaInfo.release();
        }
        // Runs after the wait whether the export ended, failed or was cancelled; if dispose
        // already released the processor, the null check makes this do nothing.
        disposable.releaseMediaProcessor();

        // A cancelled run returns without throwing; a failure throws the listener's error, or a
        // generic one when none was recorded.
        if (!disposable.isSuccess() && !disposable.isDisposed()) {
            Exception exception = disposable.getError();
            if (exception == null) {
                exception = new Exception("export end error");
            }
            throw exception;
        }
    }

    /**
     * Ignores the emitted marker and returns the bean's destination path.
     */
    private static String getResultPath(VideoExportBean videoExportBean, String s) throws Exception {
        VELog.info("ExportVideoHandler", "end export");
        return videoExportBean.dstPath;
    }

    /**
     * Starts on the main thread, then moves to IO for the watermark lookup.
     */
    private Observable<VideoExportBean> attachWatermark(@NonNull PlayerFilterSessionWrapper playerFilterSessionWrapper, @NonNull VideoExportBean videoExportBean) {
        return Observable.just(playerFilterSessionWrapper)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .map(new Function<PlayerFilterSessionWrapper, VideoExportBean>() {
                    @Override
                    public VideoExportBean apply(PlayerFilterSessionWrapper playerFilterSessionWrapper) throws Exception {
                        return fetchWatermarkEffects(videoExportBean, playerFilterSessionWrapper);
                    }
                });
    }

    private VideoExportBean fetchWatermarkEffects(@NonNull VideoExportBean videoExportBean, @NonNull PlayerFilterSessionWrapper playerFilterSessionWrapper) throws Exception {
        List<Integer> watermarkEffectIds;
        // Watermark segments are added only when watermark is 1; a positive userId goes in as its
        // decimal string, e.g. 42 gives "42", and any other value passes an empty string.
        if (videoExportBean.watermark == 1) {
            watermarkEffectIds = WaterMarkUtil.getInstance().addWaterMarkSegments(playerFilterSessionWrapper,
                    mContext, videoExportBean.userId > 0 ? (videoExportBean.userId + "") : "", videoExportBean.videoDuration);
        } else {
            watermarkEffectIds = null;
        }
        // Ids are copied into a new list and stored only when non-empty; otherwise the bean keeps
        // its existing list, which applyFilter later reads.
        if (watermarkEffectIds != null && watermarkEffectIds.size() > 0) {
            videoExportBean.watermarkEffectIds = new ArrayList<>(watermarkEffectIds);
        }
        return videoExportBean;
    }

    /**
     * Writes a spectrum into exported samples: on every other callback it reads the music file
     * forward, runs each chunk through the FFT processor, and stores 512 spectrum values in the
     * sample as bytes. bytePosition and frameCount persist across callbacks for the whole export.
     */
    private class AudioSpectrumListener implements IMediaInfoRequireListener {
        private int bytePosition = 0;
        private FFTProcessor fftProcessor = null;
        private int frameCount = 0;
        private AudioFileReader audioReader;
        public AudioSpectrumListener(String path){
            fftProcessor = new FFTProcessor();
            fftProcessor.setFftSize(1024);
            fftProcessor.setNormalize(true);
            audioReader = new AudioFileReader(Integer.MAX_VALUE);
            audioReader.open(path, 0, -1, false);
            audioReader.seek(0);

        }
        @Override
        public void onRequireMediaInfo(MediaSampleExtraInfo mediaSampleExtraInfo) {

        }

        @Override
        public void onRequireMediaInfo(MediaSampleExtraInfo mediaSampleExtraInfo, long sampleDeltaMS) {
            VELog.info("ExportVideoHandler", "sample deltaMS " + sampleDeltaMS);
            int sampleDuration = 20;
            // Only odd counts go on: callbacks 1, 3 and 5 are handled, while 2 and 4 return at
            // once.
            frameCount++;
            // only every other callback is handled
            if(frameCount%2!=1){
                return;
            }
            int bufferSize = 3528;
            byte[] pcm8Data = new byte[bufferSize];
            // Each full 3528-byte read advances bytePosition by 20, e.g. with sampleDeltaMS 65 the
            // loop reads at 0, 20 and 40 and stops at 60 because 80 is not below 65.
            while(bytePosition + sampleDuration < sampleDeltaMS){
                VELog.info("ExportVideoHandler", "read start position " + bytePosition);
                int readSize = audioReader.read(pcm8Data, bufferSize, bytePosition);
                if(readSize <= 0){
                    break;
                }
                fftProcessor.process(pcm8Data, 0, readSize, 2);
                // The advance is scaled to the bytes read, e.g. 1764 bytes gives 1764 * 20 / 3528
                // = 10; a read small enough to give 0 ends the loop so it cannot repeat at the
                // same position.
                int skipSize = (int) (readSize * sampleDuration /bufferSize);
                if (skipSize <= 0) {
                    break;
                }
                bytePosition += skipSize;
            }
            // Pushes a spectrum even when this callback read no new audio, so the sample gets
            // whatever spectrum the processor holds.
            pushSpectrumData(mediaSampleExtraInfo);

        }
        /**
         * Called by doExport after the wait, once the processor no longer requests samples.
         */
        public void release(){
            fftProcessor.release();
            audioReader.release();
        }
        private void pushSpectrumData(MediaSampleExtraInfo mediaSampleExtraInfo){
            if(mediaSampleExtraInfo != null){
                float[] spectrumData = new float[512];
                byte[] spectrumByteData = new byte[spectrumData.length];
                fftProcessor.getSpectrum(spectrumData, spectrumData.length);
                for(int i=0; i<spectrumData.length; i++){
                    // Each value is scaled by 255 and narrowed to a byte, which keeps only the low
                    // 8 bits, e.g. 0.6 gives 153, stored as -103.
                    byte tmpData = (byte)(spectrumData[i] * 255);
                    if(tmpData >= -128 && tmpData <=127){
                        spectrumByteData[i] = (byte) tmpData;
                    }
                }
                VELog.debug("ExportVideoHandler", "spectrum data " + spectrumByteData);
                mediaSampleExtraInfo.setRhythmFrequencyData(spectrumByteData);
            }

        }
    }
}
