/*
 * Builds the effect folder paths under the app root directory and sets up LiveData for expose
 * events and watermark status, a disposable group and the expose service. A draft controller is
 * supplied later through setDraft. onCleared drops the service reference and disposes the group.
 * SnapshotListener connects a VideoSnapshotProcessor's callbacks to an RxJava SingleEmitter: the
 * end callback emits success and the error callback emits a RuntimeException carrying the message.
 * Both callbacks then release the processor as a separate task.
 */
package com.bi.minivideo.main.camera.edit.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.bi.baseapi.service.expose.ExposeEvent;
import com.bi.baseapi.service.expose.IExposeService;
import com.bi.basesdk.service.ServiceManager;
import com.bi.minivideo.main.camera.edit.draft.EditDraftController;
import com.bi.utils.HiicatReporter;
import com.zalsaza.api.process.IMediaListener;
import com.zalsaza.api.process.VideoSnapshotProcessor;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;
import com.yy.mobile.config.BasicConfig;

import io.reactivex.SingleEmitter;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SaveLocalViewModel extends ViewModel {

    private final String effectDir;
    private final String myEffectZipName;
    private final String effectFilePath;
    private EditDraftController draft;
    private MutableLiveData<ExposeEvent> exposeData;
    private MutableLiveData<WaterMaskStatus> maskStatus;
    private IExposeService exposeService;
    private CompositeDisposable disposables;
    private List<Integer> effectIds;

    public SaveLocalViewModel() {
        // With root "/data/app", the folder is "/data/app/sodaEffect" and the effect file is
        // "/data/app/sodaEffect/effect0.ofeffect".
        effectDir = BasicConfig.getInstance().getRootDir() + File.separator + "sodaEffect";
        myEffectZipName = "myeffect.zip";
        effectFilePath = effectDir + File.separator + "effect0.ofeffect";

        exposeData = new MutableLiveData<>();
        maskStatus = new MutableLiveData<>();
        disposables = new CompositeDisposable();
        effectIds = new ArrayList<>();
        // The service is looked up once here and nulled in onCleared, so it must not be used after
        // the ViewModel is cleared.
        exposeService = ServiceManager.getInstance().getService(IExposeService.class);
        init();
    }

    private void init() {

    }

    public void setDraft(EditDraftController draft) {
        this.draft = draft;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        exposeService = null;
        disposables.dispose();

    }

    /**
     * 添加水印状态
     */
    public enum WaterMaskStatus {
        /**
         * 默认状态和无需添加水印
         */
        NONE,
        /**
         * 开始添加
         */
        ADDING,
        /**
         * 错误状态
         */
        ERROR,
        /**
         * 结束添加
         */
        ENDING
    }

    /**
     * Both fields must be assigned before the processor calls back, because onError and onEnd
     * dereference them without checks.
     */
    static class SnapshotListener implements IMediaListener {
        SingleEmitter<Integer> emitter;
        VideoSnapshotProcessor processor;

        @Override
        public void onProgress(float v) {
            MLog.debug("SaveLocalViewModel", "progress snapshotVideo = $progress");
        }

        @Override
        public void onError(int errorType, String error) {
            MLog.error("SaveLocalViewModel", "error snapshotVideo = errorType = $errorType, error = $error");
            emitter.onError(new RuntimeException(error));
            // The release is queued on the task executor instead of running inside this callback,
            // so the processor is not released while it is still inside its own listener call.
            YYTaskExecutor.execute(() -> releaseOnError(processor));
        }

        private static void releaseOnError(VideoSnapshotProcessor processor) {
            processor.release();
        }

        @Override
        public void onExtraInfo(int i, String s) {
            // Extra info codes and messages from the processor go straight to HiicatReporter.
            // Nothing is emitted here.
            HiicatReporter.INSTANCE.logMessage(i, s);
        }

        @Override
        public void onEnd() {
            MLog.info("SaveLocalViewModel", "end snapshotVideo coverPath $coverPath");
            // The value 1 only signals completion, and a Single accepts just one terminal event,
            // so the later release does not emit again.
            emitter.onSuccess(1);
            YYTaskExecutor.execute(() -> releaseOnEnd(processor));
        }

        private static void releaseOnEnd(VideoSnapshotProcessor processor) {
            processor.release();
        }
    }
}
