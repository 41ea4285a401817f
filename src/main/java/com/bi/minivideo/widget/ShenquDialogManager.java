/*
 * Adds only a constructor to DialogLinkManager and declares the listener contract that this
 * package's click, cancel and Done listeners call.
 */
package com.bi.minivideo.widget;

import android.content.Context;
import android.view.View;

import com.bi.baseui.utils.dialog.DialogLinkManager;

public class ShenquDialogManager extends DialogLinkManager {

    public ShenquDialogManager(final Context context) {
        super(context);
    }

    /**
     * 输入对话框监听器
     */
    public interface InputDialogListener {

        /**
         * Callers in this package ignore the returned boolean.
         */
        public boolean confirm(String input, View view);

        public void cancel(View view);

    }

}
