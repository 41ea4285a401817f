package com.ai.fly.video.bean;

/**
 * The outcome of a like or unlike of a moment: code 0 on success, 1 on failure, with the
 * server's message or the error.
 */
public class FavorMomentStatus {

    public final int code;

    public final long momId;

    public final boolean favor;

    public final String message;

    public final Throwable error;

    public FavorMomentStatus(int code, long momId, boolean favor, String message, Throwable error) {
        this.code = code;
        this.momId = momId;
        this.favor = favor;
        this.message = message;
        this.error = error;
    }
}
