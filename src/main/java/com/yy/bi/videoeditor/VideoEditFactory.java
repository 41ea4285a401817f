package com.yy.bi.videoeditor;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.bi.baseapi.media.VideoEditException;
import com.yy.bi.videoeditor.bean.VideoEditOptions;

/**
 * The template editor for a screen of the support library. The options and files are checked as
 * VideoEditLauncher checks them (a failure throws a VideoEditException whose tip the screen shows);
 * the editor is this module's VideoEditFragment, hosted by a SupportVideoEditFragment.
 */
public class VideoEditFactory {
    public static Fragment create(Context context, VideoEditOptions options) throws VideoEditException {
        VideoEditLauncher.create(context, options);
        return SupportVideoEditFragment.newInstance(options);
    }
}
