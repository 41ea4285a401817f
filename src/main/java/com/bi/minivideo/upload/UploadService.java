/*
 * Runs a cover-image upload and a video upload as a started Android service and reports back
 * through the ResultReceiver passed in the start intent. start packs that receiver and the
 * OssUploadParams into the intent. onStartCommand validates them, and startUpload then starts the
 * image upload followed by the video upload through one OssUploadProcessor. Progress callbacks
 * write the two observable fields, and their shared observer folds them into one throttled
 * percentage sent with result code 1, while status changes go out with result code 2. Once both
 * URLs are known the service sends status 36 with the URLs and elapsed time and stops; an
 * unrecovered failure sends 35 and stops.
 */
package com.bi.minivideo.upload;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Observable;
import androidx.databinding.ObservableInt;

import com.bi.minivideo.expose.CallbackBridge;
import com.bi.minivideo.upload.data.OssUploadParams;
import com.bi.minivideo.upload.oss.OssUploadProcessor;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

import tv.athena.klog.api.KLog;

public class UploadService extends Service {
    private static final String TAG = "UploadService";
    /**
     * Percentages from 0 to 100 written by the upload progress callbacks; ProgressObserver watches
     * both and combines them.
     */
    public final ObservableInt imageProgress = new ObservableInt();
    public final ObservableInt videoProgress = new ObservableInt();
    /**
     * Kept so onDestroy can detach the same observer instance that onCreate attached to both
     * fields.
     */
    private Observable.OnPropertyChangedCallback progressCallback;
    private OssUploadParams uploadParams;
    private ResultReceiver resultReceiver;
    /**
     * Last percentage sent to the receiver, starting at 0; updateProgress compares against it to
     * throttle.
     */
    private int progress;
    /**
     * Set when startUpload begins; onUploadSuccess reports the elapsed milliseconds under
     * key_bs2_upload.
     */
    private long startTimeMillis;
    /**
     * Set by the video and cover success callbacks; onUploadSuccess finishes only when both are
     * non-empty.
     */
    private String videoUrl;
    private String coverUrl;

    /**
     * The bridge and params travel as intent extras, and onStartCommand reads the bridge back as a
     * ResultReceiver under the same key.
     */
    public static final void start(Context context, CallbackBridge resultReceiver,
                                   OssUploadParams params) {
        Intent intent = new Intent(context, UploadService.class);
        intent.putExtra("key_callback", resultReceiver);
        intent.putExtra("key_upload_params", params);
        context.startService(intent);
        MLog.info("UploadService","startService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.progressCallback = new UploadService.ProgressObserver();
        this.videoProgress.addOnPropertyChangedCallback(this.progressCallback);
        this.imageProgress.addOnPropertyChangedCallback(this.progressCallback);
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        // A sticky service restarted by the system after its process died gets a null intent, so
        // nothing is uploaded in that case.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        } else {
            this.resultReceiver = (ResultReceiver) intent.getParcelableExtra("key_callback");
            this.uploadParams = (OssUploadParams) intent.getParcelableExtra("key_upload_params");
            // Exactly two file names are required because index 0 is the cover image and index 1
            // the video; otherwise status 35 is sent (only if a receiver exists) and the service
            // stops.
            if (this.resultReceiver != null && this.uploadParams != null && this.uploadParams.fileNameList.size() == 2) {
                this.startUpload(this.uploadParams);
                // 1 is Service.START_STICKY.
                return 1;
            } else {
                this.handleUploadError();
                return 1;
            }
        }
    }

    private void startUpload(OssUploadParams param) {
        MLog.info("UploadService", "startUpload");
        startTimeMillis = System.currentTimeMillis();
        // One processor instance serves the image upload, the video upload and any video retry.
        IUploadProcessor uploader = new OssUploadProcessor(getApplicationContext(), param);
        // Status 34 goes out before either upload is started.
        this.sendStatus(34);
        // Both uploads are started back to back; each success calls onUploadSuccess, which
        // completes only after both have stored a URL.
        uploadImage(uploader, param);
        uploadVideo(uploader, param);
    }

    private void uploadImage(IUploadProcessor uploader, OssUploadParams params) {
        MLog.info(TAG, "start uploadImage start id=" +
                params.getImageFileName());
        uploader.uploadData(getApplicationContext(), params.bucket, params.getImageFileName(), params.getImageFilePath(), new UploadCallback<Object, Object>() {

            @Override
            public void onSuccess(@Nullable Object request, @Nullable Object result) {
                if (BasicConfig.getInstance().isDebuggable()) {
                    MLog.info(TAG, "uploadImage end image url =" +
                            params.getImageUrl());
                }
                // The cover URL is taken from the params' urlList, not from the result object.
                coverUrl = params.getImageUrl();
                onUploadSuccess();
            }

            @Override
            public void onFailure(@Nullable Object request, int value) {
                MLog.info(TAG, "uploadImage onError:" + value);
                handleUploadError();
            }

            @Override
            public void onProgress(@Nullable Object request, long currentSize, long totalSize) {
                int progress = (int) (currentSize * 100 / totalSize);
                videoProgress.set(progress);
            }
        });
    }

