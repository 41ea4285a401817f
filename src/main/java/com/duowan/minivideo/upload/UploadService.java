/*
 * Runs as a started Android service that uploads one cover image and one video through an
 * OssUploader, then reports to the caller through a ResultReceiver passed in the start Intent.
 * start packs the receiver and upload parameters into the Intent, and onStartCommand checks them
 * and launches both uploads. Upload callbacks feed two ObservableInt progress values, whose shared
 * listener merges them into one throttled percentage, and fill the shared cover and video URLs.
 * Once both URLs are set the service sends a completion status with the elapsed time and stops
 * itself; any upload error sends an error status and stops it.
 */
package com.duowan.minivideo.upload;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.databinding.Observable;
import android.databinding.ObservableInt;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.duowan.minivideo.expose.CallbackBridge;
import com.duowan.minivideo.upload.data.OssUploadParams;
import com.duowan.minivideo.upload.oss.OssUploader;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

public class UploadService extends Service {
    private static final String TAG = "UploadService";

    /**
     * Per-file percentages, 0 to 100, written by the upload callbacks; the shared listener
     * recomputes the combined value on each change of either one.
     */
    public final ObservableInt videoProgress = new ObservableInt();
    public final ObservableInt imageProgress = new ObservableInt();
    /**
     * Last combined percentage sent to the receiver; it starts at 0, so the first report needs a
     * value above 4.
     */
    private int lastProgress;

    private ResultReceiver resultReceiver;
    private String videoUrl;
    private String coverUrl;
    private long startTime;
    private Observable.OnPropertyChangedCallback progressCallback;

