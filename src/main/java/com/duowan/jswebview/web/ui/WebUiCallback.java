package com.duowan.jswebview.web.ui;

import com.duowan.jswebview.web.model.DownloadInfo;
import com.duowan.jswebview.web.model.ViewModel;

import org.json.JSONObject;

/**
 * What the web page's bridge modules ask of the screen that shows the page (WebViewFragment answers them).
 */
public interface WebUiCallback {
    /** args: {"show": bool, "label", "cancelable", "timeout"}. */
    void onProgressEvent(JSONObject args);

    void showLoginRequired(JSONObject args);

    void onPullEnabledChanged(Boolean pullEnabled);

    void onReloadChanged(boolean reloadOnResume);

    void onReloadRequested();

    void onFinishRequested();

    void onCloseRequested();

    void onBackPressed();

    void onExtraEvent(JSONObject args);

    /** json: {"height": css pixels}. */
    void onHeightUpdate(JSONObject json);

    void onNetworkRetry(ViewModel viewModel);

    void hideLoading();

    void download(DownloadInfo info);
}
