/*
 * Entry point for opening the main screen on a given tab and for reading the build time.
 */
package com.ai.fly.main;

import android.content.Context;

public interface MainService {

    void start(Context ctx, String tabId);

    String getBuildTime();
}
