/*
 * A shared contract for showing, dismissing and inspecting the app's dialog wrappers.
 */
package com.ai.fly.view;

import android.app.Dialog;

public interface BiDialogInterface {
    public void show();

    public void dismiss();

    public boolean isShowing();

    public Dialog getDialog();

}
