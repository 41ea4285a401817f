package com.duowan.baseui.component;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.bi.baseui.utils.dialog.DialogLinkManager;
import com.duowan.baseui.common.NoDataFragment;
import com.duowan.baseui.dialog.LoadingDialog;
import com.duowan.baseui.utils.ToastUtils;
import com.duowan.basesdk.util.NetworkUtil;
import com.yy.android.sniper.api.event.EventCompat;

/**
 * A panel shown over its screen as a dialog (music search, local music, music clip). Its bus
 * events are bound while it exists, from onCreate to onDestroy.
 */
public class BasePopupComponent extends DialogFragment implements EventCompat {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DialogLinkManager dialogManager;
    private LoadingDialog loadingDialog;
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onEventBind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideLoading();
        onEventUnBind();
    }

    @Override
    public void onEventBind() {
    }

    @Override
    public void onEventUnBind() {
    }

    public Handler getHandler() {
        return handler;
    }

    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    /** Closes the panel. */
    public void hide() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    /** True when there is a network; otherwise a toast says there is none. */
    public boolean checkNetToast() {
        boolean available = getContext() != null && NetworkUtil.isNetworkAvailable(getContext());
        if (!available) {
            ToastUtils.showToast(com.duowan.minivideo.main.R.string.str_network_less);
        }
        return available;
    }

    public void showLoading(boolean canceledOnTouchOutside) {
        if (getActivity() == null) {
            return;
        }
        hideLoading();
        loadingDialog = new LoadingDialog.Builder().canceledOnTouchOutside(canceledOnTouchOutside).build();
        loadingDialog.show(getActivity());
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
            loadingDialog = null;
        }
    }

    public void showNoData(int drawableRes, String message) {
        showNoDataInView(getView(), drawableRes, message);
    }

    /** Shows the empty page (picture and message) in the status_layout of root, if it has one. */
    public void showNoDataInView(View root, int drawableRes, String message) {
        View status = root == null ? null : root.findViewById(com.duowan.baseui.R.id.status_layout);
        if (status != null && isAdded()) {
            getChildFragmentManager().beginTransaction()
                    .replace(status.getId(), NoDataFragment.newInstance(drawableRes, message), NoDataFragment.TAG)
                    .commitAllowingStateLoss();
        }
    }

    public void hideNoData() {
        android.support.v4.app.Fragment noData = isAdded() ? getChildFragmentManager().findFragmentByTag(NoDataFragment.TAG) : null;
        if (noData != null) {
            getChildFragmentManager().beginTransaction().remove(noData).commitAllowingStateLoss();
        }
    }

    /** What a tap on the empty page does; null: nothing. */
    public View.OnClickListener getRetryClickListener() {
        return null;
    }

    public DialogLinkManager getDialogManager() {
        if (dialogManager == null) {
            dialogManager = new DialogLinkManager(getActivity());
        }
        return dialogManager;
    }

    /** Keeps the panel's window from showing the system bars the screen below has hidden. */
    public void updateImmersiveMode() {
        if (getDialog() != null && getDialog().getWindow() != null && getActivity() != null) {
            getDialog().getWindow().getDecorView().setSystemUiVisibility(
                    getActivity().getWindow().getDecorView().getSystemUiVisibility());
        }
    }
}
