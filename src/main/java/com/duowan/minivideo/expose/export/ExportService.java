/*
 * Turns the source video at src into the file at dst, one intent at a time on the IntentService
 * worker thread. Settings come from a bundle taken from ExportBundleHolder; a MediaFilter gets the
 * music, volumes and magic sound, and the exporter is built with encode settings chosen by
 * localExport. A cover image may then be grabbed from the new file. Each of these two asynchronous
 * stages is made blocking by a fresh CountDownLatch that the listener's onEnd or onError counts
 * down, with exportSucceeded carrying the result back. Progress goes to the caller's
 * ResultReceiver scaled so the export fills 0 to 90 and the cover 90 to 100; status 19 marks
 * failure and 20 success.
 */
package com.duowan.minivideo.expose.export;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ai.fly.utils.WaterMarkUtil;
import com.duowan.basesdk.pref.CommonPref;
import com.duowan.minivideo.main.camera.record.game.http.BeatConfigApi;
import com.duowan.minivideo.main.camera.record.game.http.BeatInfo;
import com.duowan.minivideo.main.camera.record.game.http.MusicBeatConfig;
import com.duowan.minivideo.main.camera.record.game.http.PcmInfo;
import com.duowan.minivideo.setting.env.Env;
import com.zalsaza.api.process.IMediaListener;
import com.zalsaza.api.process.m;
import com.zalsaza.api.videorecord.IMediaInfoRequireListener;
import com.zalsaza.mediaprocess.MediaFilter;
import com.zalsaza.mediaprocess.i;
import com.zalsaza.ymrmodel.MediaSampleExtraInfo;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.concurrent.CountDownLatch;

public class ExportService extends IntentService {

    /**
     * Music offset added to each audio time before the beat and PCM lookups in the listener below.
     */
    public int mMusicStartTime = 0;
    
    @NonNull
    private ResultReceiver callback;

    /**
     * Per-intent settings that every onHandleIntent call rewrites; this works because
     * IntentService runs only one intent at a time.
     */
    private String src, dst;
    private String cover;
    private int width, height;
    private String music;
    private long musicId;
    private String musicBeatConfig;
    private float videoVolume, musicVolume;
    private String filter;
    private String magicSound;
    private boolean highQuality;
    private String blurEffectPath;
    /**
     * Blur is applied only when this is above 0 and blurEffectPath is not empty.
     */
    private float blurVideoSizeRatio = 0f;

    private double waterMarkDuration = 0; // 水印显示时间
    private String waterMarkName; // 水印图片名字
    

    /**
     * 标记上传类型
     */
    private int localExport;

