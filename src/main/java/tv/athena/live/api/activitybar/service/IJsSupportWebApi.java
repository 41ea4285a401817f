package tv.athena.live.api.activitybar.service;

import android.app.Activity;

import tv.athena.live.api.activitybar.bean.EntryData;

/**
 * What an activity page's JavaScript modules may ask of the screen that shows it (the bar, or a pop-up): the room's
 * data, pop-ups, progress, scripts and the title bar.
 */
public interface IJsSupportWebApi {

    Activity getActivity();

    EntryData getEntryData();

    long getSid();

    long getOwnerUid();

    String getOwnerName();

    String getBroadcastData();

    void showProgressDialog(String message, boolean cancelable, int type);

    void hideProgressDialog();

    void showPopupWebView(String url, String config);

    void closePopupWebView();

    void loadJavascript(String script);

    void configNavigation(String config, IJsApiModule.IJSCallback callback);
}
