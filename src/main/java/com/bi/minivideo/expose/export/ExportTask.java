/*
 * Turns a local video's expose target into an export job. run() checks for cancellation, a context
 * and a source path. It fills in any missing destination or cover path on the target, packs every
 * edit parameter into a Bundle, stores that Bundle in ExportDataCache and starts ExportService.
 * Status codes that reach onStatus are forwarded to the base class. Unless the task is cancelled,
 * codes 17, 19 and 20 also stamp the modify time on both video and target and call onStart, onFail
 * or onSuccess.
 */
package com.bi.minivideo.expose.export;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bi.minivideo.expose.ExposeTask;
import com.bi.minivideo.opt.ExposePrivate;
import com.bi.minivideo.opt.LocalVideo;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;

public class ExportTask extends ExposeTask {

    public static final String TAG = "b";
    /**
     * Taken from video.expose once, in the constructor; run() reads every export parameter from it
     * and writes derived dst and cover paths back into it.
     */
    final ExposePrivate target;

    public ExportTask(LocalVideo video) {
        super(video);
        this.target = video.expose.getTarget();
    }

    /**
     * Collects the export parameters of the target and hands them to ExportService.
     * Status 19 is reported when the task is cancelled or cannot be started.
     */
    @Override
    public void run() {
        MLog.debug("ExportTask", "run():" + isCancelled());
        // Checked before any work, so a task cancelled in advance reports 19 without touching the
        // target.
        if (isCancelled()) {
            onStatus(19, new Bundle());
            return;
        }

        Context context = BasicConfig.getInstance().getAppContext();
        MLog.debug("ExportTask", "run():" + context);
        if (context == null) {
            onStatus(19, new Bundle());
            return;
        }

        String src = target.src;
        MLog.debug("ExportTask", "run():" + src);
        if (FP.empty(src)) {
            onStatus(19, new Bundle());
            return;
        }

        String music = target.music;
        // When no music path is set, the background music path is sent in its place.
        if (FP.empty(music)) {
            music = target.backMusicPath;
        }
        long musicId = target.musicId;
        String musicBeatConfig = target.musicBeatConfig;
        float videoRate = target.videoRate;
        float musicRate = target.musicRate;
        int musicStartTime = target.musicStartTime;
        String filter = target.filter;
        String magicSound = target.magicSound;
        boolean isHighQuality = target.highQuality;
        String dst = target.dst;
        // A derived destination is written back to the target, so later runs reuse the same path,
        // e.g. "/a/clip.mp4" becomes "/a/clip_export.mp4".
        if (FP.empty(dst)) {
            dst = exportPath(src);
            target.dst = dst;
        }

        int localExport = target.localExport;

        Intent intent = new Intent(context, ExportService.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_callback", bridge);
        bundle.putLong("arg_music_id", musicId);
        bundle.putString("arg_music_path", music);
        bundle.putString("arg_music_beat_config", musicBeatConfig);
        bundle.putFloat("arg_video_volume", videoRate);
        bundle.putFloat("arg_music_volume", musicRate);
        bundle.putInt("arg_music_start_time", musicStartTime);
        bundle.putString("arg_src_path", src);
        bundle.putString("arg_dst_path", dst);
        bundle.putString("arg_filter_json", filter);
        bundle.putString("arg_magic_sound", magicSound);
        bundle.putBoolean("arg_high_quality", isHighQuality);
        bundle.putInt("arg_local_export", localExport);

        bundle.putString("arg_blur_effect_path", target.blurEffectPath);
        bundle.putFloat("arg_blur_video_size_ratio", target.blurVideoRatio);
        bundle.putDouble("arg_water_mark_duration", target.waterMarkDuration);
        bundle.putString("arg_water_mark_name", target.waterMarkNick);

        String cover = target.cover;
        // A new cover path is made only when none is set or its file is missing; the cover keys
        // and size are added only in this branch, so an existing cover sends no cover arguments.
        if (FP.empty(cover) || !FileUtil.isFileExist(cover)) {
            cover = coverPath(src);
            target.cover = cover;
            bundle.putString("arg_cover_path", cover);
            bundle.putInt("arg_cover_width", target.width);
            bundle.putInt("arg_cover_height", target.height);
        }
        MLog.info("ExportTask", "run():" + isCancelled());
        // Checked again because cancellation can happen while the bundle is built; a cancelled
        // task never starts the service.
        if (isCancelled()) {
            onStatus(19, new Bundle());
            return;
        }
        // The intent carries no extras, so the parameters travel only through this cache, which
        // has to be filled before startService.
        ExportDataCache.setCache(bundle);
        context.startService(intent);
        MLog.info("ExportTask", "start ExportService!");
    }

    private String exportPath(String src) {
        // The suffix runs from the last dot, e.g. ".mp4" for "/a/clip.mp4"; a path with no dot
        // makes substring(-1) throw.
        String format = src.substring(src.lastIndexOf("."));
        return src.replace(format, "_export" + format);
    }

    private String coverPath(String src) {
        // "/a/clip.mp4" gives "/a/clip_cover.png"; the cover is always named as a PNG whatever the
        // source format.
        String format = src.substring(src.lastIndexOf("."));
        return src.replace(format, "_cover.png");
    }

    @Override
    public void onStatus(int status, Bundle data) {
        // The base class sees every status first; after cancellation the method returns early, so
        // no hook fires and modify is not stamped.
        super.onStatus(status, data);
        if (isCancelled()) {
            return;
        }
        if (status == 17) {
            // export started
            video.modify = target.modify = System.currentTimeMillis();
            onStart();
        } else if (status == 19) {
            // export cancelled or failed
            video.modify = target.modify = System.currentTimeMillis();
            onFail();
        } else if (status == 20) {
            // export finished
            video.modify = target.modify = System.currentTimeMillis();
            onSuccess(data);
        }
    }
}
