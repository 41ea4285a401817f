package com.ai.fly.base.bean;

/**
 * Outcome of a feedback submission: the server's code and message, or the error that stopped it
 * (then code is -1).
 */
public class FeedbackResult {
    public final int code;
    public final String msg;
    public final Throwable tr;

    public FeedbackResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
        this.tr = null;
    }

    public FeedbackResult(Throwable tr) {
        this.code = -1;
        this.msg = tr != null ? tr.getMessage() : null;
        this.tr = tr;
    }
}
