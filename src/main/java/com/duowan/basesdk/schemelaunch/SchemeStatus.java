package com.duowan.basesdk.schemelaunch;

/**
 * What a link asks of the app: LAUNCH_APP starts (or brings up) the app at its start, ROUTE opens the
 * screen the link names inside the running app.
 */
public enum SchemeStatus {
    LAUNCH_APP,
    ROUTE
}
