/*
 * Backs the video share screen. A ShareCallback built in the constructor turns platform callbacks
 * into ShareEvent values on shareEvents, and failures are also published on shareErrors.
 * startShare records the source and builds local video and cover paths. It then copies the source
 * video to the local video path on the RxJava io scheduler and registers the copy with the media
 * store. editSession is set once and later read by getUpResUrl, and ExportVideoOnSubscribe uses
 * application, editSession, encodeFlag and exportedVideoPath directly.
 */
package com.duowan.minivideo.main.camera.edit;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;

import com.duowan.baseapi.service.expose.ExposeEvent;
import com.duowan.baseapi.service.expose.IExposeService;
import com.duowan.baseapi.service.share.wrapper.PlatformData;
import com.duowan.baseapi.service.share.wrapper.PlatformDef;
import com.duowan.baseapi.service.share.wrapper.ShareCallback;
import com.duowan.baseapi.share.ShareService;
import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.service.ServiceManager;
import com.duowan.basesdk.util.FileUtil2;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.edit.draft.EditSession;
import com.duowan.share.util.ShareException;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

/**
 * video share ViewModel,
 *
 */
public class VideoShareViewModel extends AndroidViewModel {

    /**
     * Carries a numeric share state together with the platform data it refers to; the callback in
     * this class posts states 2, 3, 4 and 5.
     */
    public static class ShareEvent {
        public int state;
        public PlatformData platformShare;

        public ShareEvent(@ShareStateDef int state, PlatformData shareParam) {
            this.state = state;
            this.platformShare = shareParam;
        }

        /**
         * Wraps a bare platform in new PlatformData, for callbacks that report only which platform
         * is involved.
         */
        public ShareEvent(@ShareStateDef int state, PlatformDef platform) {
            this.state = state;
            this.platformShare = new PlatformData(platform);
        }
    }

    /**
     * Source-only marker for the state parameters of ShareEvent; it has no runtime effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShareStateDef {}

    static final String TAG = VideoShareViewModel.class.getSimpleName();
    /**
     * Computed once when the class initialises, from the root directory BasicConfig returns at
     * that moment; ExportVideoOnSubscribe unzips the blur effect here when the effect file is
     * missing.
     */
    static final String blurEffectDir = BasicConfig.getInstance().getRootDir() + File.separator + "sodaBlurEffect";
    static final String blurEffectFile = blurEffectDir + File.separator + "effect0.ofeffect";
    Application application;

    EditSession editSession;
    private ShareCallback shareListener;
    private IExposeService exposeService;
    private String params = "";
    private String jsonArray = "[]";
    private int videoSource = 1;

    private final MutableLiveData<ShareEvent> shareEvents = new MutableLiveData<>();
    private final MutableLiveData<ShareException> shareErrors = new MutableLiveData<>();
    private long sourceId = -1;
    private String sourcePath;
    private String sourceCoverPath;
    private String localVideoFile;
    private String localCoverFile;
    private final MutableLiveData<String> clipboardContent = new MutableLiveData<>();
    /**
     * Set by ExportVideoOnSubscribe when an export ends; stays null until then.
     */
    String exportedVideoPath = null;
    /**
     * Set to 1 by ExportVideoOnSubscribe when it locks SdkConfig, and read there to decide whether
     * to unlock.
     */
    int encodeFlag = 0;


    public VideoShareViewModel(@NonNull Application application) {
        super(application);
        this.application = application;
        shareListener = new ShareCallback() {
            @Override
            public void onStart(PlatformDef platform) {
                // Every branch posts through postShareEvent, which uses LiveData.setValue; that
                // call throws when made off the main thread, so these callbacks must arrive on it.
                postShareEvent(new ShareEvent(3, platform));
            }

            /**
             * 分享成功回调
             */
            @Override
            public void onSuccess(PlatformData platformData, HashMap<String, Object> extInfo) {
                // A Twitter success is posted as state 4; any other platform's success is state 2.
                if (platformData.getPlatformDef() == PlatformDef.Twitter) {
                    postShareEvent(new ShareEvent(4, platformData));
                } else {
                    postShareEvent(new ShareEvent(2, platformData));
                }
            }

            @Override
            public void onError(PlatformDef platform, Throwable throwable) {
                // State 5 is posted before the error value, so observers of shareEvents see the
                // failure before shareErrors updates.
                postShareEvent(new ShareEvent(5, platform));
                ShareException shareError;
                // A ShareException is passed on as is; any other throwable, including null, is
                // wrapped with the generic share-failed string.
                if (throwable != null && throwable instanceof ShareException) {
                    shareError = (ShareException) throwable;
                } else {
                    shareError = new ShareException(throwable, R.string.ssdk_oks_share_failed);
                }
                shareErrors.setValue(shareError);
            }
        };
        init();
    }

