package com.yy.bi.videoeditor.editor;

import com.yy.bi.videoeditor.EventBinderImpl;
import com.yy.bi.videoeditor.callback.ProgressCallback;

import java.util.List;

/**
 * The template editor as a host screen drives it: playback, export of the made video and the
 * inputs the user filled.
 */
public interface VideoEditor {
    boolean isPlaying();

    void pausePlayback();

    /** Exports the video, with or without the watermark; the callback gets the output path. */
    void export(boolean withWatermark, ProgressCallback<String> callback);

    void cancelExport();

    void setEditListener(EventBinderImpl listener);

    /** The paths of the images the user filled into the template's inputs. */
    List<String> getInputContents();
}
