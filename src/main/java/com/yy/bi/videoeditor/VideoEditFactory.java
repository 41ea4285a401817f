package com.yy.bi.videoeditor;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.bi.baseapi.media.VideoEditException;
import com.yy.bi.videoeditor.bean.VideoEditOptions;

/**
 * The template editor for a screen of the support library. This module's editor (VideoEditFragment,
 * made by VideoEditLauncher) is an androidx fragment, which a support fragment manager cannot hold:
 * the options and files are checked as the launcher checks them, then the editor is refused with a
 * VideoEditException whose tip the screen shows.
 */
public class VideoEditFactory {
    public static Fragment create(Context context, VideoEditOptions options) throws VideoEditException {
        VideoEditLauncher.create(context, options);
        throw new VideoEditException(context.getString(R.string.video_ex_support_host),
                "VideoEditFragment is an androidx fragment; the host is a support-library screen");
    }
}
