/*
 * Turns MediaBase's callback-driven command execution into a blocking call: executeCmdSync
 * installs a listener, starts the command, and waits on a latch that onEnd or onError releases,
 * returning true only after onEnd.
 */
package com.yy.bi.videoeditor.util;

import com.zalsaza.api.process.IMediaListener;
import com.zalsaza.mediarecord.MediaBase;
import com.yy.bi.videoeditor.VELog;

import java.util.concurrent.CountDownLatch;

/**
 * ffmpeg同步执行器<br/>
 */
public class SyncMediaExecutor extends MediaBase {

    /**
     * 同步执行ffmpeg
     *
     * @param cmd ffmpeg 命令
     * @return 执行结果：true成功，false失败
     */
    public boolean executeCmdSync(final String cmd) {
        // A one-element array lets the anonymous listener set the result from its callback.
        final boolean[] isSuccess = {false};
        final CountDownLatch latch = new CountDownLatch(1);
        setMediaListener(new IMediaListener() {
            @Override
            public void onProgress(float progress) {

            }

            @Override
            public void onEnd() {
                isSuccess[0] = true;
                latch.countDown();
            }

            @Override
            public void onError(int errorCode, String msg) {
                VELog.error("NorMeiaBase", "syncExecCmd fail, errorCode:" + errorCode + ", msg:" + msg);
                isSuccess[0] = false;
                latch.countDown();
            }

            @Override
            public void onExtraInfo(int extraInfoCode, String extraInfoMsg) {

            }
        });
        // The listener is already in place before the command starts, so the callback that counts
        // down the latch cannot be missed.
        executeCmd(cmd);
        try {
            // Blocks with no timeout until onEnd or onError; if interrupted, it returns the result
            // set so far, false if no callback has run.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return isSuccess[0];
    }
}
