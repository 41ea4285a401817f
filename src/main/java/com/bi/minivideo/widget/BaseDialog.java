/*
 * Contract for objects that set up a Dialog passed to init.
 */
package com.bi.minivideo.widget;

import android.app.Dialog;

public interface BaseDialog {
    void init(Dialog dialog);
}
