package com.duowan.bi.videocropper.task;

/**
 * Progress that is shown while a job reports none of its own.
 */
public class FakeProgressTask {

    public interface OnFakeProgressListener {
        void onFakeProgress(int progress, int total, int delays);
    }
}
