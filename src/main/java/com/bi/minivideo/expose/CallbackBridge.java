/*
 * Receives results through ResultReceiver and passes them to an ICallback on the thread of the
 * handler given at construction. Code 1 carries a progress int under VALUE_PROGRESS. Code 2
 * carries a status int under VALUE_STATUS plus an optional extras Bundle under VALUE_EXTRAS.
 */
package com.bi.minivideo.expose;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.yy.mobile.util.log.MLog;

/**
 * ResultReceiver can be easily transfer over process.
 * such as Parcelable.
 */

public class CallbackBridge extends ResultReceiver {

    public static final String VALUE_PROGRESS = "value_progress";
    public static final String VALUE_STATUS = "value_status";
    public static final String VALUE_EXTRAS = "value_extras";

    public static final int RESULT_PROGRESS = 1;
    public static final int RESULT_STATUS = 2;

    ICallback callback;

    public CallbackBridge(Handler handler) {
        super(handler);
    }

    public void setCallback(ICallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // A missing int key reads as 0. With no callback set, the result is dropped, and any other
        // code is only logged.
        switch (resultCode) {
            case RESULT_PROGRESS:
                final int progress = resultData.getInt(VALUE_PROGRESS);
                if (callback != null) {
                    callback.onProgress(progress);
                }
                break;
            case RESULT_STATUS:
                final int status = resultData.getInt(VALUE_STATUS);
                final Bundle bundle = resultData.getBundle(VALUE_EXTRAS);
                if (callback != null) {
                    callback.onStatus(status, bundle);
                }
                break;
            default:
                MLog.debug("", "result code " + resultCode + " not found.");
        }
    }
}
