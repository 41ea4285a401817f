/*
 * Reads a video file's width, height, rotation, duration and bitrate on a background thread and
 * reports them to a listener on the UI thread. loadMetadata catches any Exception and packs either
 * a VideoMetadata or the exception into a MetadataResult. deliverResult then calls onPostError or
 * onPostResult, depending on which field is set.
 */
package com.duowan.bi.videocropper.task;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.bi.basesdk.util.BitmapSaveUtil;

import java.io.File;
import java.io.FileInputStream;

public class GetVideoMetadataTask extends AsyncTask<String, Integer, GetVideoMetadataTask.MetadataResult> {
    private OnTaskResultListener listener;

    public GetVideoMetadataTask(@NonNull OnTaskResultListener callback) {
        this.listener = callback;
    }

    protected final void onPreExecute() {
    }

    protected final GetVideoMetadataTask.MetadataResult loadMetadata(String... params) {
        GetVideoMetadataTask.MetadataResult result = new GetVideoMetadataTask.MetadataResult();
        FileInputStream inputStream = null;
        MediaMetadataRetriever retriever = null;
        try {
            // Only the first path is used; with no argument the ArrayIndexOutOfBoundsException
            // ends up in result.error.
            String sourcePath = params[0];
            retriever = new MediaMetadataRetriever();
            inputStream = new FileInputStream(new File(sourcePath).getAbsolutePath());
            // The retriever reads through the stream's file descriptor, so the stream stays open
            // until extraction ends and the finally block closes it.
            retriever.setDataSource(inputStream.getFD());
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String bitRate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            // A missing key returns null, which makes a parse throw, so the file is reported
            // through onPostError instead of with partial values. Duration is in milliseconds and
            // bitrate in bits per second.
            result.metadata = new VideoMetadata(Float.parseFloat(width),
                    Float.parseFloat(height),
                    Integer.parseInt(rotation),
                    Long.parseLong(duration),
                    Long.parseLong(bitRate));

        } catch (Exception e) {
            e.printStackTrace();
            result.error = e;
        } finally {
            if (inputStream != null) {
                BitmapSaveUtil.closeQuietly(inputStream);
            }
            // The retriever is released even on failure; a failing release is only logged, so it
            // cannot replace the result.
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    protected final void onProgressUpdate(Integer... values) {

    }

    protected final void deliverResult(GetVideoMetadataTask.MetadataResult result) {
        // With a null listener the result is dropped silently.
        if (this.listener != null) {
            if (result.error != null) {
                this.listener.onPostError(result.error);
            } else {
                this.listener.onPostResult(result.metadata);
            }
        }
    }

    protected GetVideoMetadataTask.MetadataResult doInBackground(String... path) {
        return this.loadMetadata(path);
    }

    protected void onPostExecute(GetVideoMetadataTask.MetadataResult result) {
        this.deliverResult(result);
    }

    public interface OnTaskResultListener {
        void onPostResult(VideoMetadata meta);

        void onPostError(Exception e);

    }

    /**
     * Exactly one field is non-null: metadata on success, error otherwise.
     */
    static class MetadataResult {
        VideoMetadata metadata;
        Exception error;
    }
}
