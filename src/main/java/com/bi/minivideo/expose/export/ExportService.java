/*
 * Runs one video export per intent on the IntentService worker thread, taking its parameters from
 * ExportDataCache rather than from the intent extras. It configures an r instance (held as filter)
 * and an encoder from those parameters, starts the encode, and blocks on a CountDownLatch until
 * the encoder listener reports end or error. If a cover path and a positive size are given, it
 * then takes a snapshot at time zero the same way. Status codes and progress go back to the caller
 * through the ResultReceiver in the cached Bundle: 0 to 90 for encoding, 90 to 100 for the
 * snapshot.
 */
package com.bi.minivideo.expose.export;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ai.fly.utils.WaterMarkUtil;
import com.bi.minivideo.expose.EncodeParams;
import com.duowan.minivideo.main.camera.record.game.http.BeatInfo;
import com.bi.minivideo.main.camera.record.game.http.MusicBeatConfig;
import com.bi.minivideo.main.camera.record.game.http.MusicDataRepository;
import com.duowan.minivideo.main.camera.record.game.http.PcmInfo;
import com.bi.utils.HiicatReporter;
import com.zalsaza.api.common.f;
import com.zalsaza.api.process.IMediaListener;
import com.zalsaza.api.process.m;
import com.zalsaza.api.videorecord.IMediaInfoRequireListener;
import com.zalsaza.mediaprocess.i;
import com.zalsaza.mediaprocess.r;
import com.zalsaza.ymrmodel.MediaSampleExtraInfo;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;

import java.util.concurrent.CountDownLatch;

public class ExportService extends IntentService {
    private static final String TAG="ExportService";
    /**
     * Music start offset read from the Bundle; the beat listener adds it to each audio time so
     * lookups use the music's own timeline.
     */
    public  int startTime=0;
    /**
     * Taken from the cached Bundle under key_callback; sendProgress and sendStatus both send
     * through it, so it must be set before either is called.
     */
    @NonNull
    private ResultReceiver resultReceiver;
    private String musicPath;

    private float videoVolume;
    private float musicVolume;
    private String srcPath;
    private String coverPath;
    private int coverWidth;
    private int coverHeight;
    private String dstPath;
    private boolean highQuality;
    /**
     * Held in a field so onDestroy can release it if the service stops while an encoder is still
     * set; cleared to null after release.
     */
    m encoder;
    private int exportMode;
    private String blurEffectPath;
    private float blurVideoSizeRatio = 0;
    private double waterMarkDuration = 0;
    private String waterMarkName;
    private long musicId;
    private String musicBeatConfig;
    private String filterJson;
    private String magicSound;
    public ExportService() {
        super("ExportService");
    }
    /**
     * exportSuccess and exportLatch are reused for the encode and snapshot phases: each phase
     * clears the flag and creates a fresh one-count latch, and the listener's onEnd or onError
     * sets the flag and then counts down.
     */
    boolean exportSuccess = false;
    CountDownLatch exportLatch;

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if(intent == null){
            return;
        }
        // Parameters come from the static cache; clearing it right after reading means a second
        // intent with no new cache only logs an error and returns.
        Bundle params  = ExportDataCache.getCache();
        if (params == null){
            MLog.error(TAG,"get Export Bundle Failed!! Intent:%s ", intent);
            return;
        }
        ExportDataCache.setCache(null);
        resultReceiver = params.getParcelable("key_callback");
        musicId = params.getLong("arg_music_id",0L);
        musicPath = params.getString("arg_music_path");
        musicBeatConfig = params.getString("arg_music_beat_config");
        startTime=params.getInt("arg_music_start_time",0);
        // Both volumes default to 1 when absent.
        videoVolume = params.getFloat("arg_video_volume",1);
        musicVolume = params.getFloat("arg_music_volume",1);
        srcPath = params.getString("arg_src_path");
        coverPath = params.getString("arg_cover_path");
        coverWidth = params.getInt("arg_cover_width", 0);
        coverHeight = params.getInt("arg_cover_height", 0);

        dstPath = params.getString("arg_dst_path");
        filterJson = params.getString("arg_filter_json");
        magicSound = params.getString("arg_magic_sound");
        highQuality = params.getBoolean("arg_high_quality", false);
        blurEffectPath = params.getString("arg_blur_effect_path", "");
        blurVideoSizeRatio = params.getFloat("arg_blur_video_size_ratio", 0);
        waterMarkDuration = params.getDouble("arg_water_mark_duration", 0);
        waterMarkName = params.getString("arg_water_mark_name", "");
        // Status 19 is sent on every failure path in this method, so a caller waiting for a final
        // status still receives one.
        if (FP.empty(srcPath) || FP.empty(dstPath)) {
            sendStatus(19);
            MLog.error(TAG,"src and dst path is empty!");
            return;
        }

        // The source file existence check only applies when f.c() returns 0.
        if (f.c() == 0 && !FileUtil.isFileExist(srcPath)) {
            sendStatus(19);
            MLog.error(TAG,"src file not Exist!");
            return;
        }

