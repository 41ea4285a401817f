/*
 * Runs the export step of publishing on the task queue. It checks the draft's recorded source,
 * derives the output path, and writes a cover when the draft has no usable one. It then hands the
 * export arguments to ExportService through ExportBundleHolder and starts that service. The
 * service's reports return through the bridge to onEvent on the task's thread, which runs this
 * step's hooks before passing each event to the callback.
 */
package com.duowan.minivideo.expose.export;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;

import com.bi.minivideo.opt.ExposePrivate;
import com.bi.minivideo.opt.LocalVideo;
import com.duowan.minivideo.expose.ExposeTask;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Exports a draft's video with its music and volumes into "<src>_export.<ext>" beside the
 * recording, with a cover when the draft has none: the export runs in ExportService, whose reports
 * come back through the bridge. Events: 17 started, 18 progress, 20 done, 19 failed.
 */
public class ExportTask extends ExposeTask {
    private static final String TAG = "ExportTask";

    public ExportTask(LocalVideo video) {
        super(video);
    }

    @Override
    public void run() {
        ExposePrivate expose = video.expose.getTarget();
        String src = expose.src;
        // An empty path or a missing file ends the step at once with event 19. The event is
        // posted, so it is handled on the task's thread like the service's reports, and no service
        // is started.
        if (TextUtils.isEmpty(src) || !new File(src).isFile()) {
            MLog.error(TAG, "no source %s", src);
            post(19, new Bundle());
            return;
        }
        int dot = src.lastIndexOf('.');
        // The suffix goes before the extension only when the last dot lies after the last
        // separator. For example, /a/v.mp4 gives /a/v_export.mp4, while /a.b/v, whose only dot is
        // in a folder name, gives /a.b/v_export.
        String dst = dot > src.lastIndexOf(File.separatorChar) ? src.substring(0, dot) + "_export" + src.substring(dot) : src + "_export";
        // Set on the draft's expose part in memory only; nothing in this method writes the video
        // back to the store.
        expose.dst = dst;
        if (TextUtils.isEmpty(expose.cover) || !new File(expose.cover).isFile()) {
            // The cover is named after dst, so /a/v.mp4 gives /a/v_export.mp4_cover.jpg.
            expose.cover = writeCover(src, dst + "_cover.jpg");
        }
        // music is used whenever it is non-empty; otherwise backMusicPath is passed, even if that
        // is empty too.
        String music = TextUtils.isEmpty(expose.music) ? expose.backMusicPath : expose.music;
        Bundle bundle = new Bundle();
        // The bridge is a ResultReceiver and so travels in the bundle as a Parcelable. Through it
        // the service sends progress (code 1) and status (code 2) back to this task's handler.
        bundle.putParcelable("key_callback", bridge);
        bundle.putLong("arg_music_id", expose.musicId);
        bundle.putString("arg_music_path", music);
        bundle.putString("arg_music_beat_config", expose.musicBeatConfig);
        bundle.putFloat("arg_video_volume", expose.videoRate);
        bundle.putFloat("arg_music_volume", expose.musicRate);
        bundle.putInt("arg_music_start_time", expose.musicStartTime);
        bundle.putString("arg_src_path", src);
        bundle.putString("arg_dst_path", dst);
        bundle.putString("arg_filter_json", expose.filter);
        bundle.putString("arg_magic_sound", expose.magicSound);
        bundle.putBoolean("arg_high_quality", expose.highQuality);
        bundle.putInt("arg_local_export", expose.localExport);
        // This must happen before startService, because the service reads its arguments from the
        // holder and the intent carries none. A second export started before the service reads the
        // bundle replaces this one.
        ExportBundleHolder.setBundle(bundle);
        Context context = BasicConfig.getInstance().getAppContext();
        context.startService(new Intent(context, ExportService.class));
    }

    /** The first frame of the video as a JPEG; a blank frame when none can be read. */
    private static String writeCover(String src, String coverPath) {
        Bitmap frame = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(src);
            // A source that cannot be read throws a RuntimeException, which is caught below and
            // leaves frame null.
            frame = retriever.getFrameAtTime(0);
        } catch (RuntimeException e) {
            MLog.info(TAG, "no frame in %s", src);
        } finally {
            try {
                // Release runs whether or not reading succeeded, and any error it throws is
                // ignored.
                retriever.release();
            } catch (Exception ignored) {
                // nothing held
            }
        }
        if (frame == null) {
            // When no frame was read, a blank 72x128 bitmap is compressed instead, so a cover file
            // is still produced.
            frame = Bitmap.createBitmap(72, 128, Bitmap.Config.RGB_565);
        }
        try (FileOutputStream out = new FileOutputStream(coverPath)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return coverPath;
        } catch (IOException e) {
            MLog.error(TAG, "cover not written: %s", e.getMessage());
            // An unwritable cover yields an empty path and does not fail the export.
            return "";
        }
    }

    @Override
    public void onEvent(int event, Bundle bundle) {
        // Codes 17, 19 and 20 trigger onStart, onError and onSuccess. Any other code skips the
        // hooks and goes only to the callback.
        if (event == 17) {
            onStart();
        } else if (event == 19) {
            onError();
        } else if (event == 20) {
            onSuccess(bundle);
        }
        // The callback sees every event, after the hook for any of the three known codes has run.
        super.onEvent(event, bundle);
    }
}
