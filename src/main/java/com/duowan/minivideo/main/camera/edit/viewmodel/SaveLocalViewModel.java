/*
 * Listens on the app event bus for ExposeEvent from construction until cleared, and republishes
 * every event through a LiveData. When an edit session has been set and its draft has expose data,
 * event code 20 clears the collected watermark ids and writes any pending filter back into the
 * draft. The class also builds fixed paths under the app root directory for two effect packages.
 * It declares a watermark status enum and a snapshot callback that completes a SingleEmitter and
 * then releases the snapshot processor on a task executor.
 */
package com.duowan.minivideo.main.camera.edit.viewmodel;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.duowan.baseapi.service.expose.ExposeEvent;
import com.duowan.baseapi.service.expose.IExposeService;
import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.service.ServiceManager;
import com.duowan.minivideo.draft.DraftManager;
import com.duowan.minivideo.main.camera.edit.draft.EditSession;
import com.bi.minivideo.opt.EditPrivate;
import com.bi.minivideo.opt.ExposePrivate;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;
import com.zalsaza.api.process.IMediaListener;
import com.zalsaza.api.process.VideoSnapshotProcessor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.SingleEmitter;

public class SaveLocalViewModel extends ViewModel {

    private EditSession editSession;
    /**
     * Resolves to rootDir/sodaEffect; effectPath below appends effect0.ofeffect to it.
     */
    private final String sodaEffectDir = BasicConfig.getInstance().getRootDir() + File.separator + "sodaEffect";
    private final String effectName = "myeffect.zip";
    private final String effectPath = sodaEffectDir + File.separator + "effect0.ofeffect";

    /**
     * Built the same way as sodaEffectDir, giving rootDir/sharpenEffect/effect0.ofeffect for
     * sharpenEffectPath.
     */
    private final String sharpenEffectDir = BasicConfig.getInstance().getRootDir() + File.separator + "sharpenEffect";
    private final String sharpnessName = "sharpness.zip";
    private final String sharpenEffectPath = sharpenEffectDir + File.separator + "effect0.ofeffect";

    /**
     * Filter name waiting to be written into the draft; null or empty means there is nothing to
     * write, and it is reset to empty after a write.
     */
    private String pendingFilter;
    private MutableLiveData<ExposeEvent> exposeEventLiveData = new MutableLiveData<>();
    private MutableLiveData<WaterMaskStatus> waterMaskStatusLiveData = new MutableLiveData<>();
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private List<Integer> waterMaskIds = new ArrayList<>();
    /**
     * Looked up once when the ViewModel is created and set to null in onCleared.
     */
    private IExposeService exposeService = ServiceManager.getInstance().getService(IExposeService.class);

    public SaveLocalViewModel() {
        // The subscription starts before setEditSession can be called, so events that arrive
        // earlier only reach exposeEventLiveData and never touch a draft.
        subscribeExposeEvent();
    }

    public void setEditSession(EditSession editSession) {
        this.editSession = editSession;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        exposeService = null;
        // Disposing ends the event-bus subscription, so onExposeEvent is not called after
        // clearing.
        disposables.dispose();
    }

    private void subscribeExposeEvent() {
        // The bus is subscribed on the io scheduler and results are delivered on the main thread,
        // so onExposeEvent and the draft update both run on the main thread.
        disposables.add(EventBus.getDefault().register(ExposeEvent.class)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onExposeEvent));
    }

    private void onExposeEvent(ExposeEvent event) throws Exception {
        MLog.info("SaveLocalViewModel", "registerExposeEvent() " + event.event);
        // Posted before the session check, so observers see every event whether or not a session
        // is attached.
        exposeEventLiveData.postValue(event);
        if (editSession == null) {
            return;
        }

        EditPrivate ep = editSession.getEditPrivate();
        DraftManager draftManager = editSession.getDraftModel();
        long id = editSession.getDraftId();

        // Both the edit data and the draft manager must exist before the draft's expose data is
        // looked up by the session's draft id.
        if (ep != null && draftManager != null) {
            ExposePrivate exposePrivate = draftManager.getExposePrivate(id);

            // Only event code 20 acts on the draft, and only when the draft already has expose
            // data.
            if (event.event == 20 && exposePrivate != null) {
                removeWaterMaskInDraft();
            }
        }
    }

    /**
     * 把暂存的滤镜写回草稿
     */
    private void removeWaterMaskInDraft() {
        MLog.info("SaveLocalViewModel", "removeWaterMaskInDraft");

        // The watermark ids are cleared on every call, even when no filter is pending.
        waterMaskIds.clear();

        // TextUtils.isEmpty is true for both null and "", so the draft is left unchanged when no
        // filter is waiting.
        if (!TextUtils.isEmpty(pendingFilter)) {
            EditPrivate ep = editSession.getEditPrivate();
            ep.filter = pendingFilter;
            long id = editSession.getDraftId();
            // Saves the modified EditPrivate under the same draft id. The reset on the next line
            // stops a repeated event 20 from writing the same filter again.
            editSession.getDraftModel().updateEditPrivate(id, ep);
            pendingFilter = "";
        }
    }

    /**
     * Stages of the watermark process, the values carried by waterMaskStatusLiveData.
     */
    public enum WaterMaskStatus {
        /**
         * 未初始化状态
         */
        NONE,

        /**
         * 加水印过程
         */
        ADDING,

        /**
         * 加水印失败
         */
        ERROR,

        /**
         * 加水印结束
         */
        ENDING
    }

    /**
     * 视频快照的回调，结束或出错后释放快照任务
     *
     */
    static class SnapshotListener implements IMediaListener {
        /**
         * Both emitter and snapshotTask must be assigned before the processor reports, because
         * onEnd and onError use them directly.
         */
        SingleEmitter<Integer> emitter;
        VideoSnapshotProcessor snapshotTask;

        @Override
        public void onExtraInfo(int errorCode, String errorMsg) {

        }

        @Override
        public void onEnd() {
            MLog.info("SaveLocalViewModel", "end snapshotVideo coverPath $coverPath");
            // Emits success with the value 1 first, then queues the release on YYTaskExecutor, so
            // the processor is released off the callback's thread.
            emitter.onSuccess(1);
            YYTaskExecutor.execute(() -> releaseSnapshotOnSuccess(snapshotTask));
        }

        private static void releaseSnapshotOnSuccess(VideoSnapshotProcessor task) {
            task.release();
        }

        @Override
        public void onProgress(float progress) {
            MLog.debug("SaveLocalViewModel", "progress snapshotVideo = $progress");
        }

        @Override
        public void onError(int errorType, String errorMsg) {
            MLog.error("SaveLocalViewModel", "error snapshotVideo = errorType = $errorType, error = $error");
            // Passes the processor's error message to the subscriber inside a RuntimeException;
            // the processor is then released in the same way as on success.
            emitter.onError(new RuntimeException(errorMsg));
            YYTaskExecutor.execute(() -> releaseSnapshotOnError(snapshotTask));
        }

        private static void releaseSnapshotOnError(VideoSnapshotProcessor task) {
            task.release();
        }
    }
}
