/*
 * Reads the duration metadata of the first path on an AsyncTask. doInBackground either returns a
 * MediaInfo, or stores the exception and returns null. onPostExecute then calls onLoaded, or
 * onError with that stored cause, on the main thread.
 */
package com.yy.bimodule.musiccropper.core;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

/**
 * Reads the audio file's length off the main thread. The listener gets the MediaInfo, or the
 * cause when the file is no playable audio.
 */
public class WaveformLoader extends AsyncTask<String, Void, MediaInfo> {

    public interface LoadListener {
        void onLoaded(MediaInfo mediaInfo);

        void onError(Exception cause);
    }

    private final LoadListener listener;
    private Exception error;

    public WaveformLoader(LoadListener listener) {
        this.listener = listener;
    }

    @Override
    protected MediaInfo doInBackground(String... paths) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(paths[0]);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing duration becomes 0 and takes the same error path as a non-positive one; a
            // non-numeric value throws NumberFormatException, which the catch below stores.
            long durationMs = duration == null ? 0 : Long.parseLong(duration);
            if (durationMs <= 0) {
                throw new IllegalArgumentException("no audio duration: " + paths[0]);
            }
            return new MediaInfo(paths[0], durationMs);
        } catch (Exception e) {
            error = e;
            return null;
        } finally {
            // Release runs on success and on failure, and its own exception is swallowed so it
            // cannot replace the result.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void onPostExecute(MediaInfo mediaInfo) {
        if (mediaInfo != null) {
            listener.onLoaded(mediaInfo);
        } else {
            listener.onError(error);
        }
    }
}