        // A missing mode gives -1, which falls to the final else branch when the encoder is built.
        exportMode = params.getInt("arg_local_export", -1);

        // Status 17 is sent once the input checks pass and before any filter or encoder setup.
        sendStatus(17);
        r filter = new r(getApplicationContext());
        MLog.info(TAG, "[musicBeatConfig:%s]", musicBeatConfig);
        // With a music path the filter takes the path, both volumes and the start offset in one
        // call; otherwise the two volumes are set by separate calls.
        if (!FP.empty(musicPath)) {
            filter.a(musicPath, videoVolume, musicVolume, startTime);
            filter.b(filter.g);
        } else {
            filter.b(musicVolume);
            filter.a(videoVolume);
        }
        //魔音设置
        if (!FP.empty(magicSound)) {
            filter.a(magicSound);
        }
        final EncodeParams encodeParams = new EncodeParams();
        com.zalsaza.a_2.a().b(VersionUtil.getLocalName(getApplicationContext()));
        // Modes 1 and 3 build the encoder with the extra true argument; any other mode, including
        // -1, uses the four-argument constructor.
        if (exportMode == 1) {
            MLog.debug(TAG, "local ");
            encoder = new m(getApplicationContext(), srcPath, dstPath, filter, true);
        } else if (exportMode == 3) {
            MLog.debug(TAG, "local from local import");
            encoder = new m(getApplicationContext(), srcPath, dstPath, filter, true);
        } else {
            MLog.debug(TAG, "other");
            encoder = new m(getApplicationContext(), srcPath, dstPath, filter);
        }

        // Quality and bitrate always come from a fresh EncodeParams, so highQuality does not
        // change them; it only picks which start call runs below.
        int videoQuality = encodeParams.crfForHighH264;
        int videoBitrate = encodeParams.softEncBitRateForHighH264;

        encoder.a(videoQuality);
        // The bitrate is passed divided by 1000 as a float, so 2500 becomes 2.5.
        encoder.b((float) videoBitrate / 1000);

        MLog.info(TAG, "videoQuality:%d, videoBitrate:%.2f", videoQuality, (float) videoBitrate / 1000);
        if (!FP.empty(filterJson)) {
            MLog.debug(TAG, "setFilterJson " + filterJson);
            encoder.a().a(filterJson);
        }
        // 本地背景虚化效果
        if (!FP.empty(blurEffectPath) && blurVideoSizeRatio > 0) {
            // Runs only with both a non-empty effect path and a positive ratio; the ratio goes to
            // the encoder and, with the path, to the object returned by encoder.a().
            encoder.c(blurVideoSizeRatio);
            MLog.debug(TAG, "setFilterJson " + filterJson);
            encoder.a().a(blurEffectPath, blurVideoSizeRatio);
        }

        // 添加水印
        if (waterMarkDuration > 0) {
            // The watermark is only added when a positive duration was supplied.
            WaterMarkUtil.getInstance().addOfficialWaterMask(encoder.a(), getBaseContext(), waterMarkName, waterMarkDuration);
        }

        // 添加闪图配置
        MusicBeatConfig beatConfig = MusicDataRepository.getInstance().getCachedBeatConfig(musicId);
        // The beat listener is installed only when a beat config is cached for musicId; without
        // one no rhythm data is attached to samples.
        if (beatConfig != null) {
            encoder.a(new IMediaInfoRequireListener() {
                @Override
                public void onRequireMediaInfo(MediaSampleExtraInfo mediaSampleInfo) {
                    // do nothing
                }

                @Override
                public void onRequireMediaInfo(MediaSampleExtraInfo mediaSampleInfo, long audioTime) {
                    // Samples with audioTime 0 or less get no rhythm data. Lookups use startTime +
                    // audioTime: with a start of 3000 and an audioTime of 500, the config is
                    // queried at 3500.
                    if (beatConfig != null && audioTime > 0) {
                        BeatInfo beatInfo = beatConfig.findRhythmInfoBeat(startTime + audioTime);
                        if (beatInfo != null) {
                            MLog.debug(TAG, "[audioTime:%d][quality:%f]", audioTime, beatInfo.quality);
                            mediaSampleInfo.setRhythmQuality(beatInfo.quality);
                        }

                        PcmInfo pcmInfo = beatConfig.findRhythmInfoPcm(startTime + audioTime);
                        if (pcmInfo != null) {
                            MLog.debug(TAG, "[audioTime:%d][strength_ratio:%f][smooth_strength_ratio:%f]", audioTime, pcmInfo.strengthRatio,
                                    pcmInfo.smoothStrengthRatio);
                            mediaSampleInfo.setRhythmStrengthRatio(pcmInfo.strengthRatio);
                            mediaSampleInfo.setRhythmSmoothRatio(pcmInfo.smoothStrengthRatio);
                        }
                    }
                }
            });
        }

