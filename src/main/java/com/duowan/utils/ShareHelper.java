package com.duowan.utils;

import android.app.Activity;

/**
 * Shares a made video or a picture to Facebook for one screen, telling the screen how it ended.
 */
public class ShareHelper {
    public interface ShareCallback {
        void onSuccess();

        void onCancel();

        void onError(Exception e);
    }

    private Activity activity;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    public void shareVideoToFacebook(String path, ShareCallback callback) {
        if (activity == null) {
            return;
        }
        try {
            FileShareUtils.shareVideoTo(activity, path, "com.facebook.katana");
            callback.onSuccess();
        } catch (RuntimeException e) {
            callback.onError(e);
        }
    }

    public void shareImage(String path, ShareCallback callback) {
        if (activity == null) {
            return;
        }
        try {
            FileShareUtils.shareTo(activity, path, "com.facebook.katana", "image/*");
            callback.onSuccess();
        } catch (RuntimeException e) {
            callback.onError(e);
        }
    }

    /** The share ends in the other app; no answer comes back to the screen. */
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
    }

    public void onDestroy() {
        activity = null;
    }
}
