/*
 * Returns the subclass's task to the shared TaskScheduler when the view is destroyed, after the
 * base class teardown.
 */
package com.bi.baseui.dialog;

import androidx.fragment.app.DialogFragment;

/**
 * 任务绑定的Dialog，在 onDestroyView 时释放绑定的任务。
 */
public abstract class TaskBoundDialog extends DialogFragment {

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseTask();
    }

    public void releaseTask() {
        TaskScheduler.getInstance().release(getTask());
    }

    /**
     * The task passed to release.
     */
    public abstract PrioritizedTask getTask();
}
