/*
 * Bridges one media export to the caller. The same object is the Disposable the caller receives,
 * the IMediaListener given to the media exporter, and an ExportObserver that relays results,
 * failures and percent to the caller's listener. A one-count latch lets the blocked export thread
 * wait until onEnd, onError or dispose fires, and success and error record the outcome for that
 * thread to read. Disposal wakes the waiter, drops the Rx subscriptions and detaches the media
 * exporter on a background task.
 */
package com.dralavo.templatemaker.export;

import com.zalsaza.api.process.IMediaListener;
import com.zalsaza.api.process.m;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.CountDownLatch;

public class ExportVideoDisposable extends ExportObserver implements IMediaListener, Disposable {

    private ExportObserver listener;
    private Disposable disposable;
    private Disposable progressDisposable;
    private boolean success = false;
    /**
     * Counted down by onEnd, onError and dispose, and by the handler's own failure paths;
     * countdowns after the first have no effect.
     */
    private CountDownLatch latch = new CountDownLatch(1);
    private m mediaExporter;

    /**
     * Set only by onError. The export thread reads it after latch.await(), which makes this write
     * and the success flag visible to it.
     */
    private Exception error;

    public ExportVideoDisposable(ExportObserver listener) {
        this.listener = listener;
    }

    public void setDisposable(Disposable disposable) {
        this.disposable = disposable;
    }

    public void setMediaExporter(m mediaExporter) {
        this.mediaExporter = mediaExporter;
    }

    public boolean isSuccess() {
        return success;
    }

    public CountDownLatch getLatch() {
        return latch;
    }

    public void releaseInBackground() {
        YYTaskExecutor.execute(this::releaseResources);
    }

    private void releaseResources() {
        cancelExport();
        listener = null;
    }

    /**
     * Synchronized because the export thread and the background release both call it. Nulling
     * mediaExporter makes every call after the first a no-op, and a failure while detaching the
     * listener is only logged.
     */
    public synchronized void cancelExport() {
        if (mediaExporter != null) {
            mediaExporter.e();
            mediaExporter.d();
            try {
                mediaExporter.a((IMediaListener) null);
            } catch (Throwable t) {
                tv.athena.klog.api.KLog.e("ExportVideoDisposable", "setMediaListener Error!!!", t);
            }
            mediaExporter = null;
        }
    }

    /**
     * Counts down first so a doExport blocked in await returns. It then stops progress and
     * upstream delivery and releases the media exporter off the calling thread.
     */
    @Override
    public void dispose() {
        latch.countDown();
        disposeProgress();
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        releaseInBackground();
    }

    private void disposeProgress() {
        if (progressDisposable != null) {
            progressDisposable.dispose();
            progressDisposable = null;
        }
    }

    @Override
    public boolean isDisposed() {
        // Reports disposed when no upstream disposable has been set yet, as well as after
        // disposal.
        return disposable != null ? disposable.isDisposed() : true;
    }

    @Override
    public void onResult(Object o) {
        // Copies the field so a concurrent release that sets it to null cannot land between the
        // check and the call; the other relays do the same.
        ExportObserver listener = this.listener;
        if (listener != null) {
            listener.onResult(o);
        }
    }

    @Override
    public void onFailure(Throwable e) {
        ExportObserver listener = this.listener;
        if (listener != null) {
            listener.onFailure(e);
        }
    }

    @Override
    public void onPercent(int percent) {
        ExportObserver listener = this.listener;
        if (listener != null) {
            listener.onPercent(percent);
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        ExportObserver listener = this.listener;
        if (listener != null) {
            listener.onSubscribe(d);
        }
    }

    @Override
    public final void onProgress(final float progress) {
        // Drops progress once disposed. Otherwise it hops to the main thread with a one-item
        // Observable, and each call's Disposable replaces progressDisposable.
        if (isDisposed()) {
            disposeProgress();
            return;
        }
        Observable.just("onProgress")
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        progressDisposable = d;
                    }

                    @Override
                    public void onNext(String s) {
                        updateProgress(s);
                    }

                    public void updateProgress(String s) {
                        // Progress arrives as a fraction: 0.425f becomes (int) 42.5 = 42 percent.
                        onPercent((int) (100f * progress));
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
    public final void onError(int code, String reason) {
        // Records the failure with its code and reason, then releases the waiting export thread,
        // which throws this error.
        success = false;
        error = new ExportVideoException(code, reason);
        latch.countDown();
    }

    @Override
    public void onEnd() {
        success = true;
        latch.countDown();
    }

    public Exception getError() {
        return error;
    }

    @Override
    public void onExtraInfo(int i, String s) {

    }
}
