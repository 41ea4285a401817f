package com.dralavo.arch.viewmodel;

/**
 * 描述：可取消的接口
 *
 */
public interface Cancelable {

    /**
     * 取消
     */
    void cancel();

    /**
     * 是否已经结束，结束包括：1，成功回调一次返回结果 2，执行过程中异常，回调一次error, 以及3，取消
     */
    boolean isDone();

    /**
     * 是否被取消
     */
    boolean isCanceled();
}
