/*
 * Adds a cancel-click hook, message setters taking text or a resource, and a progress value to the
 * dialog contract.
 */
package com.ai.fly.view;

import android.view.View;

public interface BiProgressDialogInterface extends BiDialogInterface {
    public BiProgressDialogInterface setOnCancelClickListener(View.OnClickListener listener);

    public BiProgressDialogInterface setMessage(CharSequence message);

    public BiProgressDialogInterface setMessage(int resId);

    public void setProgress(int progress);
}
