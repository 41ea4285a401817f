/*
 * Immutable status record for loading a moment list. It is built through static factories, and
 * each factory picks one of the three Status codes.
 */
package com.ai.fly.video.bean;

public class MomentListStatus {

    /**
     * Holds START, SUCCESS or FAILED from Status.
     */
    @Status
    public final int status;

    public final String message;

    public final Throwable error;

    /**
     * Only success(flag) can make this true; every other factory passes false.
     */
    public final boolean flag;

    public static MomentListStatus start() {
        return new MomentListStatus(Status.START, null, null, false);
    }

    public static MomentListStatus failed(String message) {
        return new MomentListStatus(Status.FAILED, message, null, false);
    }

    /**
     * message stays null here; failed(String) instead leaves error null, so only one of the two is
     * ever set.
     */
    public static MomentListStatus failed(Throwable error) {
        return new MomentListStatus(Status.FAILED, null, error, false);
    }

    public static MomentListStatus success(boolean flag) {
        return new MomentListStatus(Status.SUCCESS, null, null, flag);
    }

    public MomentListStatus(int status, String message, Throwable error, boolean flag) {
        this.status = status;
        this.message = message;
        this.error = error;
        this.flag = flag;
    }

    /**
     * Plain annotation holding int constants; nothing in it limits status to these three values.
     */
    public @interface Status {

        int START = 0;

        int SUCCESS = 1;

        int FAILED = 2;

    }

}
