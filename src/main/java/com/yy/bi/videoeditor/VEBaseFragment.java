/*
 * Base fragment that keeps one lazily created main-thread Handler and one reusable loading dialog,
 * offers an immediate or delayed show, and has dismissAll cancel a pending delayed show before
 * closing the dialog; on destroy it unsubscribes itself from the SlyBus event bus.
 */
package com.yy.bi.videoeditor;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.bi.baseui.dialog.VeLoadingDialog;

import tv.athena.klog.api.KLog;

public class VEBaseFragment extends Fragment {

    protected static final String TAG = "VEBaseFragment";
    private Runnable pendingRunnable;
    private Handler mainHandler;
    private VeLoadingDialog loadingDialog;


    @Override
    public void onDestroy() {
        super.onDestroy();
        tv.athena.core.sly.EventBus2.SlyBus.unSubscribe(this);
    }


    Handler getMainHandler() {
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        return mainHandler;
    }

    void dismissAll() {
        if (pendingRunnable != null) {
            getMainHandler().removeCallbacks(pendingRunnable);
            pendingRunnable = null;
        }
        dismissDialog(loadingDialog);
    }

    void dismissDialog(final VeLoadingDialog dialog) {
        if (dialog != null && !dialog.isHidden()) try { dialog.dismiss(); } catch (Exception ignore) {}
    }

    void showLoading(VeLoadingDialog.IVeLoadingCancelListener cancelListener) {
        final Activity activity = getActivity();
        if (loadingDialog == null) {
            // The dialog is created only while an activity is alive; once created it is reused,
            // and show failures are logged rather than thrown.
            if (activity == null || activity.isFinishing()) return;
            loadingDialog = new VeLoadingDialog();
        }
        try {
            loadingDialog.showLoading(getActivity(), "ve base fragment loading show");
            loadingDialog.setCancelListener(cancelListener);
        } catch (Exception e) {
            KLog.info(TAG, e.toString());
        }
    }

    void showLoadingDelayed(int delay, final VeLoadingDialog.IVeLoadingCancelListener cancelListener) {
        // The runnable is built once and kept, so later calls reuse the first call's listener
        // until dismissAll clears it; reposting restarts the delay.
        if (pendingRunnable == null) pendingRunnable = () -> showLoadingNow(cancelListener);
        getMainHandler().removeCallbacks(pendingRunnable);
        getMainHandler().postDelayed(pendingRunnable, delay);
    }

    private void showLoadingNow(VeLoadingDialog.IVeLoadingCancelListener listener) {
        showLoading(listener);
    }

}