    public ExportService() {
        super(ExportService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent == null) {
            return;
        }

        // The settings come from a holder, not from the intent's extras. If no bundle is there,
        // the method returns with only a log and sends no status, because the callback itself
        // would have come from that bundle.
        Bundle bundle = ExportBundleHolder.takeBundle();
        if (bundle == null) {
            MLog.error("ExportService", "get Export Bundle Failed!! Intent:%s ", intent);
            return;
        }

        ExportBundleHolder.setBundle(null);

        callback = bundle.getParcelable("key_callback");

        musicId = bundle.getLong("arg_music_id", 0);
        music = bundle.getString("arg_music_path");
        musicBeatConfig = bundle.getString("arg_music_beat_config");
        mMusicStartTime = bundle.getInt("arg_music_start_time", 0);
        videoVolume = bundle.getFloat("arg_video_volume", 1f);
        musicVolume = bundle.getFloat("arg_music_volume", 1f);
        src = bundle.getString("arg_src_path");
        cover = bundle.getString("arg_cover_path");
        width = bundle.getInt("arg_cover_width", 0);
        height = bundle.getInt("arg_cover_height", 0);
        dst = bundle.getString("arg_dst_path");
        filter = bundle.getString("arg_filter_json");
        magicSound = bundle.getString("arg_magic_sound");
        highQuality = bundle.getBoolean("arg_high_quality", false);
        blurEffectPath = bundle.getString("arg_blur_effect_path", "");

        blurVideoSizeRatio = bundle.getFloat("arg_blur_video_size_ratio", 0f);

        waterMarkDuration = bundle.getDouble("arg_water_mark_duration", 0);
        waterMarkName = bundle.getString("arg_water_mark_name", "");

        // Both paths are required. If either is missing, status 19 is sent before any setup and
        // without the start status 17.
        if (FP.empty(src) || FP.empty(dst)) {
            sendStatus(19);
            MLog.error("ExportService", "SRC and dst path is empty!");
            return;
        }

        // This is read only after the path check. The default of -1 matches no branch below and
        // falls to the last case.
        localExport = bundle.getInt("arg_local_export", -1);

        sendStatus(17);

        MediaFilter editor = new MediaFilter(getApplicationContext());
        MLog.info("ExportService", "[musicBeatConfig:%s]", musicBeatConfig);
        // With music, both volumes and the start offset go to setBackgroundMusic, and the path the
        // editor reports is then set as its background music path. Without music, only the two
        // volumes are set.
        if (!FP.empty(music)) {
            editor.setBackgroundMusic(music, videoVolume, musicVolume, mMusicStartTime);
            editor.setBgMusicPath(editor.getMusicPath());
        } else {
            editor.setBgMusicVolume(musicVolume);
            editor.setVideoVolume(videoVolume);
        }

        if (!FP.empty(magicSound)) {
            editor.setMagicAudioPath(magicSound);
        }

        int videoQuality;
        int videoBitrate;
        // Cases 1 and 3 build the exporter with the extra true argument and the local encode
        // prefs. Cases 2 and 4 use the high-H264 or common prefs, chosen by Env. Any other value
        // uses the common prefs. Every pref defaults to quality 22 and bitrate 2500.
        if (localExport == 1) {
            MLog.debug("ExportService", "local ");
            exporter = new m(getApplicationContext(), src, dst, editor, true);
            videoQuality = CommonPref.instance().getInt("ENCODE_PARAM_LOCAL_QUALITY", 22);
            videoBitrate = CommonPref.instance().getInt("ENCODE_PARAM_LOCAL_BITRATE", 2500);
        }else if (localExport == 3) {
            MLog.debug("ExportService", "local from local import");
            exporter = new m(getApplicationContext(), src, dst, editor, true);
            videoQuality = CommonPref.instance().getInt("ENCODE_PARAM_LOCAL_QUALITY", 22);
            videoBitrate = CommonPref.instance().getInt("ENCODE_PARAM_LOCAL_BITRATE", 2500);
        } else if (localExport == 2) {
            MLog.debug("ExportService", "remote");
            exporter = new m(getApplicationContext(), src, dst, editor);
            if (Env.getInstance().useHighH264Params()) {
                videoQuality = CommonPref.instance().getInt("ENCODE_PARAM_HIGH_H264_QUALITY", 22);
                videoBitrate = CommonPref.instance().getInt("ENCODE_PARAM_HIGH_H264_BITRATE", 2500);
            } else {
                videoQuality = CommonPref.instance().getInt("ENCODE_PARAM_COMMON_QUALITY", 22);
                videoBitrate = CommonPref.instance().getInt("ENCODE_PARAM_COMMON_BITRATE", 2500);
            }
        } else if (localExport == 4) {
            MLog.debug("ExportService", "remote from local import");
            exporter = new m(getApplicationContext(), src, dst, editor);
            if (Env.getInstance().useHighH264Params()) {
                videoQuality = CommonPref.instance().getInt("ENCODE_PARAM_HIGH_H264_QUALITY", 22);
                videoBitrate = CommonPref.instance().getInt("ENCODE_PARAM_HIGH_H264_BITRATE", 2500);
            } else {
                videoQuality = CommonPref.instance().getInt("ENCODE_PARAM_COMMON_QUALITY", 22);
                videoBitrate = CommonPref.instance().getInt("ENCODE_PARAM_COMMON_BITRATE", 2500);
            }
        }else {
            MLog.debug("ExportService", "other");
            exporter = new m(getApplicationContext(), src, dst, editor);
            videoQuality = CommonPref.instance().getInt("ENCODE_PARAM_COMMON_QUALITY", 22);
            videoBitrate = CommonPref.instance().getInt("ENCODE_PARAM_COMMON_BITRATE", 2500);
        }

        exporter.a(videoQuality);
        // The bitrate pref is divided by 1000 before it is passed, so the default 2500 becomes
        // 2.5.
        exporter.b(((float) videoBitrate) / 1000);
        MLog.info("ExportService", "videoQuality:%d, videoBitrate:%.2f", videoQuality, ((float) videoBitrate) / 1000);

        if (!FP.empty(filter)) {
            MLog.debug("ExportService", "setFilterJson " + filter);
            exporter.a().a(filter);
        }

        // The blur path and ratio go to the object returned by exporter.a(), and the ratio also
        // goes to exporter.c(), only when both are usable.
        if (!FP.empty(blurEffectPath) && blurVideoSizeRatio > 0) {
            exporter.c(blurVideoSizeRatio);
            MLog.debug("ExportService", "setFilterJson " + filter);
            exporter.a().a(blurEffectPath, blurVideoSizeRatio);
        }

        // The watermark is added only for a positive duration; its name defaults to the empty
        // string.
        if (waterMarkDuration > 0) {
            WaterMarkUtil.getInstance().addOfficialWaterMask(exporter.a(), getBaseContext(), waterMarkName, waterMarkDuration);
        }
        
        
        // The config is looked up by musicId, which defaults to 0, and the per-sample listener is
        // installed only when a config comes back.
        final MusicBeatConfig beatConfig = BeatConfigApi.getInstance().getBeatConfig(musicId);
        if (beatConfig != null) {
            exporter.a(new IMediaInfoRequireListener() {
                @Override
                public void onRequireMediaInfo(MediaSampleExtraInfo mediaSampleExtraInfo, long audioTime) {
                    // The lookups use the position within the music: with mMusicStartTime 3000 and
                    // audioTime 500, both query 3500. Samples with audioTime 0 or less get no
                    // rhythm values.
                    if ( beatConfig != null && audioTime > 0) {
                        /*设置 Beat拍点*/
                        BeatInfo beatInfo = beatConfig.findRhythmInfoBeat(mMusicStartTime + audioTime);
                        if (beatInfo != null) {
                            MLog.debug("ExportService","[audioTime:%d][quality:%f]",audioTime, beatInfo.quality);
                            mediaSampleExtraInfo.setRhythmQuality(beatInfo.quality);
                        }
                        /*设置 Pcm PCM值推送*/
                        PcmInfo pcmInfo = beatConfig.findRhythmInfoPcm(mMusicStartTime + audioTime);
                        if (pcmInfo != null) {
                            MLog.debug("ExportService","[audioTime:%d][strength_ratio:%f][smooth_strength_ratio:%f]", audioTime, pcmInfo.strengthRatio, pcmInfo.smoothStrengthRatio);
                            mediaSampleExtraInfo.setRhythmStrengthRatio(pcmInfo.strengthRatio);
                            mediaSampleExtraInfo.setRhythmSmoothRatio(pcmInfo.smoothStrengthRatio);
                        }
                    }
                }

                // The overload without an audio time adds nothing to the sample.
                @Override
                public void onRequireMediaInfo(MediaSampleExtraInfo mediaSampleExtraInfo) {

                }
            });
        }
        exporter.a(new IMediaListener() {

            @Override
            public void onProgress(float progress) {
                // After scaling and the int cast, 0.5 becomes 45 and 0.999 becomes 89, so this
                // stage never reports 90 or more.
                MLog.debug("ExportService", "onProgress():" + progress);

                // Status 18 is sent each time a progress of exactly 0 arrives.
                if (Float.compare(progress, 0f) == 0) {
                    sendStatus(18);
                }

                // export covers 0..90 of the overall progress
                sendProgress((int)(progress * 90));
            }

            @Override
            public void onError(int what, String msg) {
                MLog.debug("ExportService", "onError():" + what + ", " + msg);
                // The worker sends 19 again once await returns with exportSucceeded false, so this
                // failure reports it twice.
                sendStatus(19);
                exportSucceeded = false;
                completionLatch.countDown();
            }

            @Override
            public void onExtraInfo(int what, String msg) {
            }

            @Override
            public void onEnd() {
                MLog.debug("ExportService", "onEnd():" + dst);
                exportSucceeded = true;
                completionLatch.countDown();
            }
        });

        // The flag and latch are set before either start call, so a callback that fires at once
        // already finds this latch.
        exportSucceeded = false;
        completionLatch = new CountDownLatch(1);

        // highQuality picks which start call runs; both are followed by the same wait.
        if (highQuality) {
            exporter.c();
        } else {
            exporter.b();
        }

        try {
            // Blocks the worker thread until onError or onEnd counts down. If interrupted, execution
            // goes on with exportSucceeded as last set, which is false unless onEnd already ran.
            completionLatch.await();
        } catch (InterruptedException e) {
            MLog.error("ExportService", e);
        }

        // The exporter is released here and the field set to null, so onDestroy does not repeat e
        // and d for it.
        exporter.e();
        exporter.d();
        exporter = null;

        if (exportSucceeded == false) {
            sendStatus(19);
            return;
        }

        // With no cover path or a size that is not positive, the cover step is skipped and the
        // caller gets 100 and then status 20.
        if (FP.empty(cover) || width <= 0 || height <= 0) {
            sendProgress(100);
            sendStatus(20);
            return;
        }

        // The frame is taken at time 0 of the new dst file and written to cover at the requested
        // width and height.
        i snapshot = new i();
        snapshot.setPath(dst, cover);
        snapshot.setSnapshotTime(0);
        snapshot.setSnapshotImageSize(width, height);
        snapshot.setMediaListener(new IMediaListener() {
            @Override
            public void onProgress(float progress) {
                // After scaling, 0.5 becomes 95, and 1.0 becomes 100.
                MLog.debug("ExportService", "snapshot onProgress():" + progress);
                // snapshot covers the remaining 90..100
                sendProgress(90 + (int)(progress * 10));
            }

            @Override
            public void onError(int what, String msg) {
                MLog.debug("ExportService", "snapshot onError():" + what + ", " + msg);
                sendStatus(19);
                exportSucceeded = false;
                completionLatch.countDown();
            }

            @Override
            public void onExtraInfo(int what, String msg) {
            }

            @Override
            public void onEnd() {
                MLog.debug("ExportService", "snapshot onEnd():" + dst);
                exportSucceeded = true;
                completionLatch.countDown();
            }
        });
        // A new latch is needed because the first one already reached zero, so awaiting it again
        // would return at once.
        exportSucceeded = false;
        completionLatch = new CountDownLatch(1);
        snapshot.snapshot();
        try {
            completionLatch.await();
        } catch (InterruptedException e) {
            MLog.error("ExportService", e);
        }

        // A failed cover step reports 19 even though dst was already written.
        if (exportSucceeded == false) {
            sendStatus(19);
            return;
        }

        sendStatus(20);
    }

