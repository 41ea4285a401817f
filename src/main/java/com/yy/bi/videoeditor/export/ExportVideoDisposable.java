/*
 * Bridges a media processor's listener callbacks to a caller's ExportObserver and lets a blocked
 * export be cancelled. The export thread waits on the latch, which onEnd, onError or dispose
 * releases; completed and error then tell that thread the outcome. Progress fractions from the
 * processor are moved to the Android main thread and forwarded as integer percentages. dispose
 * also cancels the RxJava upstream and releases the processor on a background task, which clears
 * the observer reference so later callbacks stop reaching the caller.
 */
package com.yy.bi.videoeditor.export;

import com.zalsaza.api.process.IMediaListener;
import com.zalsaza.api.process.MediaProcessor;
import com.yy.bi.videoeditor.VideoPreviewDebugFragment;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import tv.athena.klog.api.KLog;

import java.util.concurrent.CountDownLatch;

public class ExportVideoDisposable extends ExportObserver implements IMediaListener, Disposable {
    private boolean completed = false;
    private MediaProcessor mediaProcessor;
    private Exception error;
    private Disposable upstream;
    private Disposable progressDisposable;
    private ExportObserver observer;
    /**
     * Count of one, released by whichever of onEnd, onError or dispose runs first; later countDown
     * calls have no effect.
     */
    private CountDownLatch latch = new CountDownLatch(1);

    public ExportVideoDisposable(ExportObserver observer) {
        this.observer = observer;
    }

    public void setUpstream(Disposable disposable) {
        this.upstream = disposable;
    }

    public void setMediaProcessor(MediaProcessor mediaProcessor) {
        this.mediaProcessor = mediaProcessor;
    }

    public boolean isSuccess() {
        return completed;
    }

    public CountDownLatch getLatch() {
        return latch;
    }

    public void releaseAsync() {
        YYTaskExecutor.execute(() -> {
            releaseInternal();
        });
    }

    private void releaseInternal() {
        releaseMediaProcessor();
        observer = null;
    }

    /**
     * Synchronized because both the export thread and the background release task call it; the
     * null check and the final nulling make a second call do nothing.
     */
    public synchronized void releaseMediaProcessor() {
        if (mediaProcessor != null) {
            mediaProcessor.cancel();
            mediaProcessor.release();
            try {
                mediaProcessor.setMediaListener((IMediaListener) null);
            }catch (Throwable t){
                KLog.error("ExportVideoDisposable","setMediaListener Error!!!",t);
            }
            mediaProcessor = null;
        }
    }

    @Override
    public void dispose() {
        latch.countDown();
        disposeProgress();
        if (upstream != null) {
            upstream.dispose();
            upstream = null;
        }
        releaseAsync();
    }

    private void disposeProgress() {
        if (progressDisposable != null) {
            progressDisposable.dispose();
            progressDisposable = null;
        }
    }

    @Override
    public boolean isDisposed() {
        // Reports disposed when no upstream is set yet as well as after dispose clears it, so
        // progress before onSubscribe is dropped and doExport treats a missing upstream as a
        // cancelled run rather than a failure.
        if (upstream != null) {
            return upstream.isDisposed();
        }
        return true;
    }

    @Override
    public void onResult(Object o) {
        if (observer != null) {
            observer.onResult(o);
        }
    }

    @Override
    public void onFailure(Throwable t) {
        if (observer != null) {
            observer.onFailure(t);
        }
    }

    @Override
    public void onProgressValue(int prog) {
        // Read once into a local so that releaseInternal nulling the field on another thread
        // cannot strike between the check and the call.
        ExportObserver current = observer;
        if (current != null) {
            current.onProgressValue(prog);
        }
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        if (observer != null) {
            observer.onSubscribe(disposable);
        }
    }

    @Override
    public final void onProgress(final float v) {
        if (isDisposed()) {
            disposeProgress();
            return;
        }
        // Progress is reported on the main thread
        Observable.just("onProgress")
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        progressDisposable = disposable;
                    }

                    @Override
                    public void onNext(Object o) {
                        reportProgress((String) o);
                    }

                    public void reportProgress(String s) {
                        // Scales the fraction to a percentage with truncation, e.g. v = 0.456
                        // gives (int) 45.6 = 45.
                        ExportVideoDisposable.this.onProgressValue((int) (v * 100));
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    @Override
    public void onExtraInfo(int what, String message) {
        // Any extra-info event, whatever its code or message, turns the debug soft-decode flag for
        // export off.
        VideoPreviewDebugFragment.setExportSoftDecode(false);
    }

    @Override
    public final void onError(int what, String message) {
        completed = false;
        // Message and code are combined, e.g. "decode failed" with code 3 becomes "decode
        // failed(3)"; releasing the latch wakes doExport, which then throws this exception.
        error = new Exception(message + "(" + what + ")");
        latch.countDown();
    }

    @Override
    public void onEnd() {
        completed = true;
        latch.countDown();
    }

    public Exception getError() {
        return error;
    }
}
