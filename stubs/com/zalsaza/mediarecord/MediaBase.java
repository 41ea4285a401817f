// Stand-in for the ymr video SDK (com.zalsaza, not served): base of the SDK's command-line media jobs.
// The stand-in has no media engine: a command is recorded and reported as not run.
package com.zalsaza.mediarecord;

public class MediaBase {
    private String lastCommand;
    private com.zalsaza.api.process.IMediaListener mediaListener;

    public void setMediaListener(com.zalsaza.api.process.IMediaListener listener) {
        mediaListener = listener;
    }

    public boolean executeCmd(String command) {
        lastCommand = command;
        if (mediaListener != null) {
            mediaListener.onError(-1, "no media engine");
        }
        return false;
    }

    /** What the job last ran, for error reports. */
    public String describe() {
        return getClass().getSimpleName() + ": " + lastCommand;
    }

    public String getLastCommand() {
        return lastCommand;
    }

    /** Stops the running command; the stand-in runs none. */
    public void cancel() {
    }

    public void release() {
        lastCommand = null;
    }
}
