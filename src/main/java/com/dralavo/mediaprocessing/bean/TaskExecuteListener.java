/*
 * Task callbacks: a cancellation query plus done, error and cancel notices.
 */
package com.dralavo.mediaprocessing.bean;

public interface TaskExecuteListener {

    boolean isCanceled();

    void onDone();

    void onError(VideoEditException e);

    void onCancel();

}
