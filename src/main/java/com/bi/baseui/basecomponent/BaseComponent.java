package com.bi.baseui.basecomponent;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bi.basesdk.login.LoginHelper;
import com.bi.baseui.utils.dialog.DialogLinkManager;

/**
 * A page of a screen (often one tab of a pager): a fragment that can show a status over its
 * content (empty list, no data) and a loading dialog, knows when its tab is selected, and checks
 * login and network before an action.
 */
public class BaseComponent extends BaseFragment {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView statusView;
    private DialogLinkManager dialogLinkManager;

    public Handler getHandler() {
        return handler;
    }

    /** Called when the pager shows this page. */
    public void onSelected(int position) {
    }

    /** True when the user is logged in; otherwise the login dialog opens and false comes back. */
    public boolean checkLogin() {
        if (LoginHelper.isLogin()) {
            return true;
        }
        if (getActivity() != null) {
            LoginHelper.showLoginDialog(getActivity(), 0);
        }
        return false;
    }

    /** True when there is a network; otherwise a toast says there is none. */
    public boolean checkNetToast() {
        return checkNetwork();
    }

    public void showLoading(boolean cancelable) {
        showLoadingCancelable(cancelable);
    }

    public void hideLoading() {
        dismissLoading();
    }

    public void showEmptyView(int drawableRes, String text) {
        showEmptyView(getView(), drawableRes, text);
    }

    /** Shows the picture and text over the content of root (a view group); a tap on it reloads or retries when the page says how. */
    public void showEmptyView(View root, int drawableRes, String text) {
        if (!(root instanceof ViewGroup) || getContext() == null) {
            return;
        }
        ViewGroup group = (ViewGroup) root;
        if (statusView == null) {
            statusView = new TextView(getContext());
            statusView.setGravity(Gravity.CENTER);
        }
        if (statusView.getParent() != group) {
            hideStatus();
            group.addView(statusView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        View.OnClickListener retry = getReloadClickListener() != null ? getReloadClickListener() : getRetryClickListener();
        statusView.setOnClickListener(retry);
        statusView.setClickable(retry != null);
        statusView.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
        statusView.setText(text);
        statusView.setVisibility(View.VISIBLE);
    }

    public void showNoData(View root, int drawableRes, String text) {
        showEmptyView(root, drawableRes, text);
    }

    public void showNoData(int drawableRes, String text) {
        showEmptyView(getView(), drawableRes, text);
    }

    public void showNoData(int drawableRes, int textRes) {
        showEmptyView(getView(), drawableRes, getString(textRes));
    }

    /** Removes the status that showEmptyView or showNoData put up. */
    public void hideStatus() {
        if (statusView != null && statusView.getParent() instanceof ViewGroup) {
            ((ViewGroup) statusView.getParent()).removeView(statusView);
        }
    }

    /** Hides the status over the content. */
    public void hideStatusView() {
        hideStatus();
    }

    /** What a tap on the status does, to load the page again; none by default. */
    public View.OnClickListener getReloadClickListener() {
        return null;
    }

    /** What a tap on the status does, to retry a failed request; none by default. */
    public View.OnClickListener getRetryClickListener() {
        return null;
    }

    public boolean isStatusShowing() {
        return statusView != null && statusView.getParent() != null;
    }

    public DialogLinkManager getDialogLinkManager() {
        if (dialogLinkManager == null) {
            dialogLinkManager = new DialogLinkManager(getActivity());
        }
        return dialogLinkManager;
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacksAndMessages(null);
        statusView = null;
        if (dialogLinkManager != null) {
            dialogLinkManager.dismissDialog();
        }
        super.onDestroyView();
    }
}