    private void init() {
        exposeService = ServiceManager.getInstance().getService(IExposeService.class);
    }

    public void setEditSession(EditSession editSession) {
        // The first non-null session wins and later calls are ignored; passing null leaves the
        // field open for a later call.
        if (this.editSession == null) {
            this.editSession = editSession;
        }
    }

    public void startShare(long sourceId, String sourcePath, String sourceCoverPath) {
        this.sourceId = sourceId;
        this.sourcePath = sourcePath;
        this.sourceCoverPath = sourceCoverPath;
        localVideoFile = BasicConfig.getInstance().getLocalVideoPath() + BasicConfig.getVideoFilenName();
        localCoverFile = BasicConfig.getInstance().getLocalVideoCoverPath() + BasicConfig.getVideoCoverFilenName();
        // The copy runs on the io scheduler and is subscribed without callbacks, so startShare
        // returns before the copy finishes and its outcome is not reported back.
        copyFileRx(new File(this.sourcePath), new File(localVideoFile))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe();
    }

    public MutableLiveData<ShareEvent> getShareEvents() {
        return shareEvents;
    }

    public Observable<ExposeEvent> getExposeObservable() {
        return EventBus.getDefault().observeEvent(ExposeEvent.class);
    }

    public void setVideoSource(int videoSource) {
        this.videoSource = videoSource;
    }

    public void copyToClipboard(String content) {
        MLog.info(TAG, " copyToClipBoard content is %s", content);
        ClipboardManager cmb = (ClipboardManager) application.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Label", content);
        if (cmb != null) {
            cmb.setPrimaryClip(clipData);
        }
    }

    public String getShareContent(long videoId) {
        return ServiceLocator.getService(ShareService.class).getContent(videoId);
    }

    public String getUpResUrl(long videoId) {
        // Requires setEditSession to have been called; the URL comes from the draft's exposed
        // target for the given video id.
        return editSession.getDraftModel().getLocalVideo(videoId).expose.getTarget().upResUrl;
    }

    @Override
    protected void onCleared() {
        // Clears the clipboard content before the ViewModel is discarded; onCleared runs on the
        // main thread, so setValue is allowed here.
        clipboardContent.setValue(null);
        super.onCleared();
    }

    public MutableLiveData<String> getClipboardContent() {
        return clipboardContent;
    }

    public MutableLiveData<ShareException> getShareErrors() {
        return shareErrors;
    }

    private void postShareEvent(ShareEvent event) {
        shareEvents.setValue(event);
    }


    private Observable<Boolean> copyFileRx(@NonNull File from, @NonNull File to) {
        // The observable is cold: nothing is copied until something subscribes.
        return Observable.create(emitter -> {
            doCopyFile(from, to, emitter);
        });
    }

    private void doCopyFile(@NonNull File from, @NonNull File to, ObservableEmitter emitter) throws Exception {
        // Any failure in copying or scanning is only logged, and the stream still emits true and
        // completes; the scan runs only if the copy did not throw.
        try {
            copyLocalFile(from, to);
            scanMediaFile(to);
        } catch (Throwable t) {
            MLog.warn(TAG, "Failed to Copy File!", t);
        }
        emitter.onNext(true);
        emitter.onComplete();
    }

    private void copyLocalFile(@NonNull File from, @NonNull File to) throws IOException {
        if (!from.exists()) {
            throw new IOException("File NOT exist! " + from.getAbsolutePath());
        }
        File parentFile = to.getParentFile();
        // Missing parent directories of the destination are created before copying.
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        FileUtil2.copyFile(from, to);
    }

    /**
     * 扫描媒体文件保存到系统媒体库
     */
    public void scanMediaFile(@NonNull File mediaFile) throws Exception {
        if (!mediaFile.exists()) {
            throw new IOException("File NOT exist! " + mediaFile.getAbsolutePath());
        }
        Application context = getApplication();
        ContentResolver resolver = context.getContentResolver();
        String videoType = mediaFile.getName().endsWith(".mp4") ? "video/*" : "image/*";
        if (null != resolver) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, mediaFile.getName());
            values.put(MediaStore.Images.Media.DISPLAY_NAME, mediaFile.getName());
            values.put(MediaStore.Images.Media.DATA, mediaFile.getAbsolutePath());
            values.put(MediaStore.Images.Media.SIZE, mediaFile.length());
            values.put(MediaStore.Images.Media.MIME_TYPE, videoType);
            // The row goes into the external video collection, and the broadcast below then asks
            // the media scanner to pick up the file by its file URI.
            resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(mediaFile);
        scanIntent.setData(uri);
        context.sendBroadcast(scanIntent);
    }
}