    /**
     * These are set by the listener callbacks and read by the worker after await. Because
     * countDown happens-before await returns, the worker sees the flag value written before the
     * count reached zero.
     */
    CountDownLatch completionLatch;
    boolean exportSucceeded = false;

    /**
     * Held as a field between its creation and its release after the wait, so onDestroy can reach
     * it.
     */
    m exporter;

    @Override
    public void onDestroy() {
        // If the service is destroyed while an exporter is still held, it is released with the
        // same e-then-d order as the worker uses.
        if (exporter != null) {
            exporter.e();
            exporter.d();
            exporter = null;
        }
        super.onDestroy();
    }

    /**
     * This relies on callback having been read from the bundle earlier in onHandleIntent.
     */
    public void sendProgress(int progress) {
        MLog.info("ExportService", "progress () " + progress);
        Bundle progressBundle = new Bundle();
        progressBundle.putInt("value_progress", progress);
        // result code 1: progress update
        callback.send(1, progressBundle);
    }

    /**
     * Sends an empty extras bundle, so receivers always find the value_extras key.
     */
    public void sendStatus(int status) {
        sendStatusWithExtras(status, new Bundle());
    }

    public void sendStatusWithExtras(int status, @NonNull Bundle extras) {
        Bundle bundle = new Bundle();
        bundle.putInt("value_status", status);
        bundle.putBundle("value_extras", extras);
        // result code 2: status change
        callback.send(2, bundle);
    }
}
