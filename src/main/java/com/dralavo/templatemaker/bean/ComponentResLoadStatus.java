/*
 * Value object for one resource-load event: a Status code, plus progress, a reason, an error and
 * the associated resource pair as each case needs. The static factories fill these fields for each
 * case. Only error sets the Throwable, and only loading sets a progress value. Loading events
 * carry no resource pair, so listeners should read componentResBean only on the other statuses.
 */
package com.dralavo.templatemaker.bean;

import kotlin.Pair;

/**
 * 资源加载状态
 */
public class ComponentResLoadStatus {

    /**
     * Holds one of the Status constants.
     */
    @Status
    public int status;
    /**
     * Set only by the loading factory; error sets it to 0 and the other factories leave it unset.
     */
    public float progress;
    public String reason;
    public Throwable error;
    // 控件对应的资源对象
    public Pair componentResBean;

    public static ComponentResLoadStatus start(Pair componentResBean) {
        return new ComponentResLoadStatus(Status.START, "", componentResBean);
    }

    public static ComponentResLoadStatus error(Throwable t, Pair componentResBean) {
        return new ComponentResLoadStatus(t, componentResBean);
    }

    public static ComponentResLoadStatus loading(float p) {
        return new ComponentResLoadStatus(Status.LOADING, p);
    }

    public static ComponentResLoadStatus success(Pair componentResBean) {
        return new ComponentResLoadStatus(Status.SUCCESS, null, componentResBean);
    }

    public static ComponentResLoadStatus cancel(Pair componentResBean) {
        return new ComponentResLoadStatus(Status.CANCEL, null, componentResBean);
    }

    public ComponentResLoadStatus(int status, float progress) {
        this.status = status;
        this.progress = progress;
    }

    public ComponentResLoadStatus(int status, String reason, Pair componentResBean) {
        this.status = status;
        this.reason = reason;
        this.componentResBean = componentResBean;
    }

    /**
     * Used by error; always sets FAILED and resets progress to 0.
     */
    public ComponentResLoadStatus(Throwable error, Pair componentResBean) {
        this.status = Status.FAILED;
        this.error = error;
        this.progress = 0;
        this.componentResBean = componentResBean;
    }

    /**
     * Holds the integer status codes; it is also used as the marker on the status field.
     */
    public @interface Status {
        /**
         * 成功
         */
        int SUCCESS = 0;
        /**
         * 正在加载中
         */
        int LOADING = 1;
        /**
         * 失败
         */
        int FAILED = 2;

        /**
         * 开始
         */
        int START = 3;

        /**
         * 取消
         */
        int CANCEL = 4;
    }
}
