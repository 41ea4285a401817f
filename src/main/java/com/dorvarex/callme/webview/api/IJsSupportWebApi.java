package com.dorvarex.callme.webview.api;

import android.app.Activity;

/**
 * The web screen a JavaScript API runs against.
 */
public interface IJsSupportWebApi {
    Activity getActivity();
}