        encoder.a(new IMediaListener() {
            @Override
            public void onProgress(float progress) {
                MLog.debug(TAG, "onProgress():" + progress);
                // Status 18 is sent whenever progress equals exactly 0, before that progress value
                // itself.
                if (Float.compare(progress, 0f) == 0)
                    sendStatus(18);
                // Encoding fills the first 90 percent: progress 0.5 is sent as 45.
                sendProgress((int) (progress * 90));
            }

            @Override
            public void onError(int errorType, String errorInfo) {
                MLog.debug(TAG, "onError():" + errorType + ", " + errorInfo);
                exportSuccess = false;
                // Counting down releases the worker thread blocked in await below.
                exportLatch.countDown();
            }

            @Override
            public void onExtraInfo(int what, String msg) {
                HiicatReporter.INSTANCE.logMessage(what, msg);
            }

            @Override
            public void onEnd() {
                MLog.debug(TAG, "onEnd():" + dstPath);
                exportSuccess = true;
                exportLatch.countDown();
            }

        });
        // The flag and latch are reset before starting, so only a callback from this run can
        // release the wait.
        exportSuccess = false;
        exportLatch = new CountDownLatch(1);
        // highQuality picks between encoder.c() and encoder.b() to start the encode.
        if (highQuality) {
            //高清模式
            encoder.c();
        } else {
            //标清模式
            encoder.b();
        }
        try {
            // Blocks the worker thread until a listener counts down; if interrupted, the method
            // continues with whatever exportSuccess holds, which is false unless onEnd already
            // ran.
            exportLatch.await();
        } catch (InterruptedException e) {
            MLog.error(TAG, e);
        }
        // Released and nulled here so onDestroy does not release the same encoder a second time.
        encoder.e();
        encoder.d();
        encoder = null;

        if (!exportSuccess) {
            sendStatus(19);
            return;
        }

        // Without a cover path, or with a non-positive width or height, no snapshot is taken and
        // the export ends with progress 100 and status 20.
        if (FP.empty(coverPath) || coverWidth <= 0 || coverHeight <= 0) {
            sendProgress(100);
            sendStatus(20);
            return;
        }

        // The snapshot reads the exported file at dstPath and writes a coverWidth by coverHeight
        // image taken at time 0 to coverPath.
        i snapshotter = new i();
        snapshotter.setPath(dstPath, coverPath);
        snapshotter.setSnapshotTime(0);
        snapshotter.setSnapshotImageSize(coverWidth, coverHeight);
        snapshotter.setMediaListener(new IMediaListener() {
            @Override
            public void onProgress(float progress) {
                MLog.debug(TAG, "snapshot onProgress():" + progress);
                // Snapshot progress fills 90 to 100: progress 0.5 is sent as 95.
                sendProgress(90 + (int) (progress * 10));
            }

            @Override
            public void onError(int errorType, String errorInfo) {
                MLog.debug(TAG, "snapshot onError():" + errorType + ", " + errorInfo);
                exportSuccess = false;
                exportLatch.countDown();
            }

            @Override
            public void onExtraInfo(int what, String msg) {
                HiicatReporter.INSTANCE.logMessage(what, msg);
            }

            @Override
            public void onEnd() {
                MLog.debug(TAG, "snapshot onEnd():" + dstPath);
                exportSuccess = true;
                exportLatch.countDown();
            }

        });

        // A fresh latch and cleared flag are set up before snapshot() so its callbacks count down
        // this latch, not the spent encode latch.
        exportSuccess = false;
        exportLatch = new CountDownLatch(1);
        snapshotter.snapshot();
        try {
            exportLatch.await();
        } catch (InterruptedException e) {
            MLog.error(TAG, e);
        }
        if (!exportSuccess) {
            sendStatus(19);
            return;
        }
        // Status 20 is sent here only after both the encode and the snapshot succeed.
        sendStatus(20);
    }

    @Override
    public void onDestroy() {
        // Releases an encoder still held when the service is destroyed, using the same two-call
        // order as the normal path.
        if (encoder != null) {
            encoder.e();
            encoder.d();
            encoder = null;
        }
        super.onDestroy();
    }

    /**
     * Progress uses result code 1 with the value under value_progress.
     */
    public void sendProgress(int progress){
        MLog.info(TAG, "progress () " + progress);
        Bundle resultData = new Bundle();
        resultData.putInt("value_progress", progress);
        resultReceiver.send(1, resultData);
    }

    public void sendStatus(int status){
        sendStatusWithExtras(status, new Bundle());
    }

    /**
     * Status uses result code 2, carrying the status and an extras Bundle nested under
     * value_extras; sendStatus passes an empty one.
     */
    public void sendStatusWithExtras(int status, @NonNull Bundle extras) {
        Bundle resultData = new Bundle();
        resultData.putInt("value_status", status);
        resultData.putBundle("value_extras", extras);
        resultReceiver.send(2, resultData);
    }
}
