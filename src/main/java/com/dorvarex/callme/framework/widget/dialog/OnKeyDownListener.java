/*
 * Callback that LoadingDialog forwards key events to; returning true consumes the event.
 */
package com.dorvarex.callme.framework.widget.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

public interface OnKeyDownListener {
    boolean onKeyDown(DialogInterface dialogInterface, int i, KeyEvent keyEvent);
}
