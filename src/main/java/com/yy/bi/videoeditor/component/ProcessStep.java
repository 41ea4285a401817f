/*
 * A chain of handling steps for one input component. process checks for cancellation and then
 * calls the subclass's handle; the steps shown either continue with passToNext or report onError.
 * passToNext hands the component and the foreground flag to the next step, or reports onSuccess
 * from the last one.
 */
package com.yy.bi.videoeditor.component;

import androidx.annotation.NonNull;

/**
 * A step in a chain of responsibility.
 */
public abstract class ProcessStep<T extends InputComponent> {

    public boolean foreground = false;

    private ProcessStep<T> next;

    /**
     * 设置下个节点
     *
     * @param next 下个节点
     * @return 下个节点
     */
    public ProcessStep<T> setNext(ProcessStep<T> next) {
        this.next = next;
        // Returns the step just set, so a chain can be built as a.setNext(b).setNext(c).
        return this.next;
    }

    /**
     * 处理输入框组件
     *
     * @param component    输入框组件
     * @param handListener 事件监听
     */
    public final void process(@NonNull T component, OnHandleListener handListener) {
        if (handListener.isCanceled()) {
            handListener.onCancel();
        } else {
            handle(component, handListener);
        }
    }

    abstract void handle(@NonNull T component, OnHandleListener listener);

    void passToNext(@NonNull T component, OnHandleListener handListener) {
        if (handListener.isCanceled()) {
            handListener.onCancel();
        } else if (next != null) {
            next.foreground = foreground;
            next.process(component, handListener);
        } else {
            // With no next step the chain is done; this last step is reported, with the foreground
            // flag as finish.
            handListener.onSuccess(component, this, foreground);
        }
    }
}
