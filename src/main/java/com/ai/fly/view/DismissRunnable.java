/*
 * Runs the loading dialog's cancel listener with its cancel view, then dismisses the dialog.
 */
package com.ai.fly.view;

class DismissRunnable implements Runnable {
    BiLoadingDialog loadingDialog;
    @Override
    public void run() {
        if(loadingDialog.cancelListener != null) {
            loadingDialog.cancelListener.onClick(loadingDialog.cancelView);
        }
        loadingDialog.dismiss();
    }
}