    private OssUploadParams ossUploadParams;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    /**
     * The extra keys here must match those read in onStartCommand.
     */
    public static final void start(Context context, CallbackBridge callback, OssUploadParams params) {
        Intent intent = new Intent(context, UploadService.class);
        intent.putExtra("key_callback", callback);
        intent.putExtra("key_upload_params", params);
        context.startService(intent);
        MLog.info(TAG, "startService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        progressCallback = new UploadProgressCallback();
        imageProgress.addOnPropertyChangedCallback(progressCallback);
        videoProgress.addOnPropertyChangedCallback(progressCallback);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY Android may restart the service with a null Intent; that case does
        // nothing.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        resultReceiver = intent.getParcelableExtra("key_callback");
        ossUploadParams = intent.getParcelableExtra("key_upload_params");
        // Exactly two file names are required; the video name is read at index 1.
        if (resultReceiver != null && ossUploadParams != null &&
                ossUploadParams.fileNameList.size() == 2) {
            startUpload(ossUploadParams);
        } else {
            onUploadError();
        }
        return START_STICKY;
    }

    private void startUpload(OssUploadParams params) {
        MLog.info(TAG, "startUpload");
        startTime = System.currentTimeMillis();
        FileUploader uploader = new OssUploader(getApplicationContext(), params);
        // Status 34 goes out before either upload is issued.
        sendStatus(34);
        // Both uploads are issued in turn; completion is gathered through notifyUploadComplete
        // from whichever success callback runs last, not by this call order.
        uploadImage(uploader, params);
        uploadVideo(uploader, params);
    }

    private void uploadImage(FileUploader uploader, final OssUploadParams params) {
        MLog.info(TAG, "start uploadImage start id=" + params.getImageFileName());
        uploader.uploadImageFile(getApplicationContext(), params.bucket, params.getImageFileName(), params.getImageFilePath(), new UploadCallback<Object, Object>() {
            @Override
            public void onError(@Nullable Object attachment, int err) {
                MLog.info(TAG, "uploadImage onError:" + err);
                onUploadError();
            }

            @Override
            public void onSuccess(@Nullable Object attachment, @Nullable Object result) {
                if (BasicConfig.getInstance().isDebuggable()) {
                    MLog.info(TAG, "uploadImage end image url =" + params.getImageUrl());
                }
                coverUrl = params.getImageUrl();
                notifyUploadComplete();
            }

            @Override
            public void onProgress(@Nullable Object attachment, long uploadedBytes, long totalBytes) {
                // Example: 3 of 12 bytes uploaded gives 300 / 12 = 25.
                int progress = (int) (uploadedBytes * 100 / totalBytes);
                imageProgress.set(progress);
            }
        });
    }

    private void uploadVideo(FileUploader uploader, final OssUploadParams params) {
        MLog.info(TAG, "start uploadVideo start id=" + params.fileNameList.get(1));
        uploader.uploadVideoFile(getApplicationContext(), params.bucket, params.getVideoFileName(),
                params.getVideoFilePath(), new UploadCallback<Object, Object>() {
                    @Override
                    public void onError(@Nullable Object attachment, int err) {
                        MLog.info(TAG, "uploadVideo onError:" + err);
                        onUploadError();
                    }

                    @Override
                    public void onSuccess(@Nullable Object attachment, @Nullable Object result) {
                        MLog.info(TAG, "uploadVideo end video url =" + params.getVideoUrl());
                        videoUrl = params.getVideoUrl();
                        notifyUploadComplete();
                    }

                    @Override
                    public void onProgress(@Nullable Object attachment, long uploadedBytes, long totalBytes) {
                        int progress = (int) (uploadedBytes * 100 / totalBytes);
                        MLog.debug(TAG, "uploadVideo onProgress url =%s, percent=%d", params.getVideoUrl(), progress);
                        videoProgress.set(progress);
                    }
                });
    }

    // Only reports steps larger than 4 percent, or anything above 96 percent
    private void reportProgress(int progress) {
        // Example with lastProgress 60: 63 is dropped, 65 is sent and becomes the new baseline; 97
        // or more is always sent, so the final 100 gets through.
        if ((progress - lastProgress <= 4) && (progress <= 96)) {
            return;
        }
        lastProgress = progress;
        Bundle data = new Bundle();
        data.putInt("value_progress", progress);
        // Result code 1 carries progress; sendStatusWithExtras uses code 2 for status.
        resultReceiver.send(1, data);
    }

    public void sendStatus(int status) {
        Bundle data = new Bundle();
        sendStatusWithExtras(status, data);
    }

    /**
     * The caller's bundle is nested rather than merged, so its keys cannot collide with
     * value_status.
     */
    public void sendStatusWithExtras(int status, @NonNull Bundle data) {
        Bundle result = new Bundle();
        result.putInt("value_status", status);
        result.putBundle("value_extras", data);
        resultReceiver.send(2, result);
    }

    @Override
    public void onDestroy() {
        MLog.info(TAG, "onDestroy");
        imageProgress.removeOnPropertyChangedCallback(progressCallback);
        videoProgress.removeOnPropertyChangedCallback(progressCallback);
        super.onDestroy();
        // System.exit ends the whole hosting process once the progress callbacks are removed.
        System.exit(0);
    }

    private void onUploadError() {
        MLog.info(TAG, "onUploadError");
        // Status 35 is sent, then stopSelf is called; the other upload's callbacks are not
        // cancelled here.
        sendStatus(35);
        stopService();
    }

    private void notifyUploadComplete() {
        // Returns until both the cover and video URLs are set, so only the second successful
        // callback sends status 36; key_bs2_upload holds the milliseconds since startUpload.
        if (TextUtils.isEmpty(videoUrl)
                || TextUtils.isEmpty(coverUrl)) {
            return;
        }
        Bundle data = new Bundle();
        data.putString("key_cover_url", coverUrl);
        data.putString("key_video_url", videoUrl);
        data.putLong("key_bs2_upload", System.currentTimeMillis() - startTime);
        sendStatusWithExtras(36, data);
        stopService();
    }

    private void stopService() {
        MLog.info(TAG, "onServiceStop");
        stopSelf();
    }

    class UploadProgressCallback extends Observable.OnPropertyChangedCallback {

        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            // Weights video 80% and image 20%: video 50 and image 100 give 40 + 20 = 60.
            reportProgress((int) (videoProgress.get() * 0.8 + imageProgress.get() * 0.2));
        }
    }
}