    private void uploadVideo(IUploadProcessor uploader, OssUploadParams params) {
        MLog.info(TAG, "start uploadVideo start id=" +
                params.fileNameList.get(1));
        uploader.multipartUploadData(getApplicationContext(), params.bucket, params.getVideoFileName(), params.getVideoFilePath(), new UploadCallback<Object, Object>() {

            @Override
            public void onSuccess(@Nullable Object request, @Nullable Object result) {
                MLog.info(TAG, "uploadVideo end video url =" +
                        params.getVideoUrl());
                videoUrl = params.getVideoUrl();
                onUploadSuccess();
            }

            @Override
            public void onFailure(@Nullable Object request, int value) {
                MLog.info(TAG, "uploadVideo onError:" + value);
                // Only code 400 from the multipart upload leads to one fallback simple upload of
                // the same file; any other code ends the job with status 35.
                if (value == 400) {
                    retryUploadVideo(uploader, params);
                } else {
                    handleUploadError();
                }
            }

            @Override
            public void onProgress(@Nullable Object request, long currentSize, long totalSize) {
                int progress = (int) (currentSize * 100 / totalSize);
                MLog.debug(TAG, "uploadVideo onProgress url =%s, percent=%d", params.getVideoUrl(), progress);
                imageProgress.set(progress);
            }
        });
    }

    /**
     * Fallback uses the same bucket, name and path as the multipart attempt; its failure goes
     * straight to handleUploadError, so at most one retry happens.
     */
    private void retryUploadVideo(IUploadProcessor uploader, OssUploadParams params) {
        KLog.info(TAG, "retry by simple upload");
        uploader.uploadData(getApplicationContext(), params.bucket, params.getVideoFileName(), params.getVideoFilePath(), new UploadCallback<Object, Object>() {

            @Override
            public void onSuccess(@Nullable Object request, @Nullable Object result) {
                MLog.info(TAG, "uploadVideo end video url =" +
                        params.getVideoUrl());
                videoUrl = params.getVideoUrl();
                onUploadSuccess();
            }

            @Override
            public void onFailure(@Nullable Object request, int value) {
                MLog.info(TAG, "uploadVideo onError:" + value);
                handleUploadError();
            }

            @Override
            public void onProgress(@Nullable Object request, long currentSize, long totalSize) {
                int progress = (int) (currentSize * 100 / totalSize);
                MLog.debug(TAG, "uploadVideo onProgress url =%s, percent=%d", params.getVideoUrl(), progress);
                imageProgress.set(progress);
            }
        });
    }

    private void updateProgress(int progress) {
        // Throttle: a value is dropped unless it rose by 5 or more points or exceeds 96. With 20
        // last sent, 24 is dropped and 25 is sent; any value above 96 is always sent, even
        // repeated, and decreases at or below 96 are dropped.
        if (progress - this.progress <= 4 && progress <= 96) {
            return;
        }
        this.progress = progress;
        Bundle bundle = new Bundle();
        bundle.putInt("value_progress", progress);
        // Result code 1 carries progress under value_progress, while status messages use code 2.
        this.resultReceiver.send(1, bundle);
    }

    /**
     * Sends a status with an empty extras bundle.
     */
    public void sendStatus(int status) {
        this.sendStatusWithExtras(status, new Bundle());
    }

    public void sendStatusWithExtras(int status, @NonNull Bundle bundle) {
        // The service may be started without a callback; then there is nobody to notify.
        if (this.resultReceiver == null) {
            return;
        }
        // The status code goes under value_status and the caller's extras are nested whole under
        // value_extras.
        Bundle result = new Bundle();
        result.putInt("value_status", status);
        result.putBundle("value_extras", bundle);
        this.resultReceiver.send(2, result);
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        MLog.info("UploadService", "onDestroy");
        // Detach the observer registered in onCreate before the service is torn down.
        this.videoProgress.removeOnPropertyChangedCallback(this.progressCallback);
        this.imageProgress.removeOnPropertyChangedCallback(this.progressCallback);
        super.onDestroy();
        System.exit(0);
    }

    private void handleUploadError() {
        MLog.info(TAG, "onUploadError");
        // Status 35 is sent before stopping so the receiver learns of the failure.
        this.sendStatus(35);
        this.shutdownService();
    }

    private void onUploadSuccess() {
        // Called after each successful upload; the first caller returns without effect because the
        // other URL is still empty.
        if (!TextUtils.isEmpty(this.videoUrl) && !TextUtils.isEmpty(this.coverUrl)) {
            Bundle bundle = new Bundle();
            bundle.putString("key_cover_url", this.coverUrl);
            bundle.putString("key_video_url", this.videoUrl);
            // Elapsed milliseconds since startUpload; a start at 1000 and a finish at 6500 gives
            // 5500.
            bundle.putLong("key_bs2_upload", System.currentTimeMillis() - this.startTimeMillis);
            this.sendStatusWithExtras(36, bundle);
            this.shutdownService();
        }
    }

    private void shutdownService() {
        MLog.info(TAG, "onServiceStop");
        this.stopSelf();
    }

    /**
     * One observer attached to both progress fields; any change to either recomputes the combined
     * value.
     */
    class ProgressObserver extends Observable.OnPropertyChangedCallback {
        ProgressObserver() {
        }

        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            // imageProgress counts for 80 percent and videoProgress for 20; with 50 and 100 the
            // result is 40 + 20 = 60, truncated to int and passed to updateProgress.
            double imageWeighted = (double) UploadService.this.imageProgress.get() * 0.8D;
            double videoWeighted = (double) UploadService.this.videoProgress.get() * 0.2D;
            UploadService.this.updateProgress((int) (imageWeighted + videoWeighted));
        }
    }
}
